/*
 * Changes the logged-in account's password. initData shows the phone number from the cached
 * UserInfoEntity. The confirm button validates the three fields in order and calls
 * RegisterPresenter.postChangePassword only if all of them pass. A successful reply removes the
 * saved "Password" preference and closes the screen, while a failure keeps the screen open and
 * shows a toast.
 */
package com.android.spiderscan.activity.mine;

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
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.RegisterPresenter;

/**
 * 修改密码：输入原密码和两次新密码
 */
public class UpdatePasswordActivity extends BaseActivity {

    /**
     * These fields stay null until ButterKnife.bind runs in bindViewId, so no code may read them
     * before that call.
     */
    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.update_password_et_phone_number)
    TextView updatePasswordEtPhoneNumber;
    @BindView(R.id.update_password_et_oldpass)
    EditText updatePasswordEtOldpass;
    @BindView(R.id.update_password_et_newpass)
    EditText updatePasswordEtNewpass;
    @BindView(R.id.update_password_et_repass)
    EditText updatePasswordEtRepass;
    @BindView(R.id.update_password_btn_ok)
    Button updatePasswordBtnOk;

    private RegisterPresenter mRegisterPresenter;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_update_password);
        mRegisterPresenter = new RegisterPresenter(this, null);
    }

    @Override
    protected void bindViewId() {
        // Binds every @BindView field of this activity from the content view, so setContentView in
        // bindLayoutId must already have run.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("修改密码");
        // 显示当前账号的手机号
        UserInfoEntity userInfo = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class);
        // With no cached profile or no item, the number field keeps whatever the layout gave it.
        if (userInfo != null && userInfo.getItem() != null) {
            updatePasswordEtPhoneNumber.setText(userInfo.getItem().getPhoneNumber());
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
        updatePasswordBtnOk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checks run in order; the first failure shows a toast and sends nothing.
                String oldPass = updatePasswordEtOldpass.getText().toString().trim();
                if (TextUtils.isEmpty(oldPass)) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "原密码不能为空");
                    return;
                }
                // The length limits apply to the trimmed text and include both ends: 6 to 16
                // characters pass, while 5 or 17 are rejected.
                final String newPass = updatePasswordEtNewpass.getText().toString().trim();
                if (TextUtils.isEmpty(newPass)) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "新密码不能为空");
                    return;
                } else if (newPass.length() < 6) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "密码不能少于6位");
                    return;
                } else if (newPass.length() > 16) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "密码不能大于16位");
                    return;
                }
                // The confirmation is compared with the trimmed new password, so "abcdef " and
                // "abcdef" count as equal.
                String rePass = updatePasswordEtRepass.getText().toString().trim();
                if (TextUtils.isEmpty(rePass)) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "确认密码不能为空");
                    return;
                }
                if (!newPass.equals(rePass)) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "两次密码不一致");
                    return;
                }
                // Checked last, so the same-as-old message appears only once every other check has
                // passed.
                if (newPass.equals(oldPass)) {
                    UIHelper.showToast(UpdatePasswordActivity.this, "新密码不能与原密码相同");
                    return;
                }
                // The presenter shows and hides the loading dialog itself.
                mRegisterPresenter.postChangePassword(oldPass, newPass, new BaseView() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // Success needs a non-null entity whose isSuccess() is true; anything else
                        // is reported as a failure and keeps the screen open.
                        if (entity != null && entity.isSuccess()) {
                            // The account login screen fills in a password that an earlier login
                            // saved; it is now wrong, so it is removed.
                            SharedPrefHelper.setParameter(UpdatePasswordActivity.this, "Password", null);
                            UIHelper.showToast(UpdatePasswordActivity.this, "修改成功");
                            finish();
                        } else {
                            UIHelper.showToast(UpdatePasswordActivity.this, "修改失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Shows the server's message when there is one, otherwise a generic
                        // failure text.
                        UIHelper.showToast(UpdatePasswordActivity.this, TextUtils.isEmpty(errorMsg) ? "修改失败" : errorMsg);
                    }
                });
            }
        });
    }
}
