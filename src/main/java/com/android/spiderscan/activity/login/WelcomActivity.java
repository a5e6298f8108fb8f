/*
 * Shows a splash screen, saves a file path or model hash from a view launch, and routes the user
 * onward. onCreate sets the layout, sizes the two images from the screen width, then runs
 * initData, which may close a duplicate launcher instance before storing launch data in shared
 * preferences and calling startLogin. With auto login on, the stored refresh token is exchanged
 * for new tokens and the user goes to the drawing list for a saved file or otherwise to the main
 * screen. Without auto login, or on any failure, the login or first-run display screen follows,
 * mostly after a one-second wait.
 */
package com.android.spiderscan.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.setting.DrawingListActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.RefreshTokenEntity;
import com.android.spiderscan.mvp.presenter.LoginPresenter;
import com.umeng.message.UmengNotifyClickActivity;

public class WelcomActivity extends UmengNotifyClickActivity {

    /**
     * Assigned in bindViewId by findViewById rather than by annotation binding.
     */
    ImageView mIvBg1;
    ImageView mIvLogo;
    /**
     * The first resume after creation only sets this flag, since onCreate has already started
     * login.
     */
    private boolean mIsResumeFirstInto;
    /**
     * Set in startLogin and never cleared in this class, so each instance runs the login flow at
     * most once and later calls return at once.
     */
    private boolean mIsLoginStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindLayoutId();
        bindViewId();
        initData();
    }

    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.welcome);
    }

    protected void bindViewId() {

        int screenWidth = UIHelper.getScreenWidth(this);

        mIvBg1 = (ImageView) findViewById(R.id.welcome_iv_bg1);
        ViewGroup.LayoutParams params1 = mIvBg1.getLayoutParams();
        // Sizes scale with screen width: at 1080 px the background is 911 px wide (1080 × 0.8444 =
        // 911.95) and 845 px high (911.95 × 0.927 = 845.38, using the untruncated width).
        double bgWidth = screenWidth * 0.8444;
        params1.width = (int) bgWidth;
        params1.height = (int) (bgWidth * 0.927);
        mIvBg1.setLayoutParams(params1);

        mIvLogo = (ImageView) findViewById(R.id.welcome_iv_logo);
        ViewGroup.LayoutParams params2 = mIvLogo.getLayoutParams();
        // At 1080 px the logo is 533 px wide (533.95) and 110 px high (533.95 × 0.2078 = 110.96).
        double logoWidth = screenWidth * 0.4944;
        params2.width = (int) logoWidth;
        params2.height = (int) (logoWidth * 0.2078);
        mIvLogo.setLayoutParams(params2);


    }

    protected void initData() {

        // When the app already has a task and the launcher delivers another MAIN/LAUNCHER intent,
        // this extra instance closes at once so the existing task is shown; startLogin is not
        // reached on that path.
        if (!isTaskRoot()) {
            Intent intentup = getIntent();
            if (intentup != null) {
                String action = intentup.getAction();
                if (intentup.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        //通过浏览器启动应用
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                // Every open screen is closed before a view intent is handled, so the flow
                // restarts from this screen.
                ActivityStackHelper.getAppManager().finishAllActivity();//关闭所有活动界面
                String filePath = uri.getPath();
                String modelHash = uri.getQueryParameter("hash");
                // A non-empty path takes priority over the hash query parameter; when both are
                // empty, both flags are cleared so an earlier file or link launch is not replayed.
                if (!TextUtils.isEmpty(filePath)) {
                    SharedPrefHelper.setParameter(this, "FilePath", filePath);
                    SharedPrefHelper.setParameter(this, "IsClickFile", true);
                } else if
                        (!TextUtils.isEmpty(modelHash)) {
                    SharedPrefHelper.setParameter(this, "ModelHash", modelHash);
                    SharedPrefHelper.setParameter(this, "IsClickLink", true);
                } else {
                    SharedPrefHelper.setParameter(this, "IsClickFile", false);
                    SharedPrefHelper.setParameter(this, "IsClickLink", false);
                }
            }
        }
        startLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already calls startLogin, so the first resume only sets the flag. Later resumes
        // run it again unless a run is already under way.
        if (mIsResumeFirstInto) {
            startLogin();
        } else {
            mIsResumeFirstInto = true;
        }
    }

    private void startLogin() {
        if (mIsLoginStarted) {
            return;
        }
        mIsLoginStarted = true;
        // Without the saved auto-login flag (default false), the token exchange is skipped and the
        // login route is taken.
        boolean isAutoLogin = (boolean) SharedPrefHelper.getParameter(this, "IsAutoLogin", false);
        if (isAutoLogin) {
            LoginPresenter mLoginPresenter = new LoginPresenter(this, null);
            mLoginPresenter.getToken((String) SharedPrefHelper.getParameter(this, "RefreshToken", ""), new BaseView() {
                @Override
                public void onSuccess(BaseEntity entity) {
                    RefreshTokenEntity loginEntity = (RefreshTokenEntity) entity;
                    String accessToken = loginEntity.getAccess_token();
                    // A successful reply with an empty access token is handled like a failure and
                    // leads to the login route.
                    if (!TextUtils.isEmpty(accessToken)) {
                        SharedPrefHelper.setParameter(WelcomActivity.this, "Token", loginEntity.getAccess_token());
                        SharedPrefHelper.setParameter(WelcomActivity.this, "TokenType", loginEntity.getToken_type());
                        SharedPrefHelper.setParameter(WelcomActivity.this, "RefreshToken", loginEntity.getRefresh_token());
                        boolean isclickFile = (boolean) SharedPrefHelper.getParameter(WelcomActivity.this, "IsClickFile", false);
                        boolean isclickLink = (boolean) SharedPrefHelper.getParameter(WelcomActivity.this, "IsClickLink", false);
                        // The saved path and flag are reset right after the drawing list is
                        // started, so later launches do not reopen the same file; this route
                        // starts at once, without the one-second delay.
                        if (isclickFile) {//文件打开（以文件形式）
                            String filePath = (String) SharedPrefHelper.getParameter(WelcomActivity.this, "FilePath", "");
                            Intent intent1 = new Intent(WelcomActivity.this, DrawingListActivity.class);
                            intent1.putExtra("FilePath", filePath);
                            intent1.putExtra("IsClickFile", true);
                            startActivity(intent1);
                            SharedPrefHelper.setParameter(WelcomActivity.this, "FilePath", "");
                            SharedPrefHelper.setParameter(WelcomActivity.this, "IsClickFile", false);
                            finish();
                        } else {
                            // Link launches and plain launches both end on the main screen.
                            if (isclickLink) {//链接打开
                                //如果是链接，就自动跳到首页
                                startMainActivity();
                            } else {
                                //如果是应用启动，正常跳到首页不作处理
                                startMainActivity();
                            }
                        }
                    } else {
                        startLoginActivity();
                    }
                }

                @Override
                public void onError(String obj) {
                    startLoginActivity();
                }
            });
        } else {
            startLoginActivity();
        }
    }

    private void startLoginActivity() {
        // The handler uses the calling thread's looper, and the switch happens one second later so
        // the splash stays visible.
        new Handler().postDelayed(() -> {
            //是否第一次进入
            String isFirstInto = (String) SharedPrefHelper.getParameter(getApplicationContext(),
                    "IsFirstInto", "1");//1 - 未进入过 ， 0 - 已进入过 (默认值：1)
            // Any stored value other than "0", including the default "1", counts as a first entry:
            // the value is saved as "0" and the display screen opens, so it appears once and later
            // launches go to the login screen.
            if (!TextUtils.isEmpty(isFirstInto) && isFirstInto.equals("0")) {
                //如果已进入过，就直接进入登录界面
                startActivity(new Intent(WelcomActivity.this, LoginActivity.class));
            } else {
                //保存进入信息，并还是进入引导页
                SharedPrefHelper.setParameter(WelcomActivity.this, "IsFirstInto", "0");
                startActivity(new Intent(WelcomActivity.this, DisplayActivity.class));
            }
            finish();
            // Overriding after finish gives the new screen no enter animation and slides this one
            // out.
            overridePendingTransition(0, R.anim.out_from_left);
        }, 1000);
    }

    private void startMainActivity() {
        new Handler().postDelayed(() -> {
            startActivity(new Intent(WelcomActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(0, R.anim.out_from_left);
        }, 1000);
    }

    @Override
    public void onMessage(Intent intent) {
        try {
            // Any exception from the superclass handling or from reading and logging the body
            // extra is caught and printed, so a message cannot crash this screen.
            super.onMessage(intent);
            String message = intent.getStringExtra("body");
            Log.i("---->", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
