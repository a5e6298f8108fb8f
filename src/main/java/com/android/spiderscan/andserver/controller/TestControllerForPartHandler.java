/*
 * Handles POST /user/formPart by rebuilding a UserInfo from a multipart request and passing it to
 * TestController.forPart. It first looks for a part named user as an uploaded file, converted with
 * that file's own content type. Failing that, it reads user as a text field and converts it as
 * plain text. Both routes need the MessageConverter stored under the http.message.converter
 * request attribute. If neither yields an object, ParamMissingException is thrown before the
 * controller is called.
 */
package com.android.spiderscan.andserver.controller;

import com.android.spiderscan.andserver.model.UserInfo;
import com.yanzhenjie.andserver.error.ParamMissingException;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.util.MediaType;
import com.yanzhenjie.andserver.util.StringUtils;
import com.yanzhenjie.andserver.util.TypeWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Generate the request handler corresponding to the method to wrap the request and response.
 *
 */
public final class TestControllerForPartHandler extends MappingHandler {

    private Object mHost;

    public TestControllerForPartHandler(Object host, Mapping mapping, Addition addition, boolean inherited) {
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
            // The converter comes from a request attribute. Without it no UserInfo can be built,
            // and the request ends in ParamMissingException.
            converter = (MessageConverter) attribute;
        }

        MultipartRequest multipartRequest = null;
        if (request instanceof MultipartRequest) {
            // Only a multipart request carries parts. A URL-encoded form or a raw JSON body leaves
            // this null, which also ends in ParamMissingException.
            multipartRequest = (MultipartRequest) request;
        }

        // The request body.
        if (method.allowBody()) {
            request.getBody();
        }

        // The request param from path, eg:/user/{userName}
        getPathVariable(uri);

        // An anonymous TypeWrapper subclass captures the full generic type, so the converter is
        // told to produce a UserInfo.
        Type userType = new TypeWrapper<UserInfo>() {}.getType();
        UserInfo userBean = null;
        if (converter != null && multipartRequest != null) {
            MultipartFile userFile = multipartRequest.getFile("user");
            if (userFile != null) userBean = converter.convert(userFile.getStream(), userFile.getContentType(), userType);
            // Reached when there is no user file part or its conversion returned null. For
            // example, a form that sends user only as a text field goes through this branch.
            if (userBean == null) {
                String userParam = multipartRequest.getParameter("user");
                // An empty or absent text field is skipped, so userBean stays null. The field's
                // bytes are taken with the platform default charset and converted as TEXT_PLAIN.
                if (!StringUtils.isEmpty(userParam))
                    userBean = converter.convert(new ByteArrayInputStream(userParam.getBytes()), MediaType.TEXT_PLAIN, userType);
            }
        }

        if (userBean == null) throw new ParamMissingException("user");

        // The cast relies on the adapter having passed a TestController as the host.
        String content = ((TestController) mHost).forPart(userBean);
        return new ObjectView(true, content);

    }

}
