/*
 * Shows the signed-in user's settings, filling the avatar, nickname, masked phone number and email
 * from the UserInfoEntity cached in shared preferences. Row clicks open editors with
 * startActivityForResult, and onActivityResult writes each returned "Text" extra into the matching
 * row. The avatar row chains PhotoHelper's capture or gallery pick into crop through request codes
 * 100, 200 and 300, uploads the cropped file with FileAnalysisHelper and posts the new picture URL
 * with UserPresenter. WeChat and QQ binding go through the UMeng share SDK, and logout removes the
 * push alias, turns off auto-login and opens the login screen. The phone, email and account rows
 * are hidden when the views are bound.
 */
package com.android.spiderscan.activity.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.PhotoHelper;
import com.android.spiderscan.activity.login.LoginActivity;
import com.android.spiderscan.activity.mine.UpdateInfoActivity;
import com.android.spiderscan.activity.mine.UpdatePasswordActivity;
import com.android.spiderscan.activity.mine.UpdatePhoneNumberActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * @ClassName: SettingActivity
 * @Description: 个人信息
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mAboutUsTxtTitle;

    @BindView(R.id.mine_iv_header)
    ImageView mineIvHeader;
    @BindView(R.id.mine_ll_header)
    LinearLayout mineLlHeader;
    @BindView(R.id.mine_ll_nickname)
    LinearLayout mineLlNickname;
    @BindView(R.id.mine_ll_phone)
    LinearLayout mineLlPhone;
    @BindView(R.id.mine_ll_email)
    LinearLayout mineLlEmail;
    @BindView(R.id.mine_ll_bind_wechat)
    LinearLayout mineLlBindWechat;
    @BindView(R.id.mine_ll_bind_qq)
    LinearLayout mineLlBindQq;
    @BindView(R.id.mine_ll_update_pass)
    LinearLayout mineLlUpdatePass;
    @BindView(R.id.mine_ll_logout)
    LinearLayout mineLlLogout;

    @BindView(R.id.mine_txt_nickname)
    TextView mineTxtNickname;
    @BindView(R.id.mine_txt_phone_number)
    TextView mineTxtPhoneNumber;
    @BindView(R.id.mine_txt_email)
    TextView mineTxtEmail;
    @BindView(R.id.mine_txt_wechat)
    TextView mineTxtWechat;
    @BindView(R.id.mine_txt_qq)
    TextView mineTxtQq;

    /**
     * Camera, gallery and crop helper; its path() supplies the cropped image that request code 300
     * uploads.
     */
    private PhotoHelper mPhotoHelper;
    /**
     * Created with a null second argument; used here only to post the updated user after an avatar
     * upload.
     */
    private UserPresenter mUserPresenter;
    /**
     * Uploads the cropped avatar file and reports the resulting URL or a failure through its
     * listener.
     */
    private FileAnalysisHelper mFileAnalysisHelper;

    /**
     * Request codes for the editor screens; onActivityResult switches on them to choose which row
     * receives the returned text.
     */
    public static final int REQUEST_NAME = 9999;
    public static final int REQUEST_PHONE_NUMBER = 9998;
    public static final int REQUEST_EMAIL = 9997;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.setting);

        mPhotoHelper = new PhotoHelper(this);
        mUserPresenter = new UserPresenter(this, null);
        mFileAnalysisHelper = new FileAnalysisHelper(this);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
        // These four rows are hidden right after binding, so their click listeners below fire only
        // if something makes the rows visible again.
        mineLlPhone.setVisibility(View.GONE);
        mineLlEmail.setVisibility(View.GONE);
        mineLlBindWechat.setVisibility(View.GONE);
        mineLlBindQq.setVisibility(View.GONE);
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        mineLlHeader.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The capture and gallery results come back to onActivityResult under codes 100
                // and 200.
                mPhotoHelper.show(v);
            }
        });

        mineLlNickname.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Passes the nickname currently shown so the editor opens with it; REQUEST_NAME
                // routes the edited value back to mineTxtNickname.
                jumpUpdateInfoActivity("修改昵称", mineTxtNickname.getText().toString(), REQUEST_NAME);
            }
        });

        mineLlPhone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UpdatePhoneNumberActivity.class);
                // The phone editor gets no extras; its result returns under REQUEST_PHONE_NUMBER.
                startActivityForResult(intent, REQUEST_PHONE_NUMBER);
            }
        });

        mineLlEmail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                jumpUpdateInfoActivity("修改邮箱", mineTxtEmail.getText().toString(), REQUEST_EMAIL);
            }
        });

        mineLlBindWechat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                bindAccount(SHARE_MEDIA.WEIXIN);
            }
        });

        mineLlBindQq.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                bindAccount(SHARE_MEDIA.QQ);
            }
        });

        mineLlUpdatePass.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UpdatePasswordActivity.class);
                // Plain startActivity, because this activity reads nothing back from the password
                // screen.
                startActivity(intent);
            }
        });

        mineLlLogout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog body is inflated without a parent and its text is filled in before
                // DialogHelper.customAlert shows it with the confirm and cancel labels.
                View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.logout_dialog_tips, null);
                TextView mTxtText = view.findViewById(R.id.logout_txt_text);
                mTxtText.setText("确定要退出吗？");
                DialogHelper.customAlert(SettingActivity.this, "确定", "取消", view, new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);
                        // The alias is removed only when a cached user with an item exists; the
                        // user id is deleted under the "Android" alias type, and the callback's
                        // outcome is ignored.
                        if (userInfo != null && userInfo.getItem() != null) {
                            mPushAgent.deleteAlias(userInfo.getItem().getUserId(), "Android", new UTrack.ICallBack() {
                                @Override
                                public void onMessage(boolean isSuccess, String message) {

                                }
                            });
                        }

                        // 关闭自动登录
                        SharedPrefHelper.setParameter(SettingActivity.this, "IsAutoLogin", false);
                        // After auto-login is switched off, the login screen is started and
                        // ActivityStackHelper's finishAllActivity is called after it.
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        ActivityStackHelper.getAppManager().finishAllActivity();
                    }
                }, null);
            }
        });
    }

    /**
     * Cached user loaded in initData; the logout handler and the avatar upload callbacks read and
     * change this same object whenever they run.
     */
    UserInfoEntity userInfo;

    @Override
    protected void initData() {
        mAboutUsTxtTitle.setText("设置");

        // getObject gives the stored entity or null; the views are filled only when it exists,
        // reports success and carries an item, otherwise they keep their layout defaults.
        userInfo = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class);
        if (userInfo != null && userInfo.isSuccess() && userInfo.getItem() != null) {
            GlideHelper.loadNetWorkImageRound(this, mineIvHeader, userInfo.getItem().getPicture(), R.mipmap.icon_defult_header);
            mineTxtNickname.setText(userInfo.getItem().getName());
            // The phone number is displayed masked by phoneEncryption.
            mineTxtPhoneNumber.setText(phoneEncryption(userInfo.getItem().getPhoneNumber()));
            mineTxtEmail.setText(userInfo.getItem().getEmail());
        }
    }

    /**
     * 将手机号第4到第7位替换为*
     */
    private String phoneEncryption(String phone) {
        // Null yields an empty string, so the caller never passes null to setText.
        if (phone == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Indices 3 to 6 become '*' and all other characters are copied: "12345678901" gives
        // "123****8901", "12345" gives "123**", and strings of three characters or fewer come back
        // unchanged.
        for (int i = 0; i < phone.length(); i++) {
            if (i > 2 && i < 7) {
                stringBuffer.append("*");
            } else {
                stringBuffer.append(phone.charAt(i));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 跳转到信息修改页面
     */
    private void jumpUpdateInfoActivity(String title, String text, int resultCode) {
        // The parameter named resultCode is used as the request code, so REQUEST_NAME or
        // REQUEST_EMAIL decides which row onActivityResult updates; the "Title" and "Text" extras
        // carry the heading and the current value.
        Intent intent = new Intent(this, UpdateInfoActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("Text", text);
        startActivityForResult(intent, resultCode);
    }

    /**
     * 绑定第三方账号
     */
    private void bindAccount(SHARE_MEDIA media) {
        // Requires authorization when user info is fetched, then asks the SDK for the platform's
        // user info with mUMAuthListener as the callback.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(SettingActivity.this).setShareConfig(config);
        UMShareAPI.get(SettingActivity.this).getPlatformInfo(SettingActivity.this, media, mUMAuthListener);
    }

    /**
     * Callback for bindAccount; the retries issued from onComplete pass this same listener again,
     * so their results also land here.
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
            // A null map ends the callback without any message.
            if (map == null) {
                return;
            }

            if (media.name().equals("QQ")) {
                // String.valueOf turns an absent entry into the text "null", which is why the icon
                // is also compared against "null". QQ info counts only when "ret" reads "0" and an
                // icon URL is present; with ret "0" but no icon the request is sent again, and any
                // other ret value is dropped silently.
                if (String.valueOf(map.get("ret")).equals("0")) {
                    String icon = String.valueOf(map.get("iconurl"));
                    if (!TextUtils.isEmpty(icon) && !icon.equals("null")) {
                        String openid = String.valueOf(map.get("openid"));
                        String accessToken = String.valueOf(map.get("access_token"));

                        String screenname = String.valueOf(map.get("screen_name"));
                        UIHelper.showToast(SettingActivity.this, "绑定：" + screenname);

                        // The screen name replaces the QQ row text, and the row is recolored
                        // grey_66 to mark it as bound.
                        mineTxtQq.setText(screenname);
                        if (SettingActivity.this == null) {
                            return;
                        }
                        mineTxtQq.setTextColor(SettingActivity.this.getResources().getColor(R.color.grey_66));
                    } else {
                        UMShareAPI.get(SettingActivity.this).getPlatformInfo(SettingActivity.this, SHARE_MEDIA.QQ, mUMAuthListener);
                    }
                }
            }

            // WeChat has no ret check: any map with an icon URL counts as bound, and otherwise the
            // request is retried the same way.
            if (media.name().equals("WEIXIN")) {
                String icon = String.valueOf(map.get("iconurl"));
                if (!TextUtils.isEmpty(icon) && !icon.equals("null")) {
                    String unionid = String.valueOf(map.get("unionid"));
                    String openid = String.valueOf(map.get("openid"));
                    String accessToken = String.valueOf(map.get("access_token"));

                    String screenname = String.valueOf(map.get("screen_name"));
                    UIHelper.showToast(SettingActivity.this, "绑定：" + screenname);

                    mineTxtWechat.setText(screenname);
                    if (SettingActivity.this == null) {
                        return;
                    }
                    mineTxtWechat.setTextColor(SettingActivity.this.getResources().getColor(R.color.grey_66));
                } else {
                    UMShareAPI.get(SettingActivity.this).getPlatformInfo(SettingActivity.this, SHARE_MEDIA.WEIXIN, mUMAuthListener);
                }
            }

            // Sina results only toast the name, read from "name" rather than "screen_name", and
            // update no row; bindAccount is called here only for WEIXIN and QQ.
            if (media.name().equals("SINA")) {
                String icon = String.valueOf(map.get("iconurl"));
                if (!TextUtils.isEmpty(icon) && !icon.equals("null")) {
                    String accessToken = String.valueOf(map.get("access_token"));
                    String uid = String.valueOf(map.get("uid"));
                    String screenname = String.valueOf(map.get("name"));
                    UIHelper.showToast(SettingActivity.this, "绑定：" + screenname);
                } else {
                    UMShareAPI.get(SettingActivity.this).getPlatformInfo(SettingActivity.this, SHARE_MEDIA.SINA, mUMAuthListener);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
            // A missing client app is detected by matching the SDK's message text. The switch maps
            // the platform name to a display name, and any other platform leaves it empty, so the
            // toast reads just "未检测到".
            if (throwable.getMessage().contains("没有安装应用")) {
                String mediaName = "";
                switch (media.name()) {
                    case "WEIXIN":
                        mediaName = "微信";
                        break;
                    case "QQ":
                        mediaName = "QQ";
                        break;
                    case "SINA":
                        mediaName = "新浪";
                        break;
                }
                UIHelper.showToast(SettingActivity.this, "未检测到" + mediaName);
            } else {
                // Other errors toast the platform's enum name together with the raw message.
                UIHelper.showToast(SettingActivity.this, media.name() + "登录失败：" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int i) {
            UIHelper.showToast(SettingActivity.this, media.name() + "登录取消");
        }
    };

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result that is not RESULT_OK is ignored, photo steps included, so a cancelled
        // capture never reaches crop.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The editor codes copy the returned "Text" extra into their row, and a null Intent leaves
        // the row unchanged. Codes 100, 200 and 300 chain capture or gallery pick into crop and
        // then the upload.
        switch (requestCode) {
            case REQUEST_NAME:
                if (data != null) {
                    mineTxtNickname.setText(data.getStringExtra("Text"));
                }
                break;
            case REQUEST_PHONE_NUMBER:
                if (data != null) {
                    mineTxtPhoneNumber.setText(data.getStringExtra("Text"));
                }
                break;
            case REQUEST_EMAIL:
                if (data != null) {
                    mineTxtEmail.setText(data.getStringExtra("Text"));
                }
                break;
            case 100:
                // 拍照返回，进入裁剪
                mPhotoHelper.crop();
                break;
            case 200:
                // 相册选图返回
                if (data != null) {
                    mPhotoHelper.choose(data.getData());
                }
                break;
            case 300:
                // 裁剪完成，上传头像
                mFileAnalysisHelper.setParam(false, mPhotoHelper.path());
                mFileAnalysisHelper.uploadFile();
                mFileAnalysisHelper.setOnFileAnalysisListener(new FileAnalysisHelper.OnFileAnalysisListener() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(SettingActivity.this, "头像上传中...");
                    }

                    @Override
                    public void onCompleted(final String url) {
                        // An empty URL or no cached user aborts with the failure toast and hides
                        // the loading dialog shown in onStart.
                        if (TextUtils.isEmpty(url) || userInfo == null) {
                            UIHelper.hideOnLoadingDialog();
                            UIHelper.showToast(SettingActivity.this, "修改头像失败");
                            return;
                        }

                        // The new URL is written into the cached item itself before posting, so
                        // the whole item is sent with the changed picture.
                        UserInfoEntity.ItemBean user = userInfo.getItem();
                        user.setPicture(url);
                        mUserPresenter.postUserInfo(user, new IOAuthCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                // The reply is parsed as a BaseEntity, and only a non-null,
                                // successful one saves userInfo back under "UserInfoEntity" and
                                // loads the new avatar; both branches close the loading dialog.
                                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                                if (baseEntity == null || !baseEntity.isSuccess()) {
                                    UIHelper.showToast(SettingActivity.this, "修改头像失败");
                                } else {
                                    SharedPrefHelper.saveObject(SettingActivity.this, "UserInfoEntity", userInfo);
                                    GlideHelper.loadNetWorkImageRound(SettingActivity.this, mineIvHeader, url, R.mipmap.icon_defult_header);
                                    UIHelper.showToast(SettingActivity.this, "修改头像成功");
                                }
                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onFailue(String error) {
                                // A request failure closes the dialog and shows the same failure
                                // toast as a rejected reply.
                                UIHelper.hideOnLoadingDialog();
                                UIHelper.showToast(SettingActivity.this, "修改头像失败");
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }

                    @Override
                    public void onFail() {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(SettingActivity.this, "修改头像失败");
                    }
                });
                break;
            default:
                break;
        }
    }
}
