/*
 * Adds an Authorization header built from values saved through SharedPrefHelper, unless the
 * request already has one or no token is stored.
 */
package com.android.spiderscan.mvp.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.android.spiderscan.common.helper.SharedPrefHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上登录令牌：Authorization: <TokenType> <Token>
 * 扫码流程中保存的临时令牌（TempToken，已是 "<type> <token>"）优先
 */
public class LoginInterceptor implements Interceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    private Context mContext;

    public LoginInterceptor(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 请求自带令牌时不覆盖
        if (request.header(HEADER_AUTHORIZATION) != null) {
            return chain.proceed(request);
        }
        String authorization = getAuthorization();
        // When not signed in, the request goes out without the header rather than with an empty
        // one.
        if (TextUtils.isEmpty(authorization)) {
            return chain.proceed(request);
        }
        // header() sets the value; here there was no earlier value to replace.
        return chain.proceed(request.newBuilder().header(HEADER_AUTHORIZATION, authorization).build());
    }

    /**
     * 当前的令牌，未登录时为空
     */
    private String getAuthorization() {
        // Order matters: a stored TempToken wins over Token, so the scan flow's credentials are
        // used while it is set.
        String tempToken = (String) SharedPrefHelper.getParameter(mContext, "TempToken", "");
        if (!TextUtils.isEmpty(tempToken)) {
            return tempToken;
        }
        String token = (String) SharedPrefHelper.getParameter(mContext, "Token", "");
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        String tokenType = (String) SharedPrefHelper.getParameter(mContext, "TokenType", "");
        // For example, Token abc with TokenType Bearer gives "Bearer abc"; with no type stored it
        // is just "abc".
        return TextUtils.isEmpty(tokenType) ? token : tokenType + " " + token;
    }
}
