/*
 * Serves GET /user/get/{userId}. It extracts userId from the request path, passes it to
 * TestController.info, and returns the resulting string as the response view.
 */
package com.android.spiderscan.andserver.controller;

import com.yanzhenjie.andserver.error.PathMissingException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Generate the request handler corresponding to the method to wrap the request and response.
 *
 */
public final class TestControllerInfoHandler extends MappingHandler {

    /**
     * This is the host from the adapter, kept as Object and cast back to TestController inside
     * handle.
     */
    private Object mHost;

    public TestControllerInfoHandler(Object host, Mapping mapping, Addition addition, boolean inherited) {
        super(host, mapping, addition, inherited);
        mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {

        String uri = request.getPath();
        HttpMethod method = request.getMethod();

        MessageConverter converter = null;
        Object attribute = request.getAttribute("http.message.converter");
        if (attribute != null && attribute instanceof MessageConverter) {
            converter = (MessageConverter) attribute;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        // The request body.
        if (method.allowBody()) {
            request.getBody();
        }

        // The request param from path, eg:/user/{userName}
        Map<String, String> variableMap = getPathVariable(uri);

        // The key must match {userId} in the adapter's path rule; for /user/get/42 the value read
        // here is 42. An absent or empty value throws PathMissingException rather than reaching
        // the controller.
        String userId = variableMap.get("userId");
        if (StringUtils.isEmpty(userId)) throw new PathMissingException("userId");

        // This cast succeeds only for the TestController host that the adapter passes in.
        String content = ((TestController) mHost).info(userId);
        return new ObjectView(true, content);

    }

}
