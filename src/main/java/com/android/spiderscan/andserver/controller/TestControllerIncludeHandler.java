/*
 * Serves GET /user/include, which the adapter matches only when the request carries name equal to
 * 123. It passes that name to TestController.include and returns the resulting string as the
 * response view.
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
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.StringUtils;

import java.io.IOException;

/**
 * Generate the request handler corresponding to the method to wrap the request and response.
 *
 */
public final class TestControllerIncludeHandler extends MappingHandler {

    /**
     * This is the host from the adapter, kept as Object and cast back to TestController inside
     * handle.
     */
    private Object mHost;

    public TestControllerIncludeHandler(Object host, Mapping mapping, Addition addition, boolean inherited) {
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
        getPathVariable(uri);

        // The mapping's name=123 rule decides routing, but this handler checks the value again on
        // its own. A null or empty name throws ParamMissingException. Under the adapter's rule,
        // the value passed on is 123.
        String name = request.getParameter("name");
        if (StringUtils.isEmpty(name)) throw new ParamMissingException("name");

        // This cast succeeds only for the TestController host that the adapter passes in.
        String content = ((TestController) mHost).include(name);
        return new ObjectView(true, content);

    }

}
