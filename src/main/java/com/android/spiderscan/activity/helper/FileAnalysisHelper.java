/*
 * Takes a local model file through a server pipeline and opens the result in
 * MessageDialogActivity. A file-based setParam hashes the file, and startAnalysis then asks the
 * server whether that hash is known. A known hash goes straight to getBIM3DModelFile. Otherwise
 * the file is uploaded in chunks by FileUploadHelper on a worker thread, mHandler receives the
 * result, and putFile, getConvertModelBySelf or postSpdvModel register it before getBIM3DModelFile
 * runs. Depending on mModelType, that step opens an online preview, or starts a 5-second Timer
 * poll that opens a viewer once conversion finishes. The steps share mModelType, mFileHash,
 * mFileSize and mModelId, and most failures end in analysisError, which notifies the listener and
 * clears the click flags in shared preferences.
 */
package com.android.spiderscan.activity.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.entity.BIM3DModelFileEntity;
import com.android.spiderscan.mvp.entity.BIm3DModelConvertEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ConverVOdelBySelfEntity;
import com.android.spiderscan.mvp.entity.FileByHashEntity;
import com.android.spiderscan.mvp.entity.FileUploadEntity;
import com.android.spiderscan.mvp.entity.FileUploadStatus;
import com.android.spiderscan.mvp.entity.FileUploadUrl;
import com.android.spiderscan.mvp.entity.ModelConvertEntity;
import com.android.spiderscan.mvp.entity.ModelEntity;
import com.android.spiderscan.mvp.entity.RelationFileEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.FilePresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件解析
 */
public class FileAnalysisHelper {

    /**
     * Used for presenters, preferences, toasts and activity launches; every launch sets
     * FLAG_ACTIVITY_NEW_TASK, so starting an activity does not depend on mContext being an
     * Activity.
     */
    private Context mContext;
    /**
     * mModelId starts as "" so that convertModel looks the id up by group unless setParam(modelId,
     * description) filled it first. mFileHash is taken from file content in setParam and is reused
     * for the hash lookup and postSpdvModel.
     */
    private String mFileHash, mFilePath, mFileName, mModelId = "", mAddition;
    /**
     * Chooses branches: 3 skips self-conversion and opens the online preview, 1 opens a path-based
     * viewer after conversion, and any other value opens the model file list after conversion.
     */
    private int mModelType;
    /**
     * Passed to postSpdvModel; only the file-based setParam overloads set it, so it stays 0
     * otherwise.
     */
    private long mFileSize;
    private PermissionHelper mPermissionsChecker;
    /**
     * Runnable upload worker; getUploadFileStatus configures it through setParams and runs it on a
     * new Thread, and it reports back through mHandler.
     */
    private FileUploadHelper mFileHelper;
    // 错误提示
    private String mShowErrorTip = "文件解析失败";
    /**
     * Both presenters get null as the second argument; every result comes back through an
     * IOAuthCallBack.
     */
    private FilePresenter mFilePresenter;
    private BIMPresenter mBIMPresenter;
    /**
     * Optional; every notification below checks it for null first.
     */
    private OnFileAnalysisListener mOnFileAnalysisListener;
    // 是否为上传和解析
    private boolean mIsFileAnalysis = true;
    // 模型转换是否完成
    private boolean isConvertComplated, isIntoConvert;
    /**
     * Forwarded unchanged as the "IsAnalysis" extra on every MessageDialogActivity launch.
     */
    private boolean mIsAnalysis;

    /**
     * Same as the two-argument constructor with isAnalysis false.
     */
    public FileAnalysisHelper(Context context) {
        this(context, false);
    }

    /**
     * Creates the upload worker, the permission checker and both presenters once; all later steps
     * reuse them.
     */
    public FileAnalysisHelper(Context context, boolean isAnalysis) {
        this.mContext = context;
        this.mIsAnalysis = isAnalysis;
        mFileHelper = new FileUploadHelper();
        mPermissionsChecker = new PermissionHelper(context);
        mFilePresenter = new FilePresenter(context, null);
        mBIMPresenter = new BIMPresenter(context, null);
    }

    /**
     * The MD5 of the file content is computed here, on the calling thread. startAnalysis relies on
     * mFileHash, so this or the five-argument overload must run first.
     */
    public void setParam(String fileName, String filePath, long filesize, int modelType) {
        this.mFileName = fileName;
        this.mFilePath = filePath;
        this.mFileSize = filesize;
        this.mModelType = modelType;
        this.mFileHash = StringHelper.getMd5ByFile(new File(mFilePath));
    }

    /**
     * Same as the four-argument overload, and also stores description as mAddition, which later
     * goes out as the "Addition" extra for type-1 viewers.
     */
    public void setParam(String fileName, String filePath, long filesize, int modelType, String description) {
        this.mFileName = fileName;
        this.mFilePath = filePath;
        this.mFileSize = filesize;
        this.mModelType = modelType;
        this.mAddition = description;
        this.mFileHash = StringHelper.getMd5ByFile(new File(mFilePath));
    }

    /**
     * A non-empty modelId makes the type-1 branch of convertModel open the viewer directly instead
     * of looking the id up by group.
     */
    public void setParam(String modelId, String description) {
        this.mModelId = modelId;
        this.mAddition = description;
    }

    /**
     * Leaves mFileHash untouched. With isFileAnalysis false, the upload result goes to onCompleted
     * as a file URL and no model is registered.
     */
    public void setParam(boolean isFileAnalysis, String filePath) {
        this.mIsFileAnalysis = isFileAnalysis;
        this.mFilePath = filePath;
    }

    /**
     * Changes only the branch choice used by later steps, for example before calling
     * getBIM3DModelFile directly.
     */
    public void setParam(int modelType) {
        this.mModelType = modelType;
    }

    /**
     * 上传文件
     *
     * @param id           文件ID
     * @param fileName     文件名称
     * @param remark       说明
     * @param description  描述
     * @param imagePath    缩略图路径
     * @param modelGroupId 模型组ID
     */
    private void putFile(final String id, final String fileName, final String remark, final String description,
                         final String imagePath, final String modelGroupId) {
        // Registers the uploaded file under modelGroupId. On success, the model type decides
        // whether the model is saved at once or converted first.
        mFilePresenter.putFile(id, fileName, remark, description, imagePath, modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // A null entity, or an unsuccessful one, goes to analysisError.
                RelationFileEntity relationFileEntity = new Gson().fromJson(result, RelationFileEntity.class);
                if (relationFileEntity != null && relationFileEntity.isSuccess()) {
                    // Type 3 saves the model record directly with flag "1", the given remark, an
                    // empty addition and the stored hash and size.
                    if (mModelType == 3) {
                        postSpdvModel(fileName, "1", modelGroupId, mFileSize, imagePath, remark, "", mFileHash);
                    } else {
                        // 将文件转为转换模型
                        getConvertModelBySelf(relationFileEntity.getItem().getId(), relationFileEntity.getItem()
                                .getModelGroupId());
                    }
                } else {
                    analysisError();
                }
            }

            @Override
            public void onFailue(String result) {
                analysisError();
            }
        });
    }

    /**
     * 将文件转为转换模型
     * 字段	    类型	说明
     * modelFileId	string	文件id
     * modelGroupId	string	模型组id
     */
    private void getConvertModelBySelf(final String modelFileId, final String modelGroupId) {
        // Asks the server to convert the registered file. A null item or an empty uploadedModels
        // list counts as failure.
        mFilePresenter.getConvertModelBySelf(modelFileId, modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                ConverVOdelBySelfEntity converVOdelBySelfEntity = new Gson().fromJson(result, ConverVOdelBySelfEntity
                        .class);
                if (converVOdelBySelfEntity != null && converVOdelBySelfEntity.isSuccess()
                        && converVOdelBySelfEntity.getItem() != null) {
                    final List<ConverVOdelBySelfEntity.ItemBean.UploadedModelsBean> uploadedModels =
                            converVOdelBySelfEntity.getItem().getUploadedModels();
                    if (uploadedModels != null && uploadedModels.size() > 0) {
                        // Only the first uploaded model is used; its name, group id and image path
                        // feed postSpdvModel with flag "1" and an empty remark and addition.
                        ConverVOdelBySelfEntity.ItemBean.UploadedModelsBean uploadedModelsBean = uploadedModels.get
                                (0);
                        final String name = uploadedModelsBean.getName();
                        final String modelGroupId = uploadedModelsBean.getModelGroupId();
                        final String imagePath = (String) uploadedModelsBean.getImagePath();
                        postSpdvModel(name, "1", modelGroupId, mFileSize, imagePath, "", "", mFileHash);
                    } else {
                        analysisError();
                    }
                } else {
                    analysisError();
                }
            }

            @Override
            public void onFailue(String result) {
                analysisError();
            }
        });
    }

    /**
     * 保存模型信息
     * 字段	    类型	说明
     * name	    string	模型名称
     * flag	    string	类型标志
     * modelGroupId	string	模型组id
     * fileSize	    long	文件大小
     * imagePath	string	缩略图路径
     * remark	    string	说明
     * addition	    string	模型扩展信息
     * fileHash     string  文件的hash值
     */
    private void postSpdvModel(final String name, final String flag, final String modelGroupId,
                               final long fileSize, final String imagePath, final String remark,
                               final String addition, final String fileHash) {
        // Saves the model record. On success it continues with the caller's modelGroupId, because
        // nothing in the response is read except isSuccess.
        mFilePresenter.postSpdvModel(name, flag, modelGroupId, fileSize, imagePath, remark, addition, fileHash, new
                IOAuthCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        BaseEntity entity = new Gson().fromJson(result, BaseEntity.class);
                        if (entity != null && entity.isSuccess()) {
                            // Continues with isShowModelSave false through the one-argument
                            // overload.
                            getBIM3DModelFile(modelGroupId);
                        } else {
                            analysisError();
                        }
                    }

                    @Override
                    public void onFailue(String result) {
                        analysisError();
                    }
                });
    }

    /**
     * 获取模型文件，并根据模型类型进行在线预览或模型转换
     */
    public void getBIM3DModelFile(String modelGroupId) {
        // Default for the automatic pipeline: the save option is hidden in the viewer.
        getBIM3DModelFile(modelGroupId, false);
    }

    public void getBIM3DModelFile(String modelGroupId, final boolean isShowModelSave) {
        // Fetches the files in the group and uses only the first item. A missing, unsuccessful or
        // empty list goes to analysisError.
        mBIMPresenter.getBIM3DModelFile(modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                BIM3DModelFileEntity bim3DModelFileEntity = new Gson().fromJson(result, BIM3DModelFileEntity.class);
                if (bim3DModelFileEntity != null && bim3DModelFileEntity.isSuccess() && bim3DModelFileEntity.getItems
                        () != null && bim3DModelFileEntity.getItems().size() > 0) {
                    if (mModelType == 3) {
                        // 在线预览
                        String url = bim3DModelFileEntity.getItems().get(0).getUrl() + "?" + FileToolsHelper
                                .validate();
                        // The item URL plus "?" plus FileToolsHelper.validate() is encoded as a
                        // whole into the preview service's url parameter. For example, "A?x=1&y=2"
                        // becomes "A%3Fx%3D1%26y%3D2", so its '?' and '&' don't split the outer
                        // query.
                        String urlDispose = Constant.BaseUrlConstant.getOnlinePreviewUrl + "?url=" + URLEncoder.encode
                                (url);

                        Intent intent = new Intent(mContext, MessageDialogActivity.class);
                        intent.putExtra("Title", bim3DModelFileEntity.getItems().get(0).getName());
                        intent.putExtra("Url", urlDispose);
                        intent.putExtra("MessageType", 4);
                        intent.putExtra("IsAnalysis", mIsAnalysis);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        if (mOnFileAnalysisListener != null) {
                            // The listener receives the full preview URL here, while the other
                            // launch paths pass "".
                            mOnFileAnalysisListener.onCompleted(urlDispose);
                        }
                    } else {
                        // 拼接模型转换路径
                        String modelId = bim3DModelFileEntity.getItems().get(0).getId();
                        String modelGroupId = bim3DModelFileEntity.getItems().get(0).getModelGroupId();
                        String getModelFileGetPath = bim3DModelFileEntity.getItems().get(0).getModelPath();
                        // Falls back to "" when no token is stored, which leaves "&token=" empty
                        // in the URL.
                        String token = (String) SharedPrefHelper.getParameter(mContext, "Token", "");

                        // Appended directly after the base constant with no separator added here,
                        // and the path is not encoded. For group g, path p and token t the tail
                        // reads "modelGroupId=g&modelids=1&path=p&token=t".
                        String convertModelPath = Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" +
                                modelGroupId + "&modelids=1&path=" + getModelFileGetPath + "&token=" + token;

                        // Hands over to polling. The built path is only used later, by the type-1
                        // viewer.
                        convertModel(modelId, modelGroupId, convertModelPath, isShowModelSave);
                    }
                } else {
                    analysisError();
                }
            }

            @Override
            public void onFailue(String result) {
                analysisError();
            }
        });
    }

    /**
     * One-shot conversion check, unlike the timer poll in convertModel. Success needs a task state
     * whose successed, done and found flags are all true; any false flag counts as still
     * converting.
     */
    public void convertProcess(final String modelGroupId, final String fileName, final boolean isJump,
                               final FileModelHelper.OnFileModelListener fileModelListener) {
        mBIMPresenter.getBIM3DModelConvertProcess(modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                BIm3DModelConvertEntity convertEntity = new Gson().fromJson(result, BIm3DModelConvertEntity.class);
                if (convertEntity.isSuccess() && convertEntity.getItem() != null && convertEntity.getItem()
                        .getTaskState() != null && convertEntity.getItem().getTaskState().isSuccessed() &&
                        convertEntity.getItem().getTaskState().isDone() && convertEntity.getItem().getTaskState()
                        .isFound()) {
                    if (fileModelListener != null) {
                        fileModelListener.onSuccess();
                    }
                    // With isJump set, opens the model through modelFile with isConvert true, so a
                    // failure there shows the conversion toast instead of calling analysisError.
                    if (isJump) {
                        modelFile(modelGroupId, fileName, true);
                    }
                } else {
                    if (fileModelListener != null) {
                        fileModelListener.onFailue();
                    }
                    // Reports still-converting through fileModelListener and a toast only;
                    // mOnFileAnalysisListener is not told.
                    UIHelper.showToast(mContext, "模型正在转换中...");
                }
            }

            @Override
            public void onFailue(String result) {
                if (fileModelListener != null) {
                    fileModelListener.onFailue();
                }
                UIHelper.showToast(mContext, "模型转换失败，请在电脑端查看");
            }
        });
    }

    /**
     * 模型文件
     */
    private void modelFile(final String modelGroupId, final String fileName, final boolean isConvert) {
        // Keeps the save option hidden in the viewer.
        modelFile(modelGroupId, fileName, isConvert, false);
    }

    public void modelFile(final String modelGroupId, final String fileName, final boolean isConvert, final boolean
            isShowModelSave) {
        // Loads the group's files again and passes the raw response JSON to the viewer as the
        // "Json" extra with MessageType 2. mModelId may still be "" here.
        mBIMPresenter.getBIM3DModelFile(modelGroupId, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                BIM3DModelFileEntity bim3DModelFileEntity = new Gson().fromJson(result, BIM3DModelFileEntity.class);
                if (bim3DModelFileEntity != null && bim3DModelFileEntity.isSuccess() && bim3DModelFileEntity.getItems
                        () != null && bim3DModelFileEntity.getItems().size() > 0) {
                    Intent intent = new Intent(mContext, MessageDialogActivity.class);
                    intent.putExtra("Title", fileName);
                    intent.putExtra("Json", result);
                    intent.putExtra("ModelGroupId", modelGroupId);
                    intent.putExtra("ModelId", mModelId);
                    intent.putExtra("IsShowModelSave", isShowModelSave);
                    intent.putExtra("MessageType", 2);
                    intent.putExtra("IsAnalysis", mIsAnalysis);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    if (mOnFileAnalysisListener != null) {
                        mOnFileAnalysisListener.onCompleted("");
                    }
                } else {
                    // isConvert picks the error handling: a toast alone, leaving the listener and
                    // preferences as they are, or the full analysisError path.
                    if (isConvert) {
                        UIHelper.showToast(mContext, "模型转换失败，请在电脑端查看");
                    } else {
                        analysisError();
                    }
                }
            }

            @Override
            public void onFailue(String result) {
                if (isConvert) {
                    UIHelper.showToast(mContext, "模型转换失败，请在电脑端查看");
                } else {
                    analysisError();
                }
            }
        });
    }

    // 定时器
    private Timer mTimer = new Timer();

    /**
     * 每5秒查询一次模型转换过程，转换完成或查询失败后取消
     */
    private void convertModel(final String id, final String modelGroupId, final String path,
                              final boolean isShowModelSave) {
        // Recreates the timer after an earlier cancelTimer, because scheduling on a cancelled
        // Timer throws IllegalStateException.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // 判断模型转换是否完成
        isConvertComplated = false;
        isIntoConvert = false;
        // The first tick runs at once and then every 5000 ms on the Timer's own background thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isIntoConvert blocks a new request while one is still pending, so slow replies
                // don't pile up across ticks.
                if (!isConvertComplated && !isIntoConvert) {
                    isIntoConvert = true;
                    mBIMPresenter.getBIM3DModelConvertProcessBySelf(id, modelGroupId, new IOAuthCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            ModelConvertEntity convertEntity = new Gson().fromJson(result, ModelConvertEntity.class);
                            if (convertEntity != null && convertEntity.isSuccess() && convertEntity.getItem() !=
                                    null && convertEntity.getItem().getTaskState() != null) {
                                ModelConvertEntity.ItemBean.TaskStateBean taskState = convertEntity.getItem()
                                        .getTaskState();
                                // 模型转换完成
                                if (!taskState.isDone() || !taskState.isFound() || !taskState.isSuccessed()) {
                                    isIntoConvert = false;
                                    isConvertComplated = false;
                                } else {
                                    // The timer is cancelled before the viewer opens, so no
                                    // further tick starts another request.
                                    isConvertComplated = true;
                                    isIntoConvert = false;
                                    cancelTimer();
                                    // 判断模型类型
                                    if (mModelType == 1) {
                                        if (!TextUtils.isEmpty(mModelId)) {
                                            Intent intent = new Intent(mContext, MessageDialogActivity.class);
                                            intent.putExtra("Title", mFileName);
                                            intent.putExtra("Url", path + "&d2=1");
                                            intent.putExtra("Addition", mAddition);
                                            intent.putExtra("ModelId", mModelId);
                                            intent.putExtra("IsShowModelSave", isShowModelSave);
                                            intent.putExtra("MessageType", 3);
                                            intent.putExtra("IsAnalysis", mIsAnalysis);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            mContext.startActivity(intent);
                                            if (mOnFileAnalysisListener != null) {
                                                mOnFileAnalysisListener.onCompleted("");
                                            }
                                        } else {
                                            // 根据模型组ID获取模型ID
                                            mBIMPresenter.getModelIdByGroupId(modelGroupId, new IOAuthCallBack() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onSuccess(String result) {
                                                    ModelEntity modelEntity = new Gson().fromJson(result,
                                                            ModelEntity.class);
                                                    if (modelEntity.isSuccess() && modelEntity.getData() !=
                                                            null) {
                                                        // Written back to the field, so later launches from
                                                        // this helper, such as modelFile, reuse the resolved
                                                        // id.
                                                        FileAnalysisHelper.this.mModelId = modelEntity.getData().getId();
                                                        Intent intent = new Intent(mContext,
                                                                MessageDialogActivity.class);
                                                        intent.putExtra("Title", mFileName);
                                                        intent.putExtra("Url", path + "&d2=1");
                                                        intent.putExtra("Addition", mAddition);
                                                        intent.putExtra("ModelId", mModelId);
                                                        intent.putExtra("IsShowModelSave", isShowModelSave);
                                                        intent.putExtra("MessageType", 3);
                                                        intent.putExtra("IsAnalysis", mIsAnalysis);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        mContext.startActivity(intent);
                                                        if (mOnFileAnalysisListener != null) {
                                                            mOnFileAnalysisListener.onCompleted("");
                                                        }
                                                    } else {
                                                        // A lookup failure only shows a toast; neither the
                                                        // listener nor analysisError is called.
                                                        UIHelper.showToast(mContext, "文件不存在");
                                                    }
                                                }

                                                @Override
                                                public void onFailue(String result) {
                                                    UIHelper.showToast(mContext, "文件不存在");
                                                }
                                            });
                                        }
                                    } else {
                                        // 其他类型，打开模型文件
                                        modelFile(modelGroupId, mFileName, false);
                                    }
                                }
                            } else {
                                // An unparsable or unsuccessful reply is treated like an
                                // unfinished conversion and is retried on the next tick.
                                isIntoConvert = false;
                                isConvertComplated = false;
                            }
                        }

                        @Override
                        public void onFailue(String result) {
                            // A request failure marks the poll complete without cancelling the
                            // timer, so the next tick cancels it through the else branch below.
                            isConvertComplated = true;
                            isIntoConvert = false;
                            analysisError();
                        }
                    });
                } else {
                    // Reached when a tick finds the poll complete, for example after the onFailue
                    // above. It resets both flags and stops the timer.
                    if (isConvertComplated) {
                        isConvertComplated = false;
                        isIntoConvert = false;
                        cancelTimer();
                    }
                }
            }
        }, 0, 5000);
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        // Public so that polling can be stopped from outside. After this, convertModel can still
        // create a fresh Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 根据时间戳和用户ID生成模型组ID
     */
    private String createUid() {
        // For time 123 and user id 45, the MD5 of "12345" is lowercased and prefixed with "spdv".
        String timeStamp = String.valueOf(System.currentTimeMillis());
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(mContext, "UserInfoEntity",
                UserInfoEntity.class);
        if (userInfoEntity != null && userInfoEntity.isSuccess() && userInfoEntity.getItem() != null) {
            String uid = timeStamp + userInfoEntity.getItem().getUserId();
            uid = StringHelper.md5(uid).toLowerCase();
            return "spdv" + uid;
        } else {
            // Without a stored, successful user record the group id is "", and putFile still goes
            // ahead with it.
            return "";
        }
    }

    /**
     * Resets the hash, code and link-click keys to their empty values in shared preferences.
     */
    public void clearData() {
        // 清除数据
        SharedPrefHelper.setParameter(mContext, "ModelHash", "");
        SharedPrefHelper.setParameter(mContext, "ModelCode", "");
        SharedPrefHelper.setParameter(mContext, "IsClickLink", false);
    }

    /**
     * Shared failure sink: it tells the listener, clears the file and link click flags and
     * clearData's keys, then toasts mShowErrorTip.
     */
    private void analysisError() {
        if (mOnFileAnalysisListener != null) {
            mOnFileAnalysisListener.onFail();
        }
        // 清除选择文件操作
        SharedPrefHelper.setParameter(mContext, "IsClickFile", false);
        SharedPrefHelper.setParameter(mContext, "IsClickLink", false);
        // 清除数据
        clearData();
        UIHelper.showToast(mContext, mShowErrorTip);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this helper, so that
     * thread must have one. The messages below are then handled on it, not on the upload thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be the JSON String of the response. getUploadFileStatus posts 8004 and
            // 8003, and the upload worker holds this handler as well; any other code is ignored.
            switch (msg.what) {
                case 8001:
                    // 文件上传完毕 msg.obj-返回的JSON
                    FileUploadEntity fileUploadEntity = new Gson().fromJson((String) msg.obj, FileUploadEntity.class);
                    // The upload result gives the file id, name and URL. A missing item goes to
                    // analysisError.
                    if (fileUploadEntity != null && fileUploadEntity.getItem() != null) {
                        String useId = fileUploadEntity.getItem().getId();
                        String fileName = fileUploadEntity.getItem().getName();
                        String filePath = fileUploadEntity.getItem().getUrl();

                        // When mIsFileAnalysis is true, a fresh group id is created and the file
                        // is registered with an empty remark and image path, starting the model
                        // chain.
                        if (mIsFileAnalysis) {
                            // 生成模型组ID
                            String modelGroupId = createUid();
                            // 上传文件
                            putFile(useId, fileName, "", "模型", "", modelGroupId);
                        } else {
                            // Upload-only mode: the file URL goes to the listener and the chain
                            // stops here.
                            if (mOnFileAnalysisListener != null) {
                                mOnFileAnalysisListener.onCompleted(filePath);
                            }
                        }
                    } else {
                        analysisError();
                    }
                    break;
                // The server already has every chunk, so the file id, name and URL come from the
                // nested file of the status response, and the upload step is skipped.
                case 8004:
                    // 文件已经上传完毕
                    FileUploadStatus fileStatus = new Gson().fromJson((String) msg.obj, FileUploadStatus.class);
                    if (fileStatus != null && fileStatus.getItem() != null && fileStatus.getItem().getFile() != null) {
                        String useIdAlready = fileStatus.getItem().getFile().getId();
                        String fileNameAlready = fileStatus.getItem().getFile().getName();

                        if (mIsFileAnalysis) {
                            // 生成模型组ID
                            String modelGroupId = createUid();
                            // 上传文件
                            putFile(useIdAlready, fileNameAlready, "", "模型", "", modelGroupId);
                        } else {
                            String filePath = fileStatus.getItem().getFile().getUrl();
                            if (mOnFileAnalysisListener != null) {
                                mOnFileAnalysisListener.onCompleted(filePath);
                            }
                        }
                    } else {
                        analysisError();
                    }

                    break;
                case 8003:
                    // The status request came back unsuccessful.
                    analysisError();
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener; null turns all notifications off.
     */
    public void setOnFileAnalysisListener(OnFileAnalysisListener onFileAnalysisListener) {
        this.mOnFileAnalysisListener = onFileAnalysisListener;
    }

    /**
     * onStart marks the beginning, onCompleted carries a preview or file URL or "" after a viewer
     * launch, and onFail comes only from analysisError.
     */
    public interface OnFileAnalysisListener {

        void onStart();

        void onCompleted(String filePath);

        void onFail();
    }


    // 开始分析：先判断文件是否已在服务器上
    public void startAnalysis() {
        // The listener is told before the hash request goes out.
        if (mOnFileAnalysisListener != null) {
            mOnFileAnalysisListener.onStart();
        }
        // 判断文件是否在服务器上存在
        getFileByHash();
    }

    // 仅通知开始
    public void start() {
        // Notifies the listener without sending any request.
        if (mOnFileAnalysisListener != null) {
            mOnFileAnalysisListener.onStart();
        }
    }

    /**
     * 判断文件是否在服务器上存在
     */
    public void getFileByHash() {
        // A known server copy needs code 200 and non-null data, and its group id is reused
        // directly. Any other reply, a failure, or an exception thrown while issuing the request
        // falls back to uploading.
        try {
            mFilePresenter.getFileByHash(mFileHash, new IOAuthCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    FileByHashEntity fileByHashEntity = new Gson().fromJson(result, FileByHashEntity.class);
                    if (fileByHashEntity != null && fileByHashEntity.getCode() == 200 && fileByHashEntity.getData()
                            != null) {
                        // 利用文件的modelGroupId进行文件解析
                        String modelGroupId = fileByHashEntity.getData().getModelGroupId();
                        getBIM3DModelFile(modelGroupId);
                    } else {
                        uploadFile();
                    }
                }

                @Override
                public void onFailue(String result) {
                    uploadFile();
                }
            });
        } catch (Exception e) {
            uploadFile();
        }
    }

    /**
     * 以下为上传文件的方法
     */
    public void uploadFile() {
        // 判断权限
        if (mPermissionsChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && mPermissionsChecker
                .hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Both read and write storage permissions must already be granted to go straight to
            // the upload URL.
            getUploadUrl();
        } else {
            // Requests the two permissions; the listeners below decide what happens next.
            mPermissionsChecker.getPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE);
            mPermissionsChecker.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    // Continues the pipeline once the permissions are granted.
                    getUploadUrl();
                }
            });
            mPermissionsChecker.setOnNegativeButtonClickListener(new PermissionHelper.OnNegativeButtonClickListener() {
                @Override
                public void onNegativeButtonClick() {
                    // Declining only shows a toast, so the listener gets no onFail after its
                    // onStart.
                    UIHelper.showToast(mContext, "只有同意权限，才能上传");
                }
            });
        }
    }

    /**
     * 获取上传文件路径
     */
    private void getUploadUrl() {
        // The item string is the upload target. An empty item, or a request failure, goes to
        // analysisError.
        mFilePresenter.getUploadUrl(new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                FileUploadUrl fileUploadUrl = new Gson().fromJson(result, FileUploadUrl.class);
                if (!TextUtils.isEmpty(fileUploadUrl.getItem())) {
                    String token = (String) SharedPrefHelper.getParameter(mContext, "Token", "");
                    String tokenType = (String) SharedPrefHelper.getParameter(mContext, "TokenType"
                            , "");
                    // Builds the auth value as "type token"; for example "Bearer" and "abc" give
                    // "Bearer abc". With neither stored it is a single space.
                    String uploadToken = tokenType + " " + token;
                    getUploadFileStatus(fileUploadUrl.getItem(), uploadToken, new File(mFilePath));
                } else {
                    analysisError();
                }
            }

            @Override
            public void onFailue(String result) {
                analysisError();
            }
        });
    }

    /**
     * 获取上传文件的状态
     *
     * @param uploadFileUrl
     */
    private void getUploadFileStatus(final String uploadFileUrl, final String uploadToken, final File upLoadFile) {
        // The file is hashed again here, separately from mFileHash, and the worker's chunk split
        // is sent so the server can report which chunks it still lacks.
        mFilePresenter.getUploadFileStatus(StringHelper.getMd5ByFile(upLoadFile), mFileHelper.getFileChuncks
                (upLoadFile), new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                FileUploadStatus fileUploadStatus = new Gson().fromJson(result, FileUploadStatus.class);
                if (fileUploadStatus.isSuccess()) {
                    FileUploadStatus.ItemBean item = fileUploadStatus.getItem();
                    // A status of 2 means the server already holds the file, so the chain skips
                    // uploading and continues through message 8004.
                    if (item.getStatus() == 2) {
                        // 文件已经上传过了
                        Message message = new Message();
                        message.obj = result;
                        message.what = 8004;
                        mHandler.sendMessage(message);
                    } else {
                        // 上传
                        String filePath = upLoadFile.getAbsolutePath();
                        // The name is the text after the last '/', and the extension is the text
                        // from the last '.' including the dot. For example, /a/b/m.rvt gives m.rvt
                        // and .rvt. A name without a dot gives an empty extension.
                        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                        int dotIndex = fileName.lastIndexOf(".");
                        String fileExtension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";

                        // Before running, the worker receives the auth value, the file path, the
                        // chunks not yet uploaded, the status, the target URL, the name and
                        // extension, "1", and this class's handler.
                        mFileHelper.setParams(uploadToken, "");
                        mFileHelper.setParams(filePath, item.getUnUploadChunks(), item.getStatus());
                        mFileHelper.setParams(uploadFileUrl, fileName, fileExtension, String.valueOf(1), mHandler);
                        // The upload runs off the calling thread, and its outcome comes back
                        // through mHandler.
                        Thread thread = new Thread(mFileHelper);
                        thread.start();
                    }
                } else {
                    // An unsuccessful status reply goes to the handler as 8003, which ends in
                    // analysisError.
                    Message message = new Message();
                    message.obj = result;
                    message.what = 8003;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailue(String result) {
                // A failed status request ends the chain directly, without going through the
                // handler.
                analysisError();
            }
        });
    }
}
