package com.android.spiderscan.andserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.common.base.BaseApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The local web server that ServerManager starts: its websites, its pages and the /user mappings' rules. */
@Config(shadows = ShadowClassPathDexFile.class)
public class LocalServerTest extends AppTest {

    /**
     * Content type for JSON bodies; passing null to RequestBody.create instead gives a body with
     * no content type.
     */
    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * One client serves the whole test, and each call closes its response.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private ServerManager mServerManager;
    private String mAddress;

    @Before
    public void startLocalServer() throws Exception {
        mServerManager = new ServerManager(mApp);
        // register comes before startServer, and the listener set next gets the address once the
        // server is up.
        mServerManager.register();
        mServerManager.setOnServerManagerListener(new ServerManager.OnServerManagerListener() {
            @Override
            public void onServerStart(String address) {
                // Set from the listener's callback, and the setup waits on it.
                mAddress = address;
            }

            @Override
            public void onServerStop() {
            }

            @Override
            public void onServerError(String errorMessage) {
            }
        });
        mServerManager.startServer();
        idleUntil(() -> mAddress != null);
        // The address ends in a slash, so the paths below are appended without one.
        assertEquals("http://127.0.0.1:2000/", mAddress);
    }

    @After
    public void stopLocalServer() throws Exception {
        mServerManager.unRegister();
        // Only a ConnectException ends the wait, since it means nothing listens any more; an
        // answer or any other IOException counts as the server still running.
        idleUntil(() -> {
            try {
                call(new Request.Builder().url(mAddress));
                return false;
            } catch (ConnectException e) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void servesTheAppFolderTheAssetsAndTheIndexPage() throws Exception {
        // Files under the app root directory are served at their path relative to it.
        File folder = new File(BaseApplication.getInstance().getRootDir(), "notes");
        folder.mkdirs();
        Files.write(new File(folder, "readme.txt").toPath(), "离线说明".getBytes(StandardCharsets.UTF_8));

        assertEquals("200 离线说明", call(get("notes/readme.txt")));
        assertTrue(call(get("index.html")).startsWith("200 <!DOCTYPE html>"));
        // An empty path answers the same as index.html.
        assertEquals(call(get("index.html")), call(get("")));
        assertEquals("404 The resource [/notes/missing.txt] is not found.", call(get("notes/missing.txt")));
    }

    @Test
    public void answersEachMappingByItsRules() throws Exception {
        // The path variable comes back as a JSON string, with the quotes kept by toString.
        assertEquals("\"42\"", data(get("user/get/42")).toString());
        // An empty POST body with no content type; the mapping refuses POST with 405.
        assertEquals("405 The request method [POST] is not supported.", call(post("user/get/42", RequestBody.create(null, ""))));

        // consume needs a JSON Content-Type (415 otherwise), and produce needs a JSON Accept (406
        // otherwise).
        assertEquals("Consume is successful", data(get("user/consume").header("Content-Type", "application/json")).getAsString());
        assertEquals("415 The content type [application/xml] is not supported.", call(get("user/consume").header("Content-Type", "application/xml")));
        assertEquals("Produce is successful", data(get("user/produce").header("Accept", "application/json")).getAsString());
        assertEquals("406 Could not find acceptable representation.", call(get("user/produce").header("Accept", "text/html")));

        // include accepts name=123 and refuses name=5, exclude does the reverse, mustKey needs a
        // name and noName forbids one, and each refusal is a 403.
        assertEquals("123", data(get("user/include?name=123")).getAsString());
        assertEquals("403 The value of parameter name is missing or wrong.", call(get("user/include?name=5")));
        assertEquals("Exclude is successful.", data(get("user/exclude?name=5")).getAsString());
        assertEquals("403 The value of parameter name cannot be 123.", call(get("user/exclude?name=123")));
        assertEquals("ann", data(get("user/getName?name=ann")).getAsString());
        assertEquals("bob", data(post("user/postName", form("name", "bob"))).getAsString());
        assertEquals("403 The parameter name is missing.", call(get("user/mustKey")));
        assertEquals("NoName is successful.", data(get("user/noName")).getAsString());
        assertEquals("403 The parameter [name] is not allowed.", call(get("user/noName?name=ann")));

        // signing in sets the account cookie that the user info needs
        String cookie;
        try (Response login = mClient.newCall(post("user/login", form("account", "ann", "password", "secret1")).build()).execute()) {
            // Keeps only the name=value part before the first semicolon, dropping the cookie's
            // attributes, so it can be sent back in a Cookie header.
            cookie = login.header("Set-Cookie").split(";")[0];
            assertEquals("Login successful.", JsonParser.parseString(login.body().string()).getAsJsonObject().get("data").getAsString());
        }
        // A missing form field is a 400, not a 403 as with the parameter rules above.
        assertEquals("400 Missing param [password] for method parameter.", call(post("user/login", form("account", "ann"))));
        JsonObject user = data(get("user/userInfo").header("Cookie", cookie)).getAsJsonObject();
        assertEquals("ann", user.get("userId").getAsString());
        // Without the account cookie, userInfo answers 400.
        assertEquals("400 Missing cookie [account] for method parameter.", call(get("user/userInfo")));

        String info = "{\"userId\":\"7\",\"userName\":\"ann\"}";
        // jsonBody and listBody echo the object and the array; comparing parsed trees ignores
        // spacing and key order.
        assertEquals(JsonParser.parseString(info), data(post("user/jsonBody", RequestBody.create(JSON, info))));
        assertEquals(JsonParser.parseString("[" + info + "]"), data(post("user/listBody", RequestBody.create(JSON, "[" + info + "]"))));
        MultipartBody part = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user", "user.json", RequestBody.create(JSON, info)).build();
        // The form part's JSON comes back as a string holding that JSON, so it is parsed once more
        // before the comparison.
        assertEquals(JsonParser.parseString(info), JsonParser.parseString(data(post("user/formPart", part)).getAsString()));

        MultipartBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("header", "photo.txt", RequestBody.create(MediaType.parse("text/plain"), "照片")).build();
        // The answer's data is the path of the saved file, expected directly in the app root
        // directory and holding the part's text.
        File saved = new File(data(post("user/upload", upload)).getAsString());
        assertEquals(BaseApplication.getInstance().getRootDir(), saved.getParentFile());
        assertEquals("照片", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // A plain form field named header is not a file part, so the upload is refused with 400.
        assertEquals("400 Missing param [header] for method parameter.", call(post("user/upload", form("header", "x"))));
    }

    private Request.Builder get(String path) {
        return new Request.Builder().url(mAddress + path);
    }

    private Request.Builder post(String path, RequestBody body) {
        return get(path).post(body);
    }

    private static RequestBody form(String... pairs) {
        // Takes names and values in turn, so it needs an even number of strings.
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        return form.build();
    }

    /** The status and the body. */
    private String call(Request.Builder request) throws IOException {
        // Status code, one space, then the body text, for example "404 The resource ..."; the try
        // closes the response.
        try (Response response = mClient.newCall(request.build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }

    /** The data of a successful answer, which AppMessageConverter wraps as ReturnData. */
    private JsonElement data(Request.Builder request) throws IOException {
        String answer = call(request);
        // Fails with the whole answer as the message if the status is not 200, and substring(4)
        // skips "200 " to reach the JSON.
        assertTrue(answer, answer.startsWith("200 "));
        JsonObject json = JsonParser.parseString(answer.substring(4)).getAsJsonObject();
        // The wrapper must also report success and an errorCode of 200 before its data is
        // returned.
        assertTrue(json.get("success").getAsBoolean());
        assertEquals(200, json.get("errorCode").getAsInt());
        return json.get("data");
    }
}
