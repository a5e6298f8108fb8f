/*
 * Declares the /user REST endpoints, most of which show AndServer's request matching: path
 * variables, cookies, consumes and produces media types, required, forbidden and valued
 * parameters, multipart uploads, form parts and JSON bodies. Each handler echoes or wraps its
 * input. login writes the account cookie that userInfo later reads.
 */
package com.android.spiderscan.andserver.controller;

import com.android.spiderscan.andserver.model.UserInfo;
import com.android.spiderscan.andserver.util.FileUtils;
import com.android.spiderscan.andserver.util.JsonUtils;
import com.yanzhenjie.andserver.annotation.Addition;
import com.yanzhenjie.andserver.annotation.CookieValue;
import com.yanzhenjie.andserver.annotation.FormPart;
import com.yanzhenjie.andserver.annotation.GetMapping;
import com.yanzhenjie.andserver.annotation.PathVariable;
import com.yanzhenjie.andserver.annotation.PostMapping;
import com.yanzhenjie.andserver.annotation.RequestBody;
import com.yanzhenjie.andserver.annotation.RequestMapping;
import com.yanzhenjie.andserver.annotation.RequestParam;
import com.yanzhenjie.andserver.annotation.RestController;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.cookie.Cookie;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 本地服务的 /user 接口，返回值由 AppMessageConverter 包装成 JSON
 */
@RestController
@RequestMapping(path = "/user")
public class TestController {

    /**
     * Echoes the path segment. For example, /user/get/42 returns "42".
     */
    @GetMapping(path = "/get/{userId}", produces = {"application/json;charset=UTF-8"})
    public String info(@PathVariable(name = "userId") String userId) {
        return userId;
    }

    /**
     * 需登录（Addition "login"），账号取自登录时写入的 account cookie
     */
    @GetMapping(path = "/userInfo", produces = {"application/json;charset=UTF-8"})
    @Addition(stringType = "login", booleanType = true)
    public UserInfo userInfo(@CookieValue("account") String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(account);
        userInfo.setUserName(account);
        return userInfo;
    }

    /**
     * Matches only when the request Content-Type is application/json and not application/xml.
     */
    @GetMapping(path = "/consume", consumes = {"!application/xml", "application/json"})
    public String consume() {
        return "Consume is successful";
    }

    @GetMapping(path = "/produce", produces = {"application/json; charset=utf-8"})
    public String produce() {
        return "Produce is successful";
    }

    /**
     * Matches only when name equals 123, so the returned name is always "123".
     */
    @GetMapping(path = "/include", params = {"name=123"})
    public String include(@RequestParam(name = "name") String name) {
        return name;
    }

    /**
     * Matches when name is absent or has any value other than 123.
     */
    @GetMapping(path = "/exclude", params = "name!=123")
    public String exclude() {
        return "Exclude is successful.";
    }

    /**
     * Both paths require a name parameter. /mustKey is also mapped for POST in postMustKey, and
     * the HTTP method decides which handler runs.
     */
    @GetMapping(path = {"/getName", "/mustKey"}, params = "name")
    public String getMustKey(@RequestParam(name = "name") String name) {
        return name;
    }

    /**
     * Matches only requests that carry no name parameter.
     */
    @GetMapping(path = "/noName", params = "!name")
    public String noName() {
        return "NoName is successful.";
    }

    /**
     * 登录：把账号写入 cookie，供 userInfo 使用
     */
    @PostMapping(path = "/login", produces = {"application/json;charset=UTF-8"})
    public String login(HttpRequest request, HttpResponse response, @RequestParam(name = "account") String account,
                        @RequestParam(name = "password") String password) {
        // The path "/" makes the cookie go with every request to this server, including
        // /user/userInfo.
        Cookie cookie = new Cookie("account", account);
        cookie.setPath("/");
        response.addCookie(cookie);
        return "Login successful.";
    }

    /**
     * 上传文件保存到应用根目录（随机文件名），返回保存后的路径
     */
    @PostMapping(path = "/upload", produces = {"application/json;charset=UTF-8"})
    public String upload(@RequestParam(name = "header") MultipartFile file) throws IOException {
        // transferTo writes the uploaded part to the new file, and an IOException from it
        // propagates out of the handler.
        File localFile = FileUtils.createRandomFile(file);
        file.transferTo(localFile);
        return localFile.getAbsolutePath();
    }

    @PostMapping(path = {"/postName", "/mustKey"}, params = "name")
    public String postMustKey(@RequestParam(name = "name") String name) {
        return name;
    }

    @PostMapping(path = "/formPart")
    public String forPart(@FormPart(name = "user") UserInfo userInfo) {
        return JsonUtils.toJsonString(userInfo);
    }

    @PostMapping(path = "/jsonBody")
    public UserInfo jsonBody(@RequestBody UserInfo userInfo) {
        return userInfo;
    }

    /**
     * Overloads jsonBody by parameter type. The body must be a JSON array of UserInfo objects.
     */
    @PostMapping(path = "/listBody")
    public List<UserInfo> jsonBody(@RequestBody List<UserInfo> infoList) {
        return infoList;
    }
}
