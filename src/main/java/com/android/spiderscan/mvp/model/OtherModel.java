/*
 * Declares two identity calls, each sending url_name with the value spiderbim: a paged app-version
 * query filtered by category, and a post of a LeaveMessage.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.AppVersionEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LeaveMessage;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 管家 请求地址
 */
public interface OtherModel {
    /**
     * Passes pageSize and pageNumber as strings in the query, and a null one is omitted from the
     * URL.
     */
    @Headers({"url_name:spiderbim"})
    @GET("/identity/api/v1/AppVersion")
    Observable<AppVersionEntity> getAppVersion(@Query("pageSize") String pageSize, @Query("pageNumber") String pageNumber,
                                               @Query("category") String category);

    /**
     * Sends the LeaveMessage object as the request body through the registered converter, with no
     * form encoding.
     */
    @Headers({"url_name:spiderbim"})
    @POST("/identity/api/v1/Contact/Add")
    Observable<BaseEntity> postCommit(@Body LeaveMessage requestModel);
}
