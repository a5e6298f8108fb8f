/*
 * Handles one mapped HTTP request by reading the account and password request parameters and
 * passing them to TestController.login. The raw request and response are passed along as well.
 * Each parameter is checked in turn, and a null or empty value throws ParamMissingException naming
 * that parameter. The String the controller returns is wrapped in an ObjectView.
 */
package com.android.spiderscan.andserver.controller;

import com.yanzhenjie.andserver.error.ParamMissingException;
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

public final class TestControllerLoginHandler extends MappingHandler {

    /**
     * Must be a TestController, since handle casts it before calling login.
     */
    private Object mHost;

    public TestControllerLoginHandler(Object host, Mapping mapping, Addition addition,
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

        String account_value = request.getParameter("account");
        // A query such as ?account=&password=x counts as missing because the value is empty, not
        // only when it is null.
        if (StringUtils.isEmpty(account_value)) {
            throw new ParamMissingException("account");
        }

        // Account is checked first, so a request lacking both parameters reports account as the
        // missing one.
        String password_value = request.getParameter("password");
        if (StringUtils.isEmpty(password_value)) {
            throw new ParamMissingException("password");
        }

        String resultObject = ((TestController) this.mHost).login(request, response, account_value, password_value);

        // The true flag is passed whatever responseBody value the constructor received.
        return new ObjectView(true, resultObject);
    }
}
