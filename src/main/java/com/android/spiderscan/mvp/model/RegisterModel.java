/*
 * Declares phone-captcha, registration, forgotten- and changed-password calls, plus a visit
 * counter. Every call posts url-encoded form fields, and a null argument drops its field. Every
 * call except the visit counter sends url_name with the value spiderbim.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ForgotPasswordEntity;
import com.android.spiderscan.mvp.entity.ValidateCodeEntity;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 注册登录 请求地址
 * <p>
 */
public interface RegisterModel {

    /**
     * Sends phoneNumber and ticks as form fields, and the reply is parsed as ValidateCodeEntity,
     * the same type postRegister returns.
     */
    @FormUrlEncoded
    @POST("account/getcaptcha")
    @Headers({"url_name:spiderbim"})
    Observable<ValidateCodeEntity> postPhoneValidateCode(@Field("phoneNumber") String phoneNumber, @Field("ticks") String ticks);

    /**
     * Sends UserName, PhoneNumber, Captcha, Password and ConfirmPassword as separate form fields.
     */
    @FormUrlEncoded
    @POST("account/register-phone")
    @Headers({"url_name:spiderbim"})
    Observable<ValidateCodeEntity> postRegister(@Field("UserName") String userName, @Field("PhoneNumber") String phoneNumber, @Field("Captcha") String captcha,
                                                @Field("Password") String password, @Field("ConfirmPassword") String confirmPassword);

    @FormUrlEncoded
    @POST("identity/api/v1/User/forgotpassword")
    @Headers({"url_name:spiderbim"})
    Observable<ForgotPasswordEntity> postForgotPassword(@Field("PhoneNumber") String phoneNumber, @Field("Captcha") String captcha,
                                                        @Field("Password") String password, @Field("ConfirmPassword") String confirmPassword);

    /**
     * The field names, not the parameter names, decide what is sent. The first argument goes out
     * as OldPassword, the second as NewPassword and the third as ConfirmPassword.
     */
    @FormUrlEncoded
    @POST("identity/api/v1/User/changepassword")
    @Headers({"url_name:spiderbim"})
    Observable<ForgotPasswordEntity> postChangePassword(@Field("OldPassword") String phoneNumber, @Field("NewPassword") String captcha,
                                                        @Field("ConfirmPassword") String password);


    /**
     * Sends no url_name header, and type and addition go out as plain form fields.
     */
    @FormUrlEncoded
    @POST("spdview/api/v1/SpdvVisitCount")
    Observable<BaseEntity> postSpdvVisitCount(@Field("type") String type, @Field("addition") String addition);
}
