/*
 * Stores each posted JSON object whose trimmed message is not empty and rejects any other body.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言（联系我们）：JSON 请求体 {name, phone, email, message, captcha}
 */
public class ContactApi {

    private final List<JsonObject> mContacts = new ArrayList<>();

    void addRoutes(CloudServer server) {
        server.route("POST", "/identity/api/v1/Contact/Add", this::add);
    }

    /**
     * 收到的留言（测试用）
     */
    public synchronized List<JsonObject> contacts() {
        return new ArrayList<>(mContacts);
    }

    private synchronized void add(Exchange ex) throws IOException {
        JsonElement body = ex.json();
        if (!body.isJsonObject() || text(body.getAsJsonObject(), "message").isEmpty()) {
            ex.fail("留言不能为空");
            return;
        }
        mContacts.add(body.getAsJsonObject());
        ex.ok();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
