/*
 * Declares the account and message HTTP endpoints as a Retrofit interface whose methods each
 * return an RxJava Observable of a parsed entity, so nothing is sent until a caller builds an
 * implementation and subscribes. The identity calls and the profile update carry a url_name
 * header, while the message, capacity and watermark calls do not.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.CapacityEntity;
import com.android.spiderscan.mvp.entity.MessageEntity;
import com.android.spiderscan.mvp.entity.OtherInfoEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.entity.WaterMarkEntity;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserInfoModel {

    @Headers({"url_name:spiderbim"})
    @GET("identity/api/v1/User/currentUserInfo")
    Observable<UserInfoEntity> getUserInfo();

    /**
     * Overloads the call above with a user id, which fills the {id} path segment, and parses into
     * OtherInfoEntity rather than UserInfoEntity.
     */
    @Headers({"url_name:spiderbim"})
    @GET("identity/api/v1/User/{id}")
    Observable<OtherInfoEntity> getUserInfo(@Path("id") String userId);

    @Headers({"url_name:spiderbim"})
    @POST("identity/api/v1/User/profile")
    Observable<BaseEntity> postUserInfo(@Body UserInfoEntity.ItemBean user);

    @FormUrlEncoded
    @Headers({"url_name:spiderbim"})
    @POST("identity/api/v1/User/changetelephone")
    Observable<BaseEntity> postChangeTelPhone(@Field("UserId") String UserId,
                                                  @Field("PhoneNumber") String PhoneNumber,
                                                  @Field("Captcha") String Captcha);

    @GET("spdview/api/v1/spdvMessage")
    Observable<MessageEntity> getMessage(@Query("pageNumber") int pageNumber, @Query("pageSize") int pageSize);

    @FormUrlEncoded
    @PUT("spdview/api/v1/SpdvMessage/spdvMessageRead")
    Observable<BaseEntity> putMessage(@Field("msgId") String msgId);

    @DELETE("spdview/api/v1/SpdvMessage/spdvMessageDelete")
    Observable<BaseEntity> postMessageDeleted(@Query("ids") String ids);

    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * part of the base URL, unlike the relative paths above.
     */
    @GET("/spdview/api/v1/spdvCapacity/queryCapacity")
    Observable<CapacityEntity> getCapacity();

    @GET("/spdview/api/v1/SpdvWatermark/QueryWatermark")
    Observable<WaterMarkEntity> getWatermark();
}
