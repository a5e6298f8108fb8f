/*
 * Builds a bottom share popup and sends a web link through the Umeng social SDK or to in-app
 * friends. The constructor inflates the popup and wires its switches, radio group and platform
 * buttons. showSharePopupWindow resets per-session state: watermark off, a fresh visit code, an
 * empty remark and public mode. A platform tap stores the target in mPlatform and fires
 * OnShareListener.onShareStart. doShareAction then sends a UMWeb built from the fields that
 * setShareParameter fills in. Two singleton callback holders bring results back from
 * LinkListActivity (the chosen friend ids) and from the watermark web page (the watermark id).
 */
package com.android.spiderscan.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.mine.LinkListActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.view.SwitchButton;
import com.android.spiderscan.listener.ShareLinkCallbackListener;
import com.android.spiderscan.listener.WaterMarkCallbackListener;
import com.android.spiderscan.utils.Constant;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

/**
 * @description 分享工具类
 */
public class ShareHelper {

    private LinearLayout mLlShareLayout; // 分享布局
    private TextView mTxtWaterMark; // 水印文本
    private SwitchButton mSbInformation; // 设置是包含信息
    /**
     * Written by the information switch's listener, which initPopupWindow installs before
     * switching it on.
     */
    private boolean mIsInformation; // 是否包含信息
    private SwitchButton mSbDownload; // 设置是否可下载
    private boolean mIsDownload; // 是否可下载
    private SwitchButton mSbWaterMark; // 设置是否水印功能
    private boolean mIsWaterMark; // 是否水印
    /**
     * Filled only by a successful watermark callback; neither turning the switch off nor reopening
     * the popup clears it.
     */
    private String mWaterMarkId; // 水印的Id
    private RadioGroup mRgSetting; // 私密设置
    private RadioButton mRbPrivate; // 私密分享
    private EditText mEtRemark; // 备注
    /**
     * "0" means public and "1" means private; the radio group listener sets it, and getVisitCode
     * and setShareParameter read it.
     */
    private String mShareType; // 公开（Public），私密（Private）否
    /**
     * Regenerated each time the popup opens, so one code belongs to one popup session.
     */
    private String mVisitCode; // 访问码
    /**
     * Set by the friend-picker callback and reset to "" after a friend send in doShareAction.
     */
    private String mLinkUserIds; // 朋友的Id
    private TextView mTxtFirend; // 朋友
    private Context mContext;  // 上下文

    private String mTitle;  // 标题
    private String mThumb; // 缩略图的Url
    private String mDesc; // 描述
    private String mUrl; // 网页的Url

    private PermissionHelper mPermissionHelper; // 动态权限帮助类
    private PopupWindow mPopupWindow; // 分享的底部弹出框
    /**
     * Package-private; holds the last tapped platform so doShareAction knows where to send.
     */
    SHARE_MEDIA mPlatform; // 平台名称

    private OnShareListener mOnShareListener; // 分享监听对象

    /***
     * 构造函数
     * @param context
     * 上下文
     */
    public ShareHelper(Context context) {
        // 变量
        mIsInformation = false;
        mIsDownload = false;
        mIsWaterMark = false;
        // Starting in public mode makes getVisitCode return "" until private sharing is chosen.
        mShareType = "0";
        mLinkUserIds = "";
        // 对象
        mContext = context;
        mPermissionHelper = new PermissionHelper(mContext);

        // Must run before setEnabledDownload, because initPopupWindow is what assigns mSbDownload;
        // the next call would fail on a null switch without it.
        initPopupWindow();
        // The download switch starts unchecked and disabled until a caller enables it.
        setEnabledDownload(false);
    }

    /***
     * 获取包含作品的信息
     * @return
     */
    public boolean isInformation() {
        return mIsInformation;
    }

    /***
     * 获取是否可下载的状态
     * @return
     */
    public boolean isDownload() {
        return this.mIsDownload;
    }

    /***
     * 获取是否水印的状态
     * @return
     */
    public boolean isWaterMark() {
        return mIsWaterMark;
    }

    /***
     * 设置是否可下载
     * @param isDownload
     */
    public void setEnabledDownload(boolean isDownload) {
        // Always unchecks first, so enabling the switch leaves it off and disabling it cannot
        // leave a stale checked state.
        mSbDownload.setChecked(false);
        mSbDownload.setEnabled(isDownload);
    }
    /***
     * 获取访问码
     * @return
     */
    public String getVisitCode() {
        // In private mode with code "7k2p" this returns "7k2p"; in public mode it returns ""
        // whatever code was generated.
        return mShareType.equals("0") ? "" : mVisitCode;
    }
    /***
     * 获取水印的Id
     * @return
     */
    public String getWaterMarkId() {
        return mWaterMarkId;
    }
    /***
     * 获取分享类型
     * @return
     */
    public String getShareType() {
        return mShareType;
    }

    /***
     * 隐藏私密设置
     */
    public void hidePrivateShare() {
        mRbPrivate.setVisibility(View.GONE);
    }
    /***
     * 显示私密设置
     */
    public void showPrivateShare() {
        mRbPrivate.setVisibility(View.VISIBLE);
    }
    /***
     * 隐藏分享的布局
     */
    public void hideShareLayout() {
        mLlShareLayout.setVisibility(View.GONE);
    }
    /***
     * 隐藏分享给朋友
     */
    public void hideShareFirend() {
        mTxtFirend.setVisibility(View.GONE);
    }
    /***
     * 隐藏水印功能
     */
    public void hideWaterMark() {
        mTxtWaterMark.setVisibility(View.GONE);
        mSbWaterMark.setVisibility(View.GONE);
    }
    /***
     * 显示水印功能
     */
    public void showWaterMark() {
        mTxtWaterMark.setVisibility(View.VISIBLE);
        mSbWaterMark.setVisibility(View.VISIBLE);
    }
    /***
     * 获取发给朋友的Id
     * @return
     */
    public String getLinkUserIds() {
        return mLinkUserIds;
    }
    /***
     * 设置分享的参数
     * @param thumb
     * 图
     * @param title
     * 标题
     * @param remark
     * 备注
     * @param url
     * 网页地址
     */
    public void setShareParameter(String thumb,String title,String remark,String url){
        // The image URL is the base URL plus a fixed asset path, so every share shows the same
        // thumbnail.
        mThumb = Constant.BaseUrlConstant.getBaseUrl+ "assets/images/index/zhizhu.png";
        // Title "Plan A" gives "蜘蛛看看-Plan A"; a null or empty title gives just "蜘蛛看看".
        mTitle = TextUtils.isEmpty(title) ? "蜘蛛看看" : "蜘蛛看看" + "-" + title;
        // Reads mShareType and mVisitCode as they are now, so call this after the user picks
        // public or private. A private share with code "7k2p" and remark "v2" gives
        // "访问码：7k2p\n备注：v2"; an empty remark falls back to the app blurb.
        mDesc = (mShareType.equals("0") ? "" : "访问码：" + mVisitCode + "\n") + "备注：" + (TextUtils.isEmpty(remark) ? "蜘蛛看看是一款免费快速查看分享图纸和模型的应用工具" : remark);
        // A null or empty url falls back to the base URL.
        if(TextUtils.isEmpty(url)){
            mUrl = Constant.BaseUrlConstant.getBaseUrl;
        }else{
            if(!url.startsWith("http") && !url.startsWith("https")){
                mUrl = "http://"+url;
            }else{
                mUrl = url;
            }
        }
    }
    /***
     * 获取备注
     * @return
     */
    public String getRemark(){
        // Returns the trimmed remark, or "" if the edit box was never found.
        return mEtRemark != null ? mEtRemark.getText().toString().trim() : "";
    }

    /***
     * 分享操作
     * @param platform
     * 分享平台
     */
    private void shareAction(SHARE_MEDIA platform){
        mPlatform = platform;
        // MORE marks the in-app friend share. It opens the friend list in share mode and holds
        // back onShareStart until a friend id comes back.
        if(mPlatform == SHARE_MEDIA.MORE){
            Intent intent = new Intent(mContext,LinkListActivity.class);
            intent.putExtra("IsShare",true);
            mContext.startActivity(intent);
            // 获取朋友的Id
            final ShareHelper helper = ShareHelper.this;
            // Replaces the singleton's callback slot, so only the most recent ShareHelper gets the
            // picked ids; the lambda keeps a reference to this helper.
            ShareLinkCallbackListener.getInstance().mOnCallbackListener = (String userId) -> {
                    helper.mLinkUserIds = userId;
                    if(helper.mOnShareListener != null){
                        helper.mOnShareListener.onShareStart();
                    }
            };
        }else{
            // Every other platform notifies the listener at once; nothing is sent until
            // doShareAction.
            if(mOnShareListener != null){
                mOnShareListener.onShareStart();
            }
        }
    }
    /***
     * 执行分享动作
     */
    public void doShareAction(){
        // Only Sina, QQ and Qzone go through the permission check; WeChat targets and MORE skip
        // it.
        if(mPlatform == SHARE_MEDIA.SINA || mPlatform == SHARE_MEDIA.QQ || mPlatform == SHARE_MEDIA.QZONE) {
            if(!mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS)){
                // Asks for the missing permissions and defers the share to the grant listener; the
                // return stops the share from also running now.
                mPermissionHelper.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS);
                mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Sends the same UMWeb as the direct path below and closes the popup once
                        // permission is granted.
                        new ShareAction((Activity) mContext).withMedia(new UMWeb(mUrl, mTitle, mDesc, new UMImage(mContext, mThumb))).setPlatform(mPlatform).setCallback(shareListener).share();
                        mPopupWindow.dismiss();
                    }
                });
                return;
            }
        }
        // The friend path never calls the SDK. It clears mLinkUserIds right after the toast, so
        // callers must read getLinkUserIds before calling this.
        if(mPlatform == SHARE_MEDIA.MORE){
            mPopupWindow.dismiss();
            mLinkUserIds = "";
            UIHelper.showToast(mContext,"发送成功");
        }else{
            // The cast means the helper must be built with an Activity context; any other Context
            // throws ClassCastException here.
            new ShareAction((Activity) mContext).withMedia(new UMWeb(mUrl, mTitle, mDesc, new UMImage(mContext, mThumb))).setPlatform(mPlatform).setCallback(shareListener).share();
            mPopupWindow.dismiss();
        }
    }
    /***
     * 分享监听函数
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功
            UIHelper.showToast(mContext,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败
            String value = "";
            // Detects a missing app by the message text and names the app only for WEIXIN, QQ and
            // SINA. Other platforms, such as WEIXIN_CIRCLE or QZONE, leave value empty, so the
            // toast reads just "未检测到".
            if(t.getMessage().contains("没有安装应用")){
                if(platform.name().equals("WEIXIN")){
                    value = "微信";
                }else if(platform.name().equals("QQ")){
                    value = "QQ";
                }else if(platform.name().equals("SINA")){
                    value = "新浪";
                }
                UIHelper.showToast(mContext,"未检测到" + value);
            }else{
                UIHelper.showToast(mContext,"分享失败" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            UIHelper.showToast(mContext,"分享取消");
        }

        // Nothing to show when the SDK starts sharing.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
    /***
     * 初始化弹出框
     */
    private void initPopupWindow() {
        // Inflated with no parent, since the PopupWindow supplies the window.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_share, null);
        // Full-screen and focusable, so the dimmed backdrop view can catch taps and the remark box
        // can take input.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mLlShareLayout = (LinearLayout) contentView.findViewById(R.id.popup_window_share_ll_layout);
        mTxtWaterMark = (TextView) contentView.findViewById(R.id.popup_window_share_txt_watermark);
        // 作品信息
        mSbInformation = (SwitchButton) contentView.findViewById(R.id.popup_window_share_sb_information);
        mSbInformation.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mIsInformation = isChecked;
            }
        });
        // Information is switched on by default, after the listener is attached so the flag can
        // follow.
        mSbInformation.setChecked(true);
        // 可下载
        mSbDownload = (SwitchButton) contentView.findViewById(R.id.popup_window_share_sb_download);
        mSbDownload.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                mIsDownload = isChecked;
            }
        });
        // 水印功能
        mSbWaterMark = (SwitchButton) contentView.findViewById(R.id.popup_window_share_sb_watermark);
        mSbWaterMark.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Turning the watermark on opens the watermark web page. The chosen id comes back
                // through WaterMarkCallbackListener below, not through this listener.
                if(isChecked){
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("Title","我的水印");
                    intent.putExtra("Url",Constant.BaseUrlConstant.getBaseUrl + "mobile/view/water-mark?type=1");
                    mContext.startActivity(intent);
                }
                mIsWaterMark = isChecked;
            }
        });
        // Holds the last helper's callback. On success it parses the JSON and stores "id",
        // defaulting to "". On failure it unchecks the switch so the UI and mIsWaterMark show no
        // watermark.
        WaterMarkCallbackListener.getInstance().mOnCallbackListener = (success,jsonStr) -> {
            if(success){
                JSONObject jsonObject = JSONHelper.getStringToJson(jsonStr);
                mWaterMarkId = JSONHelper.get(jsonObject,"id","");
            }else{
                mSbWaterMark.setChecked(false);
            }
        };
        // 私密分享
        mRgSetting = (RadioGroup) contentView.findViewById(R.id.popup_window_share_rg_setting_dt);
        mRbPrivate = (RadioButton) contentView.findViewById(R.id.popup_window_share_rb_private);
        mRgSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Public puts back the generic private label; private shows the current code in
                // the label, e.g. "私密分享（访问码：7k2p）".
                switch (id) {
                    case R.id.popup_window_share_rb_public:
                        mShareType = "0";
                        mRbPrivate.setText("私密分享（通过访问码进行访问）");
                        break;
                    case R.id.popup_window_share_rb_private:
                        mShareType = "1";
                        mRbPrivate.setText("私密分享（访问码：" + mVisitCode + "）");
                        break;
                }
            }
        });
        // 备注
        mEtRemark = (EditText) contentView.findViewById(R.id.popup_window_share_edit_remark);
        // 分享至微信朋友圈
        TextView mTxtWxCircle = (TextView) contentView.findViewById(R.id.popup_window_share_txt_wxcircle);
        TextView mTxtWechat = (TextView) contentView.findViewById(R.id.popup_window_share_txt_wechat);
        TextView mTxtQq = (TextView) contentView.findViewById(R.id.popup_window_share_txt_qq);
        mTxtFirend = (TextView) contentView.findViewById(R.id.popup_window_share_txt_firend);
        TextView mTxtSina = (TextView) contentView.findViewById(R.id.popup_window_share_txt_sina);
        TextView mTxtCancel = (TextView) contentView.findViewById(R.id.popup_window_share_txt_cancel);
        // 消失
        View mViewDismiss = contentView.findViewById(R.id.popup_window_share_v_dismiss);

        // 控件的事件
        mTxtWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each platform button only records its target and fires onShareStart through
                // shareAction; the actual send waits for doShareAction.
                shareAction(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        mTxtWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction(SHARE_MEDIA.WEIXIN);
            }
        });
        mTxtQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction(SHARE_MEDIA.QQ);
            }
        });
        mTxtFirend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend button reuses SHARE_MEDIA.MORE as its marker, which shareAction and
                // doShareAction both test for.
                shareAction(SHARE_MEDIA.MORE);
            }
        });
        mTxtSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction(SHARE_MEDIA.SINA);
            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the popup without sending anything.
                mPopupWindow.dismiss();
            }
        });
        mViewDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the transparent backdrop area dismisses the popup too.
                mPopupWindow.dismiss();
            }
        });

        // 点击外部的其他地方，是否可以消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside-touch dismissal depends on the background drawable set just above; without a
        // background, outside touches would not close the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置了背景颜色后，点击空出的地方也能消失
        //　设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // 设置弹出框消失之后的响应事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // No cleanup on dismiss; the session state is reset when the popup is next shown.
            @Override
            public void onDismiss() {
            }
        });
    }

    /***
     * 弹出分享的窗口
     * @param view
     */
    public void showSharePopupWindow(View view) {
        // Works as a toggle: a second call while the popup is showing closes it.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            // The watermark switch is reset on each open, but the earlier mWaterMarkId stays.
            if(mSbWaterMark.isChecked()){
                mSbWaterMark.setChecked(false);
            }
            // The new code is generated before the radio reset, so the private label shows this
            // session's code.
            mVisitCode = StringHelper.random(4);
            mEtRemark.setText("");

            // Forces public mode for each session. If public is already checked, RadioGroup does
            // not fire the listener, and mShareType stays "0".
            mRgSetting.check(R.id.popup_window_share_rb_public);
        }
    }

    /**
     * @description 设置委托
     */
    public void setOnShareListener(OnShareListener listener) {
        // Holds one listener; setting another replaces the previous one.
        mOnShareListener = listener;
    }
    /**
     * @description 委托接口
     */
    public interface OnShareListener {

        /**
         * Fired from shareAction, right away for SDK platforms and only after a friend is picked
         * for MORE.
         */
        void onShareStart(); // 分享开始

        void onShareCompleted(); // 分享完成
    }
}
