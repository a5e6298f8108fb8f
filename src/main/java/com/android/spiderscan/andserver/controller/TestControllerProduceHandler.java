/*
 * Handles one mapped HTTP request by calling TestController.produce with no arguments. It reads no
 * parameters, cookies or body to decide the call. The String the controller returns is wrapped in
 * an ObjectView. The host kept at construction is cast to TestController on every call.
 */
package com.android.spiderscan.andserver.controller;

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

import java.io.IOException;

public final class TestControllerProduceHandler extends MappingHandler {

    /**
     * Must be a TestController, since handle casts it before calling produce.
     */
    private Object mHost;

    public TestControllerProduceHandler(Object host, Mapping mapping, Addition addition,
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

        // Nothing is checked before this call, so any request routed here reaches the controller.
        String resultObject = ((TestController) this.mHost).produce();

        // True is passed whatever responseBody value was given to the constructor.
        return new ObjectView(true, resultObject);
    }
}
