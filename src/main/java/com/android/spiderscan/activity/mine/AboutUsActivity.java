/*
 * Shows the app label, the version name and a link to the user agreement, with a back button and a
 * tap-to-check version update. initData creates mVersionHelper, which the version click,
 * onActivityResult and onDestroy all call, so each of them relies on initData having run first.
 */
package com.android.spiderscan.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.VersionHelper;
import com.android.spiderscan.activity.setting.ProtocolActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;

/**
 * 关于我们：应用名、版本号和用户协议入口
 */
public class AboutUsActivity extends BaseActivity {

    private ImageButton mCommonBtnBack;
    private TextView mCommonTxtTitle;
    private TextView mAboutUsTxtName;
    private TextView mAboutUsTxtVersion;
    private TextView mAboutUsTxtProtocol;
    private VersionHelper mVersionHelper;

    @Override
    protected void bindLayoutId() {
        // The status bar is styled before setContentView inflates the layout.
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void bindViewId() {
        mCommonBtnBack = (ImageButton) findViewById(R.id.common_btn_back);
        mCommonTxtTitle = (TextView) findViewById(R.id.common_txt_title);
        mAboutUsTxtName = (TextView) findViewById(R.id.about_us_txt_name);
        mAboutUsTxtVersion = (TextView) findViewById(R.id.about_us_txt_version);
        mAboutUsTxtProtocol = (TextView) findViewById(R.id.about_us_txt_protocol);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("关于我们");
        // 应用名和版本号都从PackageManager读取
        mAboutUsTxtName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        mAboutUsTxtVersion.setText("版本 " + StringHelper.getVersionName(this));
        // 点击版本号检查更新，已是最新时提示
        mVersionHelper = new VersionHelper(this);
        mVersionHelper.setShowToast(true);
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        mAboutUsTxtVersion.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each tap asks VersionHelper to run the check again.
                mVersionHelper.checkVersionInfo();
            }
        });
        mAboutUsTxtProtocol.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(AboutUsActivity.this, ProtocolActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unchanged, whatever its request code.
        mVersionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // VersionHelper is told when the page is destroyed, after the superclass call.
        mVersionHelper.onDestroy();
    }
}
