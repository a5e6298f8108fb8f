/*
 * Declares three multipart upload calls, each sending url_name with the value file. The caller
 * builds the MultipartBody.Part list, and Retrofit adds each part to the request unchanged.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.UpLoadEntity;
import com.android.spiderscan.mvp.entity.UploadFileEntity;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * 系统设置 请求地址
 * <p>
 */
public interface CurrencyModel {


    /**
     * Takes the same part list as postUploadHeader, but posts it to the FlowJs path and parses the
     * reply as UpLoadEntity.
     */
    @Multipart
    @POST("api/v1/FlowJs")
    @Headers({"url_name:file"})
    Observable<UpLoadEntity> postUploadHeade(@Part List<MultipartBody.Part> file);

    @Multipart
    @POST("file/api/v1/File")
    @Headers({"url_name:file"})
    Observable<UploadFileEntity> postUploadHeader(@Part List<MultipartBody.Part> file);

    /**
     * Sends module as its own named part, converted by the registered converter, alongside the
     * file parts.
     */
    @Multipart
    @POST("upload")
    @Headers({"url_name:file"})
    Observable<UpLoadEntity> postUpload(@Part("module") String module, @Part List<MultipartBody.Part> file);
}
