/*
 * Shows a leave-a-message form and submits it through OtherPresenter. Setup reads the signed-in
 * user's id from the UserInfoEntity cached in SharedPreferences. The commit button checks that
 * both text fields are non-empty after trimming, builds a client string from the app version and
 * the cached phone number, and posts the message with that user id. The callback shows a loading
 * dialog at start, then hides it and reports the outcome, closing the screen only when the server
 * reports success.
 */
package com.android.spiderscan.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.OtherPresenter;
import com.google.gson.Gson;

public class LeaveMessageActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.leave_message_et_name)
    EditText mLeavingMessageEtName;
    @BindView(R.id.leave_message_et_leaving_message)
    EditText mLeavingMessageEtLeavingMessage;
    @BindView(R.id.leave_message_btn_commit)
    Button mLeavingMessageBtnCommit;

    private OtherPresenter mOtherPresenter;
    /**
     * Stays null when no user info, or no item inside it, is cached; the post then sends it as
     * null.
     */
    private String mUserId;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.leave_message);
        mOtherPresenter = new OtherPresenter(this, null);
    }

    @Override
    protected void bindViewId() {
        // Fills the @BindView fields through the generated binding; the layout must already be set
        // in bindLayoutId, or the required-view lookups fail.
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
        mLeavingMessageBtnCommit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both inputs are trimmed first, so a field holding only spaces is rejected just
                // like an empty one, and no request is sent.
                String name = mLeavingMessageEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    UIHelper.showToast(LeaveMessageActivity.this, "您的称呼不能为空");
                    return;
                }
                String leavingMessage = mLeavingMessageEtLeavingMessage.getText().toString().trim();
                if (TextUtils.isEmpty(leavingMessage)) {
                    UIHelper.showToast(LeaveMessageActivity.this, "您的留言不能为空");
                    return;
                }
                UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(LeaveMessageActivity.this,
                        "UserInfoEntity", UserInfoEntity.class);
                // Joins the app version name and the cached phone number with a comma; for version
                // "1.0" and no cached user this yields "1.0,", because the phone part falls back
                // to an empty string.
                String client = StringHelper.getVersionName(LeaveMessageActivity.this) + "," +
                        (userInfoEntity != null && userInfoEntity.getItem() != null
                                ? userInfoEntity.getItem().getPhoneNumber() : "");
                mOtherPresenter.postLeaveMessage(mUserId, name, client, leavingMessage, new IOAuthCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The response body is parsed as a BaseEntity, and only its success flag
                        // decides between the thank-you toast plus finish and the failure toast.
                        BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                        if (baseEntity.isSuccess()) {
                            UIHelper.showToast(LeaveMessageActivity.this, "提交成功，谢谢您的留言！");
                            finish();
                        } else {
                            UIHelper.showToast(LeaveMessageActivity.this, "您的留言提交失败！");
                        }
                        // The loading dialog shown in onStart is hidden on both outcomes, here and
                        // in onFailue, so it does not stay on screen.
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onFailue(String result) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(LeaveMessageActivity.this, "您的留言提交失败！");
                    }

                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(LeaveMessageActivity.this, "正在处理，请稍后...", false);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("留言");
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity",
                UserInfoEntity.class);
        if (userInfoEntity != null && userInfoEntity.getItem() != null) {
            mUserId = userInfoEntity.getItem().getUserId();
        }
    }

}
