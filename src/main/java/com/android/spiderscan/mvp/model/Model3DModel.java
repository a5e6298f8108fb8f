/*
 * Declares the calls behind model viewing, file management, sharing and folder handling. These
 * cover component and floor-tree queries, zip paths, file details and edits, collections, home
 * lists and banners, share creation and lookup, search, and creating, renaming, binding, unbinding
 * and deleting folders. Each method is a stateless Retrofit call that returns an RxJava Observable
 * of the parsed body. Several pairs reuse one name or path with different fields, so Java overload
 * resolution by argument count decides the request. For example, putSpdvModel with three strings
 * sends id, name and remark, while with two strings it sends id and addition.
 */
package com.android.spiderscan.mvp.model;

import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.FileDetailEntity;
import com.android.spiderscan.mvp.entity.HomeBannerEntity;
import com.android.spiderscan.mvp.entity.HomeListEntity;
import com.android.spiderscan.mvp.entity.Model3DComponent;
import com.android.spiderscan.mvp.entity.Model3DFloor;
import com.android.spiderscan.mvp.entity.ModelInfoByCodeEntity;
import com.android.spiderscan.mvp.entity.ModelInfoEntity;
import com.android.spiderscan.mvp.entity.ModelListEntity;
import com.android.spiderscan.mvp.entity.ModelShareEntity;
import com.android.spiderscan.mvp.entity.SearchEntity;
import com.android.spiderscan.mvp.entity.ShareListEntity;
import com.android.spiderscan.mvp.entity.ShareModelFileEntity;
import com.android.spiderscan.mvp.entity.SortByFileIdEntity;
import com.android.spiderscan.mvp.entity.SortFileListEntity;
import com.android.spiderscan.mvp.entity.SpdvLinksEntity;
import com.android.spiderscan.mvp.entity.ZipEntity;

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

/**
 * 请求地址
 * <p>
 */
public interface Model3DModel {


    /**
     * Looks up one component by shapeInstanceId within a model group. It sends url_name with the
     * value spiderbim, whereas the floor-tree call below sends no such header, so the two requests
     * differ in that header.
     */
    @Headers("url_name:spiderbim")
    @GET("file/api/v1/BIMModel/getbyid")
    Observable<Model3DComponent> getModel3DComponent(@Query("modelGroupId") String modelGroupId, @Query("shapeInstanceId")
            String shapeInstanceId);

    /**
     * Sends modelId and modelGroupId as query parameters. A null value is dropped from the URL
     * rather than sent empty.
     */
    @GET("file/api/v1/BIMModel/modelTree")
    Observable<Model3DFloor> getModel3DFloor(@Query("modelId") String modelId, @Query("modelGroupId")
            String modelGroupId);

    /**
     * Substitutes id into the path with URL encoding, so an id containing a slash is escaped
     * rather than splitting the path. Retrofit throws if id is null.
     */
    @GET("spdview/api/v1/spdvModel/{id}")
    Observable<FileDetailEntity> getModelFileDetail(@Path("id") String id);

    /**
     * 获取模型 压缩包路径
     *
     * @param modelId
     * @param modelGroupId
     * @return
     */

    @Headers("url_name:spiderbim")
    @GET("file/api/v1/BIMModel/getZipPath")
    Observable<ZipEntity> getZipPath(@Query("modelId") String modelId,@Query("modelGroupId") String modelGroupId);

    // 保存到我的文件
    @FormUrlEncoded
    @POST("spdview/api/v1/spdvCollection/saveCollection")
    Observable<BaseEntity> getSaveToMyFile(@Field("relationId") String relationId, @Field("type") int type, @Field("hash") String hash);

    // 编辑资料
    @FormUrlEncoded
    @PUT("spdview/api/v1/SpdvModel")
    Observable<BaseEntity> putSpdvModel(@Field("id") String id, @Field("name") String name, @Field("remark") String remark);

    // 更新流量分析
    @FormUrlEncoded
    @PUT("spdview/api/v1/SpdvModel")
    Observable<BaseEntity> putSpdvModel(@Field("id") String id, @Field("addition") String addition);




    // oculus 列表
    @GET("spdview/api/v1/spdvCaseLibrary")
    Observable<HomeListEntity> getFileList(@Query("pageNumber") int pageNumber,
                                           @Query("pageSize") int pageSize);

    /**
     * Takes no parameters and returns the data parsed as HomeBannerEntity. The paged SpdvLinks
     * query after it uses the capitalised PageNumber and PageSize names, unlike the lowercase
     * names in getFileList.
     */
    @GET("spdview/api/v1/spdvActiveManager")
    Observable<HomeBannerEntity> getActiveManager();
    // oculus 列表
    @GET("spdview/api/v1/SpdvLinks")
    Observable<SpdvLinksEntity> getSpdvLinksList(@Query("PageNumber") int page, @Query("PageSize") int pageSize);






    /************************************************************画图***************************************************************************/
    @GET("/spdview/api/v1/spdvModelShare/queryInfo")
    Observable<ModelInfoEntity> getModelFileInfo(@Query("hash") String hash);

    // 编辑 文件夹
    @FormUrlEncoded
    @PUT("spdview/api/v1/SpdvSort/UpdateSort")
    Observable<BaseEntity> updateFileName(@Field("id") String id, @Field("parentId") String parentId,
                                          @Field("name") String name);

    // 删除文件分享
    @DELETE("spdview/api/v1/SpdvModelShare")
    Observable<BaseEntity> deleteModelFileShare(@Query("id") String id);

    // 查询分享
    @GET("spdview/api/v1/SpdvModelShare")
    Observable<ModelShareEntity> getModelFileShare(@Query("fileId") String fileId);

    // 查询分享列表
    @GET("spdview/api/v1/SpdvModelShare/queryShareInfos")
    Observable<ShareListEntity> getModelShareInfos(@Query("type") String type, @Query("PageNumber") int page,
                                                   @Query("PageSize") int pageSize);

    /**
     * Creates a share with the short field set and parses the reply as ModelShareEntity.
     * postModelFileShare posts to the same path but adds a password, three flags and user ids, and
     * parses the reply as ShareModelFileEntity. A null string argument is left out of the form in
     * both.
     */
    @FormUrlEncoded
    @POST("spdview/api/v1/spdvModelShare")
    Observable<ModelShareEntity> postModelFileShares(@Field("fileId") String fileId,
                                                     @Field("hasWaterMark") String hasWaterMark,
                                                     @Field("WatermarkId") String watermarkId,
                                                     @Field("shareType") String shareType,
                                                     @Field("type") String type,
                                                     @Field("addition") String addition);

    /**
     * Writes the three boolean flags as the text true or false. UserIds is a single field, so
     * several ids have to arrive already packed into one string.
     */
    @FormUrlEncoded
    @POST("spdview/api/v1/spdvModelShare")
    Observable<ShareModelFileEntity> postModelFileShare(@Field("fileId") String fileId,
                                                        @Field("hasWaterMark") String hasWaterMark,
                                                        @Field("WatermarkId") String watermarkId,
                                                        @Field("shareType") String shareType,
                                                        @Field("sharepwd") String sharePwd,
                                                        @Field("type") String type,
                                                        @Field("addition") String addition,
                                                        @Field("download") boolean download,
                                                        @Field("information") boolean information,
                                                        @Field("IsPrivate") boolean IsPrivate,
                                                        @Field("UserIds") String UserIds);

    /**
     * Overloads the two-argument postFileSort further down. With id, FileId and SortId it posts to
     * UpdateSortRelation, while with only FileId and SortId it posts to saveSortRelation.
     */
    @FormUrlEncoded
    @POST("spdview/api/v1/SpdvSort/UpdateSortRelation")
    Observable<BaseEntity> postFileSort(@Field("id") String id,
                                        @Field("FileId") String fileId, @Field("SortId") String SortId);

    // 编辑 文件夹
    @FormUrlEncoded
    @PUT("spdview/api/v1/SpdvSort/UpdateSort")
    Observable<BaseEntity> putFileSort(@Field("id") String id, @Field("parentId") String parentId,
                                       @Field("name") String name);

    // 绑定分类
    @FormUrlEncoded
    @POST("spdview/api/v1/SpdvSort/saveSortRelation")
    Observable<BaseEntity> postFileSort(@Field("FileId") String fileId,
                                        @Field("SortId") String SortId);

    /**
     * 获取 csp 网盘文件 分享信息
     *
     * @return
     */

    @GET("spdview/api/v1/SpdvModel/spdvModelQrCode")
    Observable<ModelInfoByCodeEntity> getModelInfoByCode(@Query("hash") String hash,@Query("code") String code);

    /**
     * 获取分类树 列表
     *
     * @param page
     * @param pageSize
     * @return
     */
    @GET("spdview/api/v1/spdvModel/pageFiles")
    Observable<ModelListEntity> getModelFileList(@Query("pageNumber") int page,
                                                 @Query("pageSize") int pageSize);

    /**
     * 全局搜索
     *
     * @return
     */

    @POST("spdview/api/v1/spdvModel/globalSearch")
    @FormUrlEncoded
    Observable<SearchEntity> postSearch(@Field("content") String content);

    // 新建文件夹
    @FormUrlEncoded
    @POST("spdview/api/v1/SpdvSort/SaveSort")
    Observable<BaseEntity> postSaveFolder(@Field("name") String name, @Field("parentId") String parentId);




    // 查询分类下文件夹列表
    @GET("spdview/api/v1/SpdvSort/querySortByFileId")
    Observable<SortByFileIdEntity> getSortByFileId(@Query("fileId") String fileId, @Query("sortId") String sortId);

    // 删除 文件夹
    @DELETE("spdview/api/v1/SpdvSort/DeleteSort")
    Observable<BaseEntity> deleteSort(@Query("id") String id);

    // 移除 分类下文件
    @DELETE("spdview/api/v1/SpdvSort/RemoveSortRelation")
    Observable<BaseEntity> deletedFileSort(@Query("FileId") String fileId, @Query("SortId") String SortId);

    // 查询成功后  根据sortId 查询该分类下文件列表
    @GET("spdview/api/v1/spdvAppModel/querySortFiles")
    Observable<SortFileListEntity> getSortFileList(@Query("pageNumber") int page,
                                                   @Query("pageSize") int pageSize, @Query("sortId") String sortId);
}
