/*
 * Handles one mapped HTTP request by reading the account cookie and passing its value to
 * TestController.userInfo. A null or empty cookie value throws CookieMissingException before the
 * controller is called. The UserInfo the controller returns is wrapped in an ObjectView. The host
 * kept at construction must be a TestController, since handle casts it.
 */
package com.android.spiderscan.andserver.controller;

import com.android.spiderscan.andserver.model.UserInfo;
import com.yanzhenjie.andserver.error.CookieMissingException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;

public final class TestControllerUserInfoHandler extends MappingHandler {

    /**
     * Stored for handle, which casts it to TestController for every request.
     */
    private Object mHost;

    public TestControllerUserInfoHandler(Object host, Mapping mapping, Addition addition,
        boolean responseBody) {
        super(host, mapping, addition, responseBody);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        String requestPath = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        MessageConverter converter = converterAttribute instanceof MessageConverter ? (MessageConverter) converterAttribute : null;
        MultipartRequest multipartRequest = request instanceof MultipartRequest ? (MultipartRequest) request : null;

        RequestBody requestBody = method.allowBody() ? request.getBody() : null;

        this.getPathVariable(requestPath);

        // The value comes only from the cookie, not from request parameters, so ?account=x does
        // not satisfy this handler.
        String account_value = request.getCookieValue("account");
        // A cookie present but with an empty value is treated the same as no cookie.
        if (StringUtils.isEmpty(account_value)) {
            throw new CookieMissingException("account");
        }

        UserInfo resultObject = ((TestController) this.mHost).userInfo(account_value);

        // The true flag is passed whatever responseBody the constructor received.
        return new ObjectView(true, resultObject);
    }
}
