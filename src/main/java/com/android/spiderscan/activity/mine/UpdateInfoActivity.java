/*
 * Edits one profile field, nickname or email, chosen by the title passed in the starting intent.
 * initData reads the title and the current value and derives mIsEmail from the title. The save
 * action validates the trimmed text, changes that one field on the cached UserInfoEntity and posts
 * the whole profile through UserPresenter.postUserInfo. The cache is saved and the new text
 * returned with RESULT_OK only when the server's JSON reply parses to a successful BaseEntity.
 */
package com.android.spiderscan.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.google.gson.Gson;

/**
 * 修改昵称或邮箱：标题和原内容由"Title"、"Text"传入，保存成功后把新内容放在"Text"里返回
 */
public class UpdateInfoActivity extends BaseActivity {

    private ImageButton mCommonBtnBack;
    private TextView mCommonTxtTitle;
    private TextView mCommonTxtRightText;
    private EditText mUpdateInfoEtText;

    private UserPresenter mUserPresenter;
    /**
     * "修改昵称" or "修改邮箱"; the rest of the title names the field in the messages.
     */
    private String mTitle;
    /**
     * True when the title contains "邮箱". It decides both whether the email-format check runs and
     * whether setEmail or setName receives the text.
     */
    private boolean mIsEmail;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_update_info);
        mUserPresenter = new UserPresenter(this, null);
    }

    @Override
    protected void bindViewId() {
        mCommonBtnBack = (ImageButton) findViewById(R.id.common_btn_back);
        mCommonTxtTitle = (TextView) findViewById(R.id.common_txt_title);
        mCommonTxtRightText = (TextView) findViewById(R.id.common_txt_right_text);
        mUpdateInfoEtText = (EditText) findViewById(R.id.update_info_et_text);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("Title");
        // A missing title becomes empty so contains() and fieldName() never see null. The screen
        // then shows no title, the hint reads only "请输入", and the nickname is the field saved.
        if (mTitle == null) {
            mTitle = "";
        }
        mIsEmail = mTitle.contains("邮箱");
        mCommonTxtTitle.setText(mTitle);
        mUpdateInfoEtText.setHint("请输入" + fieldName());
        String text = intent.getStringExtra("Text");
        if (!TextUtils.isEmpty(text)) {
            mUpdateInfoEtText.setText(text);
            // Puts the cursor after the existing text so typing continues at its end.
            mUpdateInfoEtText.setSelection(text.length());
        }
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        mCommonTxtRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                final String text = mUpdateInfoEtText.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    UIHelper.showToast(UpdateInfoActivity.this, fieldName() + "不能为空");
                    return;
                }
                // Email input must match Android's Patterns.EMAIL_ADDRESS, while a nickname gets
                // only the empty check.
                if (mIsEmail && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                    UIHelper.showToast(UpdateInfoActivity.this, "邮箱格式不正确");
                    return;
                }
                final UserInfoEntity userInfo = (UserInfoEntity) SharedPrefHelper.getObject(UpdateInfoActivity.this,
                        "UserInfoEntity", UserInfoEntity.class);
                // Without a cached profile there is nothing to post, so the save fails locally and
                // no request is sent.
                if (userInfo == null || userInfo.getItem() == null) {
                    UIHelper.showToast(UpdateInfoActivity.this, "修改失败");
                    return;
                }
                // The whole cached profile is posted with the one field changed; the cache is
                // written back only after the server confirms.
                UserInfoEntity.ItemBean user = userInfo.getItem();
                if (mIsEmail) {
                    user.setEmail(text);
                } else {
                    user.setName(text);
                }
                mUserPresenter.postUserInfo(user, new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(UpdateInfoActivity.this, "保存中...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        UIHelper.hideOnLoadingDialog();
                        // The callback hands back the raw reply, so it is parsed here. A null
                        // parse result or an unsuccessful entity leaves the cache as it was.
                        BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                        if (baseEntity == null || !baseEntity.isSuccess()) {
                            UIHelper.showToast(UpdateInfoActivity.this, "修改失败");
                            return;
                        }
                        // Writes back the same object that was posted, so the cache matches what
                        // the server accepted.
                        SharedPrefHelper.saveObject(UpdateInfoActivity.this, "UserInfoEntity", userInfo);
                        UIHelper.showToast(UpdateInfoActivity.this, "修改成功");
                        // SettingActivity reads the new text under "Text".
                        Intent data = new Intent();
                        data.putExtra("Text", text);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onFailue(String message) {
                        UIHelper.hideOnLoadingDialog();
                        // A failure hides the dialog and leaves the screen open with the edited
                        // text so the user can retry.
                        UIHelper.showToast(UpdateInfoActivity.this, "修改失败");
                    }
                });
            }
        });
    }

    /**
     * 标题去掉“修改”后的字段名，如“昵称”
     */
    private String fieldName() {
        // Removes every "修改" from the title, so "修改邮箱" becomes "邮箱"; the result is used in the
        // hint and in the empty-field message.
        return mTitle.replace("修改", "");
    }
}
