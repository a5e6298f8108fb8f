package com.android.spiderscan.andserver.controller;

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

import java.io.IOException;

/**
 * Generate the request handler corresponding to the method to wrap the request and response.
 *
 */
public final class TestControllerExcludeHandler extends MappingHandler {

    /**
     * The host is held as an Object and cast to TestController in handle. A host of any other type
     * fails there with a ClassCastException.
     */
    private Object mHost;

    public TestControllerExcludeHandler(Object host, Mapping mapping, Addition addition, boolean inherited) {
        super(host, mapping, addition, inherited);
        mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {

        String uri = request.getPath();
        HttpMethod method = request.getMethod();

        MessageConverter converter = null;
        // converter stays null unless the attribute is a MessageConverter.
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
            // The body is requested only for methods that allow one.
            request.getBody();
        }

        // The request param from path, eg:/user/{userName}
        getPathVariable(uri);

        // exclude() takes no argument. The "name!=123" rule is carried by the Mapping and is not
        // checked in this method.
        String content = ((TestController) mHost).exclude();
        return new ObjectView(true, content);

    }

}
