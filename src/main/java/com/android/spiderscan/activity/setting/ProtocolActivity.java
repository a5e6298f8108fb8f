/*
 * Shows the user agreement screen. It sets the title, fills the body from the protocol_text string
 * resource with the app's label as the format argument, and closes when the back button is tapped.
 */
package com.android.spiderscan.activity.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.protocol_txt_text)
    TextView mAboutUsTxtText;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_protocol);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("用户协议");
        // getString with an argument formats the resource, so the label from the application info
        // is substituted into protocol_text's placeholder.
        mAboutUsTxtText.setText(getString(R.string.protocol_text, getApplicationInfo().loadLabel(getPackageManager())));
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }
}
