/*
 * Declares the contact-list calls: paging the list, finding a user by phone number, and adding,
 * renaming and deleting a contact. Each call is a separate Retrofit request that returns an RxJava
 * Observable of the parsed body, and no state is shared between them.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LinkListEntity;
import com.android.spiderscan.mvp.entity.LinkPhoneEntity;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 管家 请求地址
 */
public interface LinkModel {


    /**
     * 请求 组织 邻居分组 数据
     *
     * @param PageNumber
     * @param PageSize
     * @return
     */
    @GET("/spdview/api/v1/spdvContacts")
    Observable<LinkListEntity> getLinkList(@Query("PageNumber") int PageNumber,
                                           @Query("PageSize") int PageSize);


    /**
     * Sends the phone number as a query parameter. Unlike the other calls here, it also sends
     * url_name with the value spiderbim.
     */
    @GET("/identity/api/v1/user/getuserbyphone")
    @Headers({"url_name:spiderbim"})
    Observable<LinkPhoneEntity> getUserByPhone(@Query("phone") String phoneNumber);

    /**
     * 添加 邻居
     * @param ContactsUserId
     * @param ContactsUserName
     * @param Addition
     * @return
     */

    @FormUrlEncoded
    @POST("/spdview/api/v1/spdvContacts")
    Observable<BaseEntity> postSpdvContacts(@Field("ContactsUserId") String ContactsUserId,
                                            @Field("ContactsUserName") String ContactsUserName, @Field("Addition") String Addition);

    /**
     * 修改 邻居
     * @param id
     * @param ContactsUserName
     * @return
     */
    @FormUrlEncoded
    @PUT("/spdview/api/v1/spdvContacts")
    Observable<BaseEntity> putSpdvContacts(@Field("id") String id,
                                           @Field("ContactsUserName") String ContactsUserName);


    /**
     * Sends the contact id as a query parameter, not in the path, whereas adding and renaming use
     * url-encoded form fields.
     */
    @DELETE("/spdview/api/v1/spdvContacts")
    Observable<BaseEntity> deleteSpdvContacts(@Query("id") String id);
}
