/*
 * Declares one Retrofit GET that returns app version details as an Observable, tagged with a
 * url_name header.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.VersionInfoEntity;

import retrofit2.http.GET;
import retrofit2.http.Headers;

import rx.Observable;

public interface VersionInfoModel {

    @GET("app/version/1")
    @Headers({"url_name:spiderbim"})
    Observable<VersionInfoEntity> getVersionInfo();
}
