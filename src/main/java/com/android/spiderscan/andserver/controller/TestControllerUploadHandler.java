/*
 * Handles one mapped HTTP request by taking the multipart file part named header and passing it to
 * TestController.upload. A file can be found only when the request is a MultipartRequest.
 * Otherwise, or when no part has that name, ParamMissingException("header") is thrown. The String
 * the controller returns is wrapped in an ObjectView.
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
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class TestControllerUploadHandler extends MappingHandler {

    /**
     * Cast to TestController in handle, so it must be one.
     */
    private Object mHost;

    public TestControllerUploadHandler(Object host, Mapping mapping, Addition addition,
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
        // Non-multipart requests give null here, which makes the file lookup below impossible.
        MultipartRequest multipartRequest = request instanceof MultipartRequest ? (MultipartRequest) request : null;

        RequestBody requestBody = method.allowBody() ? request.getBody() : null;

        this.getPathVariable(requestPath);

        MultipartFile header_value = null;
        // Skipping the lookup for a plain request leaves header_value null, so a form-encoded or
        // JSON request fails with the same missing-parameter error as a multipart request without
        // the part.
        if (multipartRequest != null) {
            header_value = multipartRequest.getFile("header");
        }

        // ParamMissingException is used even though the value is a file part, so clients see the
        // part name header as a missing parameter.
        if (header_value == null) {
            throw new ParamMissingException("header");
        }

        String resultObject = ((TestController) this.mHost).upload(header_value);

        return new ObjectView(true, resultObject);
    }
}
