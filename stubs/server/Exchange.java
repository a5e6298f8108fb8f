/*
 * Wraps one HttpExchange and reads the request body once, caching it as bytes, text and the parsed
 * form, while query() decodes the raw query again on every call. Each reply helper builds the
 * success/code/message envelope, serializes it with Gson and writes it as UTF-8 JSON with its
 * length set.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request and its reply: reads form bodies, query strings, JSON bodies and the bearer token,
 * and answers in the service's envelope {"success":..,"code":..,"message":..,...}.
 */
public class Exchange {

    private static final Gson GSON = new Gson();

    private final HttpExchange mExchange;
    private byte[] mBytes;
    private String mBody;
    private Map<String, String> mForm;

    Exchange(HttpExchange exchange) {
        mExchange = exchange;
    }

    public String method() {
        return mExchange.getRequestMethod();
    }

    public String path() {
        return mExchange.getRequestURI().getPath();
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /**
     * Authorization 头 "Bearer <token>" 中的 token，没有时为 null
     */
    public String bearer() {
        String value = header("Authorization");
        if (value == null) {
            return null;
        }
        String[] parts = value.trim().split("\\s+");
        if (parts.length != 2 || !parts[0].equalsIgnoreCase("Bearer")) {
            return null;
        }
        return parts[1];
    }

    /**
     * 请求体的原始字节（multipart 上传用）
     */
    public byte[] bytes() throws IOException {
        if (mBytes == null) {
            mBytes = mExchange.getRequestBody().readAllBytes();
        }
        return mBytes;
    }

    public String body() throws IOException {
        if (mBody == null) {
            mBody = new String(bytes(), StandardCharsets.UTF_8);
        }
        return mBody;
    }

    /**
     * application/x-www-form-urlencoded 的表单
     */
    public Map<String, String> form() throws IOException {
        if (mForm == null) {
            mForm = decode(body());
        }
        return mForm;
    }

    /**
     * 表单中的一个字段，没有时为空串
     */
    public String field(String name) throws IOException {
        String value = form().get(name);
        return value == null ? "" : value.trim();
    }

    /**
     * 查询或表单中的参数（名称不分大小写），没有时为空串
     */
    static String param(Map<String, String> values, String name) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue().trim();
            }
        }
        return "";
    }

    public Map<String, String> query() {
        return decode(mExchange.getRequestURI().getRawQuery());
    }

    public JsonElement json() throws IOException {
        return JsonParser.parseString(body());
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    //<editor-fold desc="回复">

    /**
     * 成功：信封加上一个负载字段（item / items / data ...）
     */
    public void ok(String key, Object value) throws IOException {
        JsonObject body = envelope(true, 200, "");
        body.add(key, GSON.toJsonTree(value));
        send(200, body);
    }

    public void ok() throws IOException {
        send(200, envelope(true, 200, ""));
    }

    /**
     * 业务失败：HTTP 400，App 显示 items 的第一条
     */
    public void fail(String message) throws IOException {
        JsonObject body = envelope(false, 400, message);
        JsonArray items = new JsonArray();
        items.add(message);
        body.add("items", items);
        send(400, body);
    }

    /**
     * 其他 HTTP 错误（401 时 App 回到登录页）
     */
    public void error(int status, String message) throws IOException {
        send(status, envelope(false, status, message));
    }

    public void send(int status, JsonElement body) throws IOException {
        sendBytes(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 回一段原始内容（文件、压缩包、网页）
     */
    public void sendBytes(int status, String contentType, byte[] bytes) throws IOException {
        mExchange.getResponseHeaders().set("Content-Type", contentType);
        mExchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = mExchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(boolean success, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", success);
        body.addProperty("code", code);
        body.addProperty("message", message);
        return body;
    }
    //</editor-fold>

    void close() {
        mExchange.close();
    }
}
