/*
 * Shows one notification message: under a fixed header it prints the "Title", "Desc" and "Text"
 * string extras of the launching Intent, and its back button closes the screen.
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
 * @ClassName: PushTextActivity
 * @Description: 通知消息
 */
public class PushTextActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;

    @BindView(R.id.push_text_txt_title)
    TextView mPushTextTxtTitle;
    @BindView(R.id.push_text_txt_desc)
    TextView mPushTextTxtDesc;
    @BindView(R.id.push_text_txt_text)
    TextView mPushTextTxtText;


    @Override
    protected void bindLayoutId() {
        // The status bar is styled before the push_text layout is set, and that layout supplies
        // every view bound below.
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.push_text);
    }

    @Override
    protected void bindViewId() {
        // Fills the @BindView fields; bindListener and initData dereference them, so this binding
        // has to run before either of them.
        ButterKnife.bind(this);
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

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("通知消息");
        // getStringExtra returns null for an absent extra, and setText(null) leaves that text view
        // empty rather than failing.
        mPushTextTxtTitle.setText(getIntent().getStringExtra("Title"));
        mPushTextTxtDesc.setText(getIntent().getStringExtra("Desc"));
        mPushTextTxtText.setText(getIntent().getStringExtra("Text"));
    }
}
