/*
 * Converts between HTTP bodies and Java objects for AndServer. Outgoing values are wrapped by
 * JsonUtils.successfulJson into a JSON body. Incoming streams are read into a string and parsed
 * into the requested type by JsonUtils.parseJson.
 */
package com.android.spiderscan.andserver.component;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.spiderscan.andserver.util.JsonUtils;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * App Message Converter.
 */
public class AppMessageConverter implements MessageConverter {

    @Override
    public ResponseBody convert(@NonNull Object output, @Nullable MediaType mediaType) {
        String value = JsonUtils.successfulJson(output);
        return new JsonBody(value);
    }

    @Nullable
    @Override
    public <Input> Input convert(@NonNull InputStream inputStream, @Nullable MediaType mediaType, Type type) throws IOException {
        // The charset comes from the request media type when one is given.
        Charset charset = mediaType == null ? null : mediaType.getCharset();
        String content;
        if (charset == null) {
            // With no media type or charset, IOUtils decodes the stream using its own default.
            content = IOUtils.toString(inputStream);
        } else {
            content = IOUtils.toString(inputStream, charset);
        }
        return JsonUtils.parseJson(content, type);
    }
}
