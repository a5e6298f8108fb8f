/*
 * Hosts the login screen: a tab strip bound to a pager of login fragments, a login button whose
 * action depends on the selected page, a link to registration, and a double-press back exit.
 * bindLayoutId sets the layout and starts the storage-permission check, which creates the app's
 * working folders either at once or from the grant callback. bindViewId must come after it,
 * because its findViewById lookups read the layout set there. The page listener keeps currentIndex
 * in step with the pager, and the login click reads that index to pick which registered
 * LoginListener callback runs.
 */
package com.android.spiderscan.activity.login;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PermissionHelper;
import com.android.spiderscan.activity.login.login.LoginFragmentPagerAdapter;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.MyViewPager;
import com.android.spiderscan.common.view.PagerSlidingTab;
import com.android.spiderscan.listener.LoginListener;

import java.io.File;

public class LoginActivity extends BaseActivity {

    ImageView mLoginIvLogo;
    PagerSlidingTab mLoginSlidingTab;
    MyViewPager mLoginPager;
    Button mLoginBtnLogin;
    Button mLoginBtnTestLogin;
    TextView mLoginTxtRegister;
    private LoginFragmentPagerAdapter mLoginFragmentPagerAdapter;
    /**
     * Time of the last back press that showed the exit prompt; starting at 0 means the first press
     * always shows the prompt, since the current time minus 0 is far above 1800 ms.
     */
    private long mFirstTime = 0;
    /**
     * Page last selected in the pager, changed only by onPageSelected; it stays 0 until the user
     * switches tabs.
     */
    private int currentIndex = 0;
    private PermissionHelper mPermissionsChecker;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(LoginActivity.this, R.color.white, false);
        setContentView(R.layout.login);
        setSwipeBackEnable(false);

        // The helper has to exist before permissionCreateFile runs, because that method calls it
        // straight away.
        mPermissionsChecker = new PermissionHelper(this);
        permissionCreateFile();
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
        mLoginIvLogo = findViewById(R.id.login_iv_logo);
        mLoginSlidingTab = findViewById(R.id.login_slidingTab);
        mLoginPager = findViewById(R.id.login_pager);
        mLoginBtnLogin = findViewById(R.id.login_btn_login);
        mLoginBtnTestLogin = findViewById(R.id.login_btn_test_login);
        mLoginTxtRegister = findViewById(R.id.login_txt_register);

        // The logo keeps a fixed shape relative to screen width: on a 1080 px screen the width is
        // 449.28, stored as 449, and the height is 449.28 × 0.699 = 314.04, stored as 314; the
        // height uses the unrounded width.
        double width = UIHelper.getScreenWidth(this) * 0.416;
        ViewGroup.LayoutParams LayoutParams = mLoginIvLogo.getLayoutParams();
        LayoutParams.width = (int) width;
        LayoutParams.height = (int) ((width) * 0.699);
        mLoginIvLogo.setLayoutParams(LayoutParams);

        mLoginFragmentPagerAdapter = new LoginFragmentPagerAdapter(getSupportFragmentManager());
        mLoginPager.setAdapter(mLoginFragmentPagerAdapter);

        mLoginSlidingTab.setViewPager(mLoginPager);
    }

    @Override
    protected void bindListener() {
        mLoginPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLoginBtnLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Page 0 triggers the verify-login callback and page 1 the account-login callback;
                // each is called only if a listener has been registered, so a click with no
                // listener set, or on any other page index, does nothing.
                switch (currentIndex) {
                    case 0:
                        if (LoginListener.getVerifyInstance().mOnVerifyLoginListener != null) {
                            LoginListener.getVerifyInstance().mOnVerifyLoginListener.verifyLogin();
                        }
                        break;
                    case 1:
                        if (LoginListener.getAccoutInstance().mOnAccoutLoginListener != null) {
                            LoginListener.getAccoutInstance().mOnAccoutLoginListener.accoutLogin();
                        }
                        break;
                }
            }
        });

        mLoginTxtRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Creates the folders at once when both storage permissions are already held; otherwise it
     * asks for them and defers createFile to the grant callback, while a refusal only shows a
     * toast saying that the permissions must be granted to use more features.
     */
    private void permissionCreateFile() {
        if (mPermissionsChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && mPermissionsChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            createFile();
        } else {
            mPermissionsChecker.getPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mPermissionsChecker.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    createFile();
                }
            });
            mPermissionsChecker.setOnNegativeButtonClickListener(new PermissionHelper.OnNegativeButtonClickListener() {
                @Override
                public void onNegativeButtonClick() {
                    UIHelper.showToast(LoginActivity.this, "只有同意权限，才能使用更多功能");
                }
            });
        }
    }

    /**
     * Builds the base path from the application's absolute path and folder name, then ensures the
     * base folder and its "file" and "image" subfolders exist; existing folders are left alone,
     * and the boolean result of mkdirs is not checked.
     */
    private void createFile() {
        String path = BaseApplication.getInstance().getAbsolutePath() + "/" + BaseApplication.getInstance().getFileFolder() + "/";
        File collectFile = new File(path);
        if (!collectFile.exists()) {
            collectFile.mkdirs();
        }
        File fileFile = new File(path + "file/");
        if (!fileFile.exists()) {
            fileFile.mkdirs();
        }
        File imageFile = new File(path + "image/");
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of the back key is taken over, so holding the key, which
        // raises the repeat count, does not count as a second press toward exiting.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            exitProgrames();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 双击退出程序
     */
    public void exitProgrames() {
        // With the 1800 ms window, a press at t followed by one at t + 1000 exits, while a second
        // press at t + 2000 shows the prompt again and restarts the window from that moment.
        if (System.currentTimeMillis() - mFirstTime > 1800) {
            UIHelper.showToast(LoginActivity.this, "再按一次退出程序！");
            mFirstTime = System.currentTimeMillis();
        } else {
            this.finish();
            ActivityStackHelper.getAppManager().AppExit(this);
        }
    }
}
