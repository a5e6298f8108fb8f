/*
 * Handles one mapped HTTP request by decoding its body into a single UserInfo and passing it to
 * TestController.jsonBody. handle looks up a MessageConverter stored on the request, converts the
 * body with it, and throws BodyMissingException when nothing is produced. The controller's return
 * value is wrapped in an ObjectView.
 */
package com.android.spiderscan.andserver.controller;

import com.android.spiderscan.andserver.model.UserInfo;
import com.yanzhenjie.andserver.error.BodyMissingException;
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
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.io.IOException;
import java.lang.reflect.Type;

public final class TestControllerJsonBodyHandler extends MappingHandler {

    /**
     * Kept as Object and cast to TestController on each call, so a host of another type fails only
     * when a request arrives.
     */
    private Object mHost;

    public TestControllerJsonBodyHandler(Object host, Mapping mapping, Addition addition,
        boolean responseBody) {
        super(host, mapping, addition, responseBody);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        String requestPath = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        // A missing attribute, or one that is not a MessageConverter, leaves converter null, and
        // the request then ends in BodyMissingException.
        MessageConverter converter = converterAttribute instanceof MessageConverter ? (MessageConverter) converterAttribute : null;
        MultipartRequest multipartRequest = request instanceof MultipartRequest ? (MultipartRequest) request : null;

        // The body is read only when the method's allowBody() is true; for a GET, requestBody
        // stays null and the request is rejected below.
        RequestBody requestBody = method.allowBody() ? request.getBody() : null;

        this.getPathVariable(requestPath);

        UserInfo jsonBody = null;
        if (converter != null && requestBody != null) {
            // The anonymous TypeWrapper subclass keeps UserInfo as the target type at runtime for
            // the converter.
            Type jsonBodyType = (new TypeWrapper<UserInfo>() {
            }).getType();
            jsonBody = (UserInfo) converter.convert(requestBody.stream(), requestBody.contentType(), jsonBodyType);
        }

        // Null here has three causes: there was no converter, there was no body, or the converter
        // itself returned null.
        if (jsonBody == null) {
            throw new BodyMissingException();
        }

        Object resultObject = ((TestController) this.mHost).jsonBody(jsonBody);

        return new ObjectView(true, resultObject);
    }
}
