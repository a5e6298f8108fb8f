/*
 * Declares the sign-in calls: a combined login form, the token endpoint for password and refresh
 * grants, and the current user's profile. The two postToken overloads share one path and differ
 * only in their fields, so Java picks one by argument count. Six strings send username and
 * password, while four strings send a refresh_token instead.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.LoginEntity;
import com.android.spiderscan.mvp.entity.RefreshTokenEntity;
import com.android.spiderscan.mvp.entity.TokenEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 管家 请求地址
 */
public interface LoginModel {


    /**
     * Sends version, an int, as decimal text. A null captcha or any other null string is omitted
     * from the form.
     */
    @FormUrlEncoded
    @Headers({"url_name:spiderbim"})
    @POST("/account/LoginComplex")
    Observable<LoginEntity> postLogin( @Field("username") String username, @Field("password") String password,
                                      @Field("clientId") String clientId, @Field("secret") String secret,
                                      @Field("scopes") String scopes, @Field("version") int version,
                                      @Field("captcha") String captcha);

    /**
     * Takes the six-argument password form. Its fields use the lowercase, underscore names such as
     * client_id and grant_type, unlike the camel-case clientId used by postLogin.
     */
    @FormUrlEncoded
    @POST("connect/token")
    @Headers({"url_name:spiderbim"})
    Observable<TokenEntity> postToken(@Field("client_id") String client_id,
                                      @Field("client_secret") String client_secret, @Field("grant_type") String grant_type,
                                      @Field("scope") String scope,
                                      @Field("username") String username, @Field("password") String password);


    /**
     * Takes the four-argument refresh form, which has no username or password fields. Its reply is
     * parsed as RefreshTokenEntity rather than TokenEntity.
     */
    @FormUrlEncoded
    @POST("connect/token")
    @Headers({"url_name:spiderbim"})
    Observable<RefreshTokenEntity> postToken(@Field("client_id") String client_id,
                                             @Field("client_secret") String client_secret, @Field("grant_type") String grant_type,
                                             @Field("refresh_token") String refresh_token);


    /**
     * Takes no arguments and has no url_name header, so the request carries only the URL and any
     * headers added outside this method.
     */
    @GET("/identity/api/v1/User/profile")
    Observable<LoginEntity> getLogin();

}
