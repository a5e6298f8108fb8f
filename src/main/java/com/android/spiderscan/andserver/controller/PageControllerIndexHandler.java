/*
 * Handles a matched request by calling PageController.index and wrapping the returned string in an
 * ObjectView. Before the call it collects the message converter, multipart request and path
 * variables from the request.
 */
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
import java.util.Map;

public final class PageControllerIndexHandler extends MappingHandler {

    private Object mHost;

    public PageControllerIndexHandler(Object host, Mapping mapping, Addition addition, boolean single) {
        super(host, mapping, addition, single);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {

        String path = request.getPath();
        HttpMethod method = request.getMethod();

        // The converter stays null when the attribute is missing or is not a MessageConverter.
        Object converterObject = request.getAttribute("http.message.converter");
        MessageConverter converter = null;
        if (converterObject != null && converterObject instanceof MessageConverter) {
            converter = (MessageConverter) converterObject;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            multipartRequest = (MultipartRequest) request;
        }

        // The body is read only for methods that allow one, which excludes GET.
        if (method.allowBody()) {
            request.getBody();
        }

        // Path variables are taken from the request path according to this handler's mapping.
        Map<String, String> mPathVariable = getPathVariable(path);

        String methodSelf;

        try {
            methodSelf = ((PageController) mHost).index();
        } catch (Throwable throwable) {
            throw throwable;
        }

        
        // The view carries the controller's "forward:/index.html" string as its object, with false
        // as the first argument.
        return new ObjectView(false, methodSelf);
    }
}
