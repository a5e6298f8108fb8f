/*
 * Declares the Retrofit endpoints for BIM projects, project members and roles, model view
 * annotations, QR-code share lookups, and model files with their relation trees and conversion
 * progress. Retrofit turns each method into an HTTP call, parses the response body into the named
 * entity and emits it through an RxJava 1 Observable. The methods share no state and can be called
 * in any order. Paths that start with a slash resolve from the server root and drop any path in
 * the base URL, while the others resolve beneath it. Methods marked with url_name send that header
 * with the value spiderbim.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.AddProjectUserEntity;
import com.android.spiderscan.mvp.entity.BIM3DModelEntity;
import com.android.spiderscan.mvp.entity.BIM3DModelFileEntity;
import com.android.spiderscan.mvp.entity.BIM3DModelNewEntity;
import com.android.spiderscan.mvp.entity.BIMEntity;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;
import com.android.spiderscan.mvp.entity.BIm3DModelConvertEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LinkModel3DNewEntity;
import com.android.spiderscan.mvp.entity.LinkModelEntity;
import com.android.spiderscan.mvp.entity.ModelConvertEntity;
import com.android.spiderscan.mvp.entity.ModelEntity;
import com.android.spiderscan.mvp.entity.ModelInfoByCodeEntity;
import com.android.spiderscan.mvp.entity.ModelSaveEntity;
import com.android.spiderscan.mvp.entity.ProjectRoleEntity;
import com.android.spiderscan.mvp.entity.ProjectUsersEntity;
import com.android.spiderscan.mvp.entity.QueryInfo;
import com.android.spiderscan.mvp.entity.RemoveViewPorts;
import com.android.spiderscan.mvp.entity.RoleUser;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 项目管理 请求地址
 */
public interface BIMModel {


    /**
     * 请求 bim 项目数据
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/project/api/v1/Project")
    Observable<BIMEntity> getBIMList(@Query("PageNumber") String page,
                                     @Query("PageSize") String pageSize);



    /**
     * 获取oss 所有图片
     * @param ModelId
     * @return
     */
    @GET("/spdview/api/v1/SpdvModelAddition")
    Observable<BIMViewPortEntity>getViewPort(@Query("modelId")String ModelId, @Query("pageSize") String pageSize);

    /**
     * 发送备注 图片
     * @param UserId
     * @param ModelId
     * @param Type
     * @param Data
     * @return
     */
    @FormUrlEncoded
    @POST("/spdview/api/v1/SpdvModelAddition")
    Observable<ModelSaveEntity>postAddViewPort(@Field("UserId")String UserId,@Field("ModelId")String ModelId
            ,@Field("Type")String Type,@Field("Data")String Data);

    /**
     * Sends the same four form fields as postAddViewPort, but to the saveAddition sub-path.
     * UserId, ModelId, Type and Data go out as url-encoded form text, and a null argument drops
     * that field from the body.
     */
    @FormUrlEncoded
    @POST("/spdview/api/v1/spdvModelAddition/saveAddition")
    Observable<ModelSaveEntity>postAddMark(@Field("UserId")String UserId,@Field("ModelId")String ModelId
            ,@Field("Type")String Type,@Field("Data")String Data);

    @HTTP(method = "DELETE",path = "/spdview/api/v1/SpdvModelAddition",hasBody = true)
    @Headers({"Content-Type: application/json; charset=utf-8"})
    Observable<BaseEntity>deleteViewPort(@Body RemoveViewPorts RemoveViewPorts);

    /**
     * Deletes by a single id sent as a query parameter on the same path, with no body. A null id
     * leaves the parameter out of the URL.
     */
    @DELETE("/spdview/api/v1/SpdvModelAddition")
    Observable<BaseEntity>deleteViewPorts(@Query("id")String id);

    /**
     * 添加 项目成员
     *
     * @param roleUser
     * @return
     */

    @POST("/spiderengine/api/v1/RoleUser")
    @Headers({"Content-Type: application/json; charset=utf-8"})
    Observable<AddProjectUserEntity> postRoleUser(@Body RoleUser roleUser);

    /**
     * 获取 bim 项目成员
     *
     * @param projectId
     * @return
     */
    @GET("/project/api/v1/Project/getusersbyprojectid/{projectId}")
    Observable<ProjectUsersEntity> getProjectUser(@Path("projectId") String projectId);

    /**
     * 获取项目角色
     *
     * @param userId
     * @return
     */
    @GET("/spiderengine/api/v1/Role")
    Observable<ProjectRoleEntity> getProjectRole(@Query("UserId") String userId);

    /**
     * 获取模型列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/file/api/v1/FileGroup")
    Observable<BIM3DModelEntity> getBIM3DModelList(@Query("PageNumber") String page,
                                                   @Query("PageSize") String pageSize);

    /**
     * 二维码分享
     * @param hash
     * @return
     */

    @GET("spdview/api/v1/SpdvModelShare/queryInfo")
    Observable<QueryInfo>getModelInfo(@Query("hash")String hash);

    /**
     * 查询二维码分享中的 列表信息是否存在
     * @param code
     * @param hash
     * @return
     */




    @GET("spdview/api/v1/SpdvSort/spdvSortQrCode")
    Observable<ModelInfoByCodeEntity>getSortQrCode(@Query("hash")String hash,@Query("code")String code);

    /**
     * Passes both hash and code in the query and returns the same entity type as getSortQrCode,
     * but under SpdvModel. The path has no leading slash, so it resolves beneath the base URL's
     * path.
     */
    @GET("spdview/api/v1/SpdvModel/spdvModelQrCode")
    Observable<ModelInfoByCodeEntity>getModelInfoByCode(@Query("hash")String hash,@Query("code")String code);

    /**
     * Maps a model group id to its model record. The leading slash makes the path resolve from the
     * host root.
     */
    @GET("/spdview/api/v1/SpdvModel/getModelByGroupId")
    Observable<ModelEntity>getModelIdByGroupId(@Query("modelGroupId")String modelGroupId);



    /**
     * bim 3d 模型列表 (+)
     *
     * @param modelGroupId
     * @return
     */
    @Headers({"url_name:spiderbim"})
    @POST("file/api/v1.0/BIMModel/relation-model-tree/{modelGroupId}")
    Observable<LinkModelEntity> getBIM3DModelRelationList(@Path("modelGroupId") String modelGroupId);

    /**
     * Posts to the same relation-model-tree route as getBIM3DModelRelationList, with no body. Only
     * the target type differs, so the same response is parsed into LinkModel3DNewEntity. Retrofit
     * throws if modelGroupId is null, because path values must not be null.
     */
    @Headers({"url_name:spiderbim"})
    @POST("file/api/v1.0/BIMModel/relation-model-tree/{modelGroupId}")
    Observable<LinkModel3DNewEntity> getBIM3DModelRelationNewList(@Path("modelGroupId") String modelGroupId);

    /**
     * Lists the files of a model group filtered by docType, with both values sent as query
     * parameters.
     */
    @Headers({"url_name:spiderbim"})
    @GET("file/api/v1/File")
    Observable<BIM3DModelFileEntity> getBIM3DModelFile(@Query("modelGroupId") String modelGroupId, @Query("docType") String docType);


    /**
     * BIM 模型删除
     *
     * @param id
     * @return
     */
    @DELETE("spdview/api/v1/SpdvModel")
    Observable<BaseEntity> deleteModelFile(@Query("id") String id);


    /**
     * BIM 模型 转化进度
     *
     * @param modelGroupId
     * @return
     */
    @GET("file/api/v1/File/convert-process")
    @Headers("url_name:spiderbim")
    Observable<BIm3DModelConvertEntity>getBIM3DModelConvertProcess(@Query("modelGroupId")String modelGroupId);

    /**
     * Takes the file id as well as modelGroupId, whereas getBIM3DModelConvertProcess asks by group
     * alone.
     */
    @GET("file/api/v1/File/convert-processBySelf")
    @Headers("url_name:spiderbim")
    Observable<ModelConvertEntity>getBIM3DModelConvertProcessBySelf(@Query("id")String id,
                                             @Query("modelGroupId")String modelGroupId);

    /**
     * 获取402模型下 模型列表
     *
     * @param page
     * @param pageSize
     * @param docType
     * @return
     */
    @GET("/spiderengine/api/v1/Attachment/Group")
    Observable<BIM3DModelNewEntity> getOldBIM3DModelList(@Query("PageNumber") String page,
                                                         @Query("PageSize") String pageSize,
                                                         @Query("DocType") String docType);

}
