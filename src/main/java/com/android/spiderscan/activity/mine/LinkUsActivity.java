/*
 * Shows the contact-us page from activity_link_us under a white status bar, sets its title, and
 * closes when the back button is tapped; that button carries the only listener this screen binds.
 */
package com.android.spiderscan.activity.mine;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;

/**
 * 联系我们：客服电话和邮箱，点击可拨号或写邮件
 */
public class LinkUsActivity extends BaseActivity {

    private ImageButton mCommonBtnBack;
    private TextView mCommonTxtTitle;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        // The page content comes from the layout alone; no code here fills it or reacts to it.
        setContentView(R.layout.activity_link_us);
    }

    @Override
    protected void bindViewId() {
        mCommonBtnBack = (ImageButton) findViewById(R.id.common_btn_back);
        mCommonTxtTitle = (TextView) findViewById(R.id.common_txt_title);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("联系我们");
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Back only finishes the activity and returns no result to the caller.
                finish();
            }
        });
    }
}
