/*
 * Wraps the FileModel Retrofit endpoints used for file storage: getting an upload address,
 * checking an upload's status, updating file details, looking a file up by its hash, querying a
 * conversion model and submitting model details. Every method follows one pattern: the request
 * goes to addCompositeSubscription with a listener that forwards each stage to the caller's
 * IOAuthCallBack. Each successful response is turned back into a JSON string with Gson before it
 * is passed on, so callers parse the text themselves instead of receiving a BaseEntity. A null
 * callback is allowed; the request is still sent but its outcome is dropped.
 */
package com.android.spiderscan.mvp.presenter;

import android.content.Context;

import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.RelationFile;
import com.android.spiderscan.mvp.model.FileModel;
import com.google.gson.Gson;

/**
 * 文件上传接口
 */
public class FilePresenter extends Presenter<BaseView, FileModel> {

    /**
     * 构造函数
     *
     * @param context  上下文对象
     * @param baseView 页面呈现接口
     */
    public FilePresenter(Context context, BaseView baseView) {
        // 页面关联接口
        attachView(context, baseView);
    }

    /**
     * 获取存储文件服务器上传地址
     */
    public void getUploadUrl(final IOAuthCallBack ioAuthCallBack) {
        // Takes no parameters; the returned address reaches the caller only inside the JSON text
        // of the whole response entity.
        addCompositeSubscription(getRetrofit(FileModel.class).getUploadUrl(), new
                OnSubscriberCallBackListener() {


                    @Override
                    public void onStart() {
                        // onStart is forwarded so the caller can show its own progress, since this
                        // presenter shows no dialog.
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        // A fresh Gson instance turns the parsed response entity back into JSON
                        // text using the entity's runtime class, and that text is what onSuccess
                        // receives.
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only the exception message is passed on, and it may be null for
                        // exceptions created without one.
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }

    /**
     * 上传文件状态查询
     *
     * @param file_id 文件id
     * @param type    类型
     */
    public void getUploadFileStatus(String file_id, int type, final IOAuthCallBack ioAuthCallBack) {
        // file_id and type are passed unchanged; checking the status again means calling this
        // method again, and each call sends a new request.
        addCompositeSubscription(getRetrofit(FileModel.class).getUploadFileStatus(file_id, type), new
                OnSubscriberCallBackListener() {


                    @Override
                    public void onStart() {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }


    /**
     * 更新文件
     *
     * @param file_id   文件ID
     * @param file_name 文件名称
     * @param blocks    文件MD5
     * @param length    文件大小
     */
    public void putFile(String file_id,
                        String file_name,
                        String blocks,
                        String length,
                        String type,
                        String path, final IOAuthCallBack ioAuthCallBack) {
        // The six strings are packed into one RelationFile in the same order as the parameters and
        // sent as the request body; length is a string here, while postSpdvModel takes it as a
        // long.
        addCompositeSubscription(getRetrofit(FileModel.class).putFile(new RelationFile(file_id,
                        file_name, blocks, length, type, path)),
                new OnSubscriberCallBackListener() {

                    @Override
                    public void onStart() {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }

    /**
     * 根据blocks(hash)查询
     *
     * @param blocks hash
     */
    public void getFileByHash(String blocks, final IOAuthCallBack ioAuthCallBack) {
        // The hash in blocks is the only lookup key, and the JSON handed to onSuccess carries
        // whatever the server returns for it.
        addCompositeSubscription(getRetrofit(FileModel.class).getFileByHash(blocks),
                new OnSubscriberCallBackListener() {


                    @Override
                    public void onStart() {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }

    /**
     * 查询数据分析模型
     */
    public void getConvertModelBySelf(String file_id, String type, final IOAuthCallBack ioAuthCallBack) {
        // Both file_id and type are strings here, whereas getUploadFileStatus takes type as an
        // int.
        addCompositeSubscription(getRetrofit(FileModel.class).getConvertModelBySelf(file_id, type), new
                OnSubscriberCallBackListener() {


                    @Override
                    public void onStart() {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }

    /**
     * 提交模型信息
     *
     * @param file_id   文件id
     * @param hash      文件哈希
     * @param file_name 文件名称
     * @param length    文件长度
     * @param id        用户id
     * @param device    用户
     * @param type      操作类型
     * @param phone     手机号
     */
    public void postSpdvModel(String file_id, String hash, String file_name, long length, String id, String device,
                              String type
            , String phone, final IOAuthCallBack ioAuthCallBack) {
        // All eight values go to the service as separate arguments in the order they are received,
        // with length kept as a long.
        addCompositeSubscription(getRetrofit(FileModel.class).postSpdvModel(file_id, hash, file_name, length, id, device,
                        type, phone),
                new OnSubscriberCallBackListener() {


                    @Override
                    public void onStart() {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onStart();
                    }

                    @Override
                    public void onCompleted(BaseEntity result) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onSuccess(new Gson().toJson(result));
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (ioAuthCallBack != null)
                            ioAuthCallBack.onFailue(throwable.getMessage());
                    }
                });
    }
}
