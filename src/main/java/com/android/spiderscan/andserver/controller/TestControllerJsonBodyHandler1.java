/*
 * Handles one mapped HTTP request by decoding its body into a List of UserInfo and passing it to
 * the jsonBody method on TestController that accepts that list. The MessageConverter is taken from
 * a request attribute and given the body stream, its content type and the full generic type. A
 * null result throws BodyMissingException. The controller's return value is wrapped in an
 * ObjectView.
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
import java.util.List;

public final class TestControllerJsonBodyHandler1 extends MappingHandler {

    /**
     * Cast to TestController on each call, so the constructor must receive a TestController.
     */
    private Object mHost;

    public TestControllerJsonBodyHandler1(Object host, Mapping mapping, Addition addition,
        boolean responseBody) {
        super(host, mapping, addition, responseBody);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        String requestPath = request.getPath();
        HttpMethod method = request.getMethod();
        Object converterAttribute = request.getAttribute("http.message.converter");
        // If this attribute is absent or of another type, converter is null and no conversion is
        // tried.
        MessageConverter converter = converterAttribute instanceof MessageConverter ? (MessageConverter) converterAttribute : null;
        MultipartRequest multipartRequest = request instanceof MultipartRequest ? (MultipartRequest) request : null;

        // Methods whose allowBody() is false leave requestBody null, which also leads to
        // BodyMissingException.
        RequestBody requestBody = method.allowBody() ? request.getBody() : null;

        this.getPathVariable(requestPath);

        List<UserInfo> jsonBody = null;
        if (converter != null && requestBody != null) {
            // Capturing List<UserInfo> through an anonymous TypeWrapper keeps the element type; a
            // raw List type would not tell the converter to build UserInfo elements.
            Type jsonBodyType = (new TypeWrapper<List<UserInfo>>() {
            }).getType();
            // The unchecked cast trusts the converter to honour jsonBodyType.
            jsonBody = (List<UserInfo>) converter.convert(requestBody.stream(), requestBody.contentType(), jsonBodyType);
        }

        // An empty JSON array still gives a non-null list and passes this check; only a null
        // result is rejected.
        if (jsonBody == null) {
            throw new BodyMissingException();
        }

        Object resultObject = ((TestController) this.mHost).jsonBody(jsonBody);

        return new ObjectView(true, resultObject);
    }
}
