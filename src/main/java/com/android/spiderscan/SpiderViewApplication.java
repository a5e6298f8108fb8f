/*
 * Sets up the app process and supplies app-wide settings and response parsing. MultiDex is
 * installed when the base context is attached. Then init runs parent setup, share platforms, push
 * registration with notification-click routing, the X5 web core, and a storage root folder, in
 * that order. BaseApplication overrides give the base URL, the folder name, the first page index 1
 * and page size 20. The three getResultRequest*Model methods turn raw response text into a
 * BaseResultModel, each with its own success rule: code 200 for list and detail, and a boolean
 * status for object.
 */
package com.android.spiderscan;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.setting.PushTextActivity;
import com.android.spiderscan.andserver.util.FileUtils;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.models.BaseResultModel;
import com.android.spiderscan.utils.Constant;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.andserver.util.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe：整个Application的初始设置
 *
 */
public class SpiderViewApplication extends BaseApplication {

    /**
     * Storage root for app files, null until initRootPath runs; getRootDir returns it as is, so
     * callers before init see null.
     */
    private File mRootDir;

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void init() {
        // Parent setup runs before the share/push, X5 and folder setup below.
        super.init();
        initUmeng();

        initQbSdk();

        //初始化文件目录
        initRootPath();
    }

    @Override
    public File getRootDir() {
        return mRootDir;
    }

    /**
     * 获取文件目录
     */
    private void initRootPath() {
        // Guard makes the method idempotent: a second call keeps the folder chosen the first time
        // instead of recomputing it.
        if (mRootDir != null) return;
        // Picks external storage when FileUtils reports it available, otherwise the internal files
        // dir; either way the getFileFolder subfolder is appended, e.g. internal files dir becomes
        // <files dir>/spdview.
        if (FileUtils.storageAvailable())
        //优先保存到SD卡中
            mRootDir = Environment.getExternalStorageDirectory();
        else
        //如果SD卡不存在就保存到应用包目录下
            mRootDir = getFilesDir();
        mRootDir = new File(mRootDir, getFileFolder());
        // Creates the folder on disk so callers can write into it without checking first.
        IOUtils.createFolder(mRootDir);
    }

    @Override
    public String getBaseUrl() {
        return Constant.BaseUrlConstant.getBaseUrl;
    }

    @Override
    public void sendDefaultTracker(String... params) {

    }

    @Override
    public String getAbsolutePath() {
        // Always the external storage root, unlike mRootDir, which may fall back to internal
        // storage and includes the spdview subfolder.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    public String getFileFolder() {
        return "spdview";
    }

    @Override
    public int getFirstPageIndex() {
        // Paging starts at 1, not 0, with 20 items per page by default.
        return 1;
    }

    @Override
    public int getFirstPageSize() {
        return 20;
    }

    private void initUmeng() {

        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
        UMShareAPI.get(this);

        Config.isJumptoAppStore = true;

        // Registers app credentials for three share platforms, all read from
        // Constant.UmengConstant.
        PlatformConfig.setWeixin(Constant.UmengConstant.WX_APP_ID, Constant.UmengConstant.WX_APP_SECERT);
        PlatformConfig.setQQZone(Constant.UmengConstant.QQ_APP_ID, Constant.UmengConstant.QQ_APP_SECERT);
        PlatformConfig.setSinaWeibo(Constant.UmengConstant.SINA_APP_KEY, Constant.UmengConstant.SINA_APP_SECERT, Constant.UmengConstant.SINA_APP_RDEIRECT_Url);

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                1, "YOUR_UMENG_MESSAGE_SECRET");

        //获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        //消息送达目标
        UmengMessageHandler umengMessageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                return super.getNotification(context, msg);
            }
        };
        // The handler only delegates to the library defaults, so received messages and
        // notifications behave as the library would without it.
        mPushAgent.setMessageHandler(umengMessageHandler);

        //dealWithCustomAction方法会在sdk打开通知消息且消息内容是自定义行为是回调
        UmengNotificationClickHandler mUmengNotificationClickHandler = new UmengNotificationClickHandler() {
            /**
             * 只有点击通知启动App才会回调
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Reads body and extra from the raw push payload; without extra the click does
                // nothing, and a missing type in extra defaults to "3", the message dialog.
                JSONObject body = JSONHelper.getJsonObject(msg.getRaw(), "body");
                JSONObject extra = JSONHelper.getJsonObject(msg.getRaw(), "extra");
                if (extra == null) {
                    return;
                }
                String type = JSONHelper.get(extra, "type", "3");

                Intent intent = new Intent();
                // Type "1" opens a text page with the body title, body text and the custom
                // payload; "2" opens a web page; "3" opens the message dialog.
                switch (type) {
                    case "1":
                        String title = JSONHelper.get(body, "title", "");
                        String text = JSONHelper.get(body, "text", "");
                        intent.setClass(context, PushTextActivity.class);
                        intent.putExtra("Title", title);
                        intent.putExtra("Desc", text);
                        intent.putExtra("Text", msg.custom);
                        break;
                    case "2":
                        String infoUrl = msg.custom;
                        if (TextUtils.isEmpty(infoUrl)) {
                            infoUrl = Constant.BaseUrlConstant.getBaseUrl;
                        }
                        if (!infoUrl.startsWith("http")) {
                            infoUrl = "http://" + infoUrl;
                        }
                        intent.setClass(context, WebViewActivity.class);
                        intent.putExtra("Url", infoUrl);
                        break;
                    case "3":
                        intent.setClass(context, MessageDialogActivity.class);
                        break;
                        default:
                            break;
                }
                // NEW_TASK is needed because the callback's context is not guaranteed to be an
                // Activity, and starting an activity from a non-Activity context without it
                // throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        };
        //使用自定义的NotificationHandler，来结合友盟统计处理消息通知
        mPushAgent.setNotificationClickHandler(mUmengNotificationClickHandler);
        //小米通道
        MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        // 华为通道
        HuaWeiRegister.register(this);
        //OPPO通道
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }


    /**
     * 初始化腾讯浏览服务
     */
    private void initQbSdk() {
        //搜集本地tbs内核信息并上报服务器，服务器返回结果决定使用哪个内核。
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults (font scale 1 among them) before
        // returning, so system font-size settings do not scale the app's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 分包
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Runs in attachBaseContext, before onCreate and init, so classes in secondary dex files
        // can be loaded by the time any setup code needs them.
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public BaseResultModel getResultRequestListModel(String result) {
        // Accepts two input shapes: a bare JSON array, or an object with code and data.
        BaseResultModel model = new BaseResultModel();
        // Plain substring test on the raw text, not a key check: text lacking either word is
        // parsed as a bare array and counted as success, e.g. "[{...}]"; {"code":200,"data":[...]}
        // goes to the object branch.
        if (!(result.contains("code") && result.contains("data"))) {
            model.mIsSuccess = true;
            JSONArray array = JSONHelper.getStringToJsonArray(result);
            List<JSONObject> list = JSONHelper.getList(array);
            model.mList = list;
        } else {
            JSONObject object = JSONHelper.getStringToJson(result);
            int resultCode = JSONHelper.get(object, "code", 0);

            // Success only for code 200; a missing code reads as 0, so it counts as failure.
            model.mIsSuccess = resultCode == 200;
            model.mResultCode = resultCode;
            // data as an array is used directly, data as an object is flattened below, and absent
            // data gives an empty list; any other data type leaves mList as BaseResultModel set
            // it.
            Object obj = object.opt("data");
            if (obj != null) {
                if (obj instanceof JSONArray) {
                    List<JSONObject> list = JSONHelper.getList(object, "data");
                    model.mList = list;
                }
                if (obj instanceof JSONObject) {
                    JSONObject data = JSONHelper.getJsonObject(object, "data");
                    // The merged list holds all sortViewModels items first, then all
                    // fileViewModels items; each item is tagged viewModelsType "1" or "0" so
                    // FileListAdapter can pick the icon and text for each row.
                    List<JSONObject> list = new ArrayList<>();
                    List<JSONObject> sortViewModels = JSONHelper.getList(data, "sortViewModels");
                    // timeSort is followed by reverse, so each group ends up in the opposite of
                    // the order timeSort(..., false) produces.
                    StringHelper.timeSort(sortViewModels, false);
                    //按时间正序排序
                    Collections.reverse(sortViewModels);
                    for (JSONObject js : sortViewModels) {
                        try {
                            //假如含有该字段以后更新就不需要在这里额外添加该字段
                            js.put("viewModelsType", "1");
                            list.add(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    List<JSONObject> fileViewModels = JSONHelper.getList(data, "fileViewModels");
                    StringHelper.timeSort(fileViewModels, false);
                    //按时间正序排序
                    Collections.reverse(fileViewModels);
                    for (JSONObject js : fileViewModels) {
                        try {
                            //假如含有该字段以后更新就不需要在这里额外添加该字段
                            js.put("viewModelsType", "0");
                            list.add(js);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    model.mList = list;
                }
            } else {
                // Absent data still yields a non-null, empty list for callers.
                model.mList = new ArrayList<>();
            }
        }

        return model;
    }

    @Override
    public BaseResultModel getResultRequestDetailModel(String result) {
        BaseResultModel model = new BaseResultModel();

        // Success is code 200; the data object and message are copied, mIsHasData is always false
        // here, and the raw text is kept in mFullResult.
        JSONObject object = JSONHelper.getStringToJson(result);
        int resultPosition = JSONHelper.get(object, "code", 0);
        model.mIsSuccess = resultPosition == 200;
        model.mJsonData = JSONHelper.getJsonObject(object, "data");
        model.mMessage = JSONHelper.get(object, "message", "");
        model.mIsHasData = false;
        model.mResultCode = resultPosition;
        model.mFullResult = result;

        return model;
    }

    @Override
    public BaseResultModel getResultRequestObjectModel(String result) {
        BaseResultModel model = new BaseResultModel();

        JSONObject object = JSONHelper.getStringToJson(result);
        // Success comes from a boolean status field, not from code; a missing or false status
        // leaves mIsSuccess unchanged.
        if (JSONHelper.get(object, "status", false)) {
            model.mIsSuccess = true;
        }
        // code is still stored even though it does not decide success.
        model.mResultCode = JSONHelper.get(object, "code", 0);
        JSONObject jsonObject = JSONHelper.getJsonObject(object, "data");
        // A missing data object is replaced by an empty one, so the result list ends up empty
        // rather than null.
        if (jsonObject == null) jsonObject = new JSONObject();
        // Entries from list come first, then entries from master, each stored as its JSON text;
        // e.g. a list of 2 and a master of 1 gives 3 strings.
        List<Object> list = new ArrayList<>();
        // getJSONObject throws if an element is not an object; the catch then ends both loops and
        // keeps the strings added before it.
        try {
            JSONArray listArray = jsonObject.optJSONArray("list");
            if (listArray != null) {
                for (int j = 0; j < listArray.length(); j++) {
                    list.add(listArray.getJSONObject(j).toString());
                }
            }
            JSONArray viewArray = jsonObject.optJSONArray("master");
            if (viewArray != null) {
                for (int viewIndex = 0; viewIndex < viewArray.length(); viewIndex++) {
                    list.add(viewArray.getJSONObject(viewIndex).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.mObjectList = list;
        return model;
    }
}
