/*
 * Lets a request choose its server through a url_name header. The interceptor strips the header,
 * maps the name to a base URL from Constant, and swaps in that URL's scheme, host and port.
 */
package com.android.spiderscan.mvp.interceptor;

import android.content.Context;

import com.android.spiderscan.utils.Constant;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按请求头 url_name 切换服务地址：spiderbim 为服务地址，file 为文件服务地址
 * 该请求头只用于选择地址，发送前移除
 */
public class HostInterceptor implements Interceptor {

    private static final String HEADER_URL_NAME = "url_name";
    private static final String URL_NAME_SPIDERBIM = "spiderbim";
    private static final String URL_NAME_FILE = "file";

    public HostInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String urlName = request.header(HEADER_URL_NAME);
        if (urlName == null) {
            return chain.proceed(request);
        }
        // The header is removed even when the name is unknown, so it never reaches the server.
        Request.Builder builder = request.newBuilder().removeHeader(HEADER_URL_NAME);
        HttpUrl baseUrl = getBaseUrl(urlName);
        if (baseUrl != null) {
            // 只替换协议、主机和端口，路径保持不变
            HttpUrl url = request.url().newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .build();
            builder.url(url);
        }
        return chain.proceed(builder.build());
    }

    /**
     * url_name 对应的地址，未知的名称返回 null
     */
    private HttpUrl getBaseUrl(String urlName) {
        // trim also accepts values padded with spaces, such as " file ".
        switch (urlName.trim()) {
            case URL_NAME_SPIDERBIM:
                return HttpUrl.parse(Constant.BaseUrlConstant.getBaseUrl);
            case URL_NAME_FILE:
                return HttpUrl.parse(Constant.BaseUrlConstant.getFileUrl);
            default:
                return null;
        }
    }
}
