/*
 * Declares the calls around file upload and registration: fetching an upload URL, checking upload
 * state by hash and chunk count, registering the file as a model, linking it with a PUT body,
 * looking it up by hash and starting its conversion. Each method is an independent Retrofit call
 * that returns an RxJava Observable of the parsed response.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ConverVOdelBySelfEntity;
import com.android.spiderscan.mvp.entity.FileByHashEntity;
import com.android.spiderscan.mvp.entity.FileUploadStatus;
import com.android.spiderscan.mvp.entity.FileUploadUrl;
import com.android.spiderscan.mvp.entity.RelationFile;
import com.android.spiderscan.mvp.entity.RelationFileEntity;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 系统设置 请求地址
 * <p>
 */
public interface FileModel {

    @GET("file/api/v1/FlowJs/UploadUrl")
    @Headers({"url_name:file"})
    Observable<FileUploadUrl> getUploadUrl();

    /**
     * Sends totalChunks as its decimal text, so 12 becomes totalChunks=12 next to the hash.
     */
    @GET("file/api/v1/FlowJs/UploadFileStatus")
    @Headers({"url_name:file"})
    Observable<FileUploadStatus> getUploadFileStatus(@Query("hash") String hash, @Query("totalChunks") int totalChunks);

    /**
     * Writes size, a long, as decimal text. Any null string, such as remark or addition, is left
     * out of the form.
     */
    @FormUrlEncoded
    @POST("spdview/api/v1/spdvModel")
    Observable<BaseEntity> postSpdvModel(@Field("name") String name, @Field("fileType") String fileType,
                                         @Field("modelGroupId") String modelGroupId,
                                         @Field("size") long size,
                                         @Field("imagePath") String imagePath, @Field("remark") String remark,
                                         @Field("addition") String addition, @Field("hash") String hash);

    /**
     * Sends the RelationFile object as the request body through the registered converter, not as
     * form fields.
     */
    @PUT("file/api/v1/File")
    @Headers({"url_name:file"})
    Observable<RelationFileEntity> putFile(@Body RelationFile requestModel);

    @GET("spdview/api/v1/spdvModel/queryFileByHash")
    Observable<FileByHashEntity> getFileByHash(@Query("hash") String hash);

    /**
     * Carries the same id and modelGroupId pair as the spiderbim conversion-progress query, but is
     * marked with url_name file.
     */
    @GET("file/api/v1/File/convertModelBySelf")
    @Headers("url_name:file")
    Observable<ConverVOdelBySelfEntity>getConvertModelBySelf(@Query("id")String id,@Query("modelGroupId")String modelGroupId);

}
