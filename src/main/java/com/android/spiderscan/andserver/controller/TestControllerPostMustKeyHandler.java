/*
 * Handles one mapped HTTP request by requiring a name request parameter and passing it to
 * TestController.postMustKey. A null or empty name throws ParamMissingException before the
 * controller runs. The String the controller returns is wrapped in an ObjectView. The host stored
 * at construction must be a TestController.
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

public final class TestControllerPostMustKeyHandler extends MappingHandler {

    /**
     * Held for handle, which casts it to TestController on each call.
     */
    private Object mHost;

    public TestControllerPostMustKeyHandler(Object host, Mapping mapping, Addition addition,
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

        // The parameter is read from the request parameters rather than from a decoded body, so
        // only the converter-free parameter lookup decides it.
        String name_value = request.getParameter("name");
        // Both an absent name and ?name= with nothing after it are rejected here.
        if (StringUtils.isEmpty(name_value)) {
            throw new ParamMissingException("name");
        }

        String resultObject = ((TestController) this.mHost).postMustKey(name_value);

        // The flag is true no matter what responseBody the constructor was given.
        return new ObjectView(true, resultObject);
    }
}
