/*
 * Lets a user reset a password by phone: they request an SMS code, then submit the phone number,
 * the code and the new password twice. The code button works through PhoneValidateCodeHelper. The
 * OK button checks the fields in order and, if all pass, calls
 * RegisterPresenter.postForgotPassword. The response fills one result view, mTipView, which is
 * shown as a custom alert while a three-second CountDownHelper updates its bottom text and then
 * closes it. The shared flag mResetSuccess decides whether the countdown end or a tap on the
 * bottom text finishes the activity or only closes the alert.
 */
package com.android.spiderscan.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PhoneValidateCodeHelper;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.CountDownHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ForgotPasswordEntity;
import com.android.spiderscan.mvp.presenter.RegisterPresenter;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity{

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_v_line)
    View mRegisterVLine;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;

    @BindView(R.id.forget_password_et_phone_number)
    EditText mForgetPasswordEtPhoneNumber;
    @BindView(R.id.forget_password_et_phone_validate_code)
    EditText mForgetPasswordEtPhoneValidateCode;
    @BindView(R.id.forget_password_txt_validate_code)
    TextView mForgetPasswordTxtValidateCode;
    @BindView(R.id.forget_password_et_pass)
    EditText mForgetPasswordEtPass;
    @BindView(R.id.forget_password_et_repass)
    EditText mForgetPasswordEtRePass;
    @BindView(R.id.forget_password_btn_ok)
    Button mForgetPasswordBtnOk;

    private RegisterPresenter mRegisterPresenter;
    private CountDownHelper mCountDownHelper;
    /**
     * Inflated once in bindViewId and reused for every attempt, so each response path sets every
     * child it relies on, including whether the error line is visible.
     */
    private View mTipView;
    private ImageView mIcon;
    private TextView mTip;
    private TextView mErrorTip;
    private TextView mBotTip;
    private PhoneValidateCodeHelper mPhoneValidateCodeBuilder;
    /**
     * Set from the last onSuccess response and read by the countdown callbacks and the bottom-text
     * click to choose between leaving the screen and closing the alert.
     */
    private boolean mResetSuccess;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white,false);
        setContentView(R.layout.forget_password);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
        mCommonTxtTitle.setText("重置密码");
        mRegisterVLine.setVisibility(View.GONE);
        // Inflated with no parent; it is only ever passed to DialogHelper.customAlert.
        mTipView = getLayoutInflater().inflate(R.layout.forget_password_dialog,null);
        mIcon = (ImageView) mTipView.findViewById(R.id.forget_password_iv_icon);
        mTip = (TextView) mTipView.findViewById(R.id.forget_password_txt_tip);
        mErrorTip = (TextView) mTipView.findViewById(R.id.forget_password_txt_error_tip);
        mBotTip = (TextView) mTipView.findViewById(R.id.forget_password_txt_bot_tip);
        // Tapping the bottom text acts like the end of the countdown: after a successful reset it
        // leaves the screen, otherwise it only closes the alert so the user can retry.
        mBotTip.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (mResetSuccess){
                    finish();
                }else {
                    DialogHelper.closeCustomAlert();
                }
            }
        });
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        // mPhoneValidateCodeBuilder is created in initData, so this listener relies on initData
        // having run before the first click.
        mForgetPasswordTxtValidateCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPhoneValidateCodeBuilder.verificationFormat("手机号不能为空","手机号格式不正确");
                // Starts the helper's countdown from 59 before the result of the request is known.
                mPhoneValidateCodeBuilder.countDown(59);
                mPhoneValidateCodeBuilder.getCardByPhone(new PhoneValidateCodeHelper.PhoneValidateCodeListener() {
                    @Override
                    public void success(BaseEntity entity) {
                        // A response can arrive without a transport error yet report failure, so
                        // isSuccess picks the toast; failue covers request errors with the same
                        // failure text.
                        if (entity.isSuccess()){
                            UIHelper.showToast(ForgetPasswordActivity.this, "已发送手机验证码");
                        }else {
                            UIHelper.showToast(ForgetPasswordActivity.this, "发送验证码失败");
                        }
                    }

                    @Override
                    public void failue(String msg) {
                        UIHelper.showToast(ForgetPasswordActivity.this, "发送验证码失败");
                    }
                });
            }
        });

        mForgetPasswordBtnOk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Checks run in a fixed order and stop at the first failing field, each with one
                // toast: phone empty or not 11 characters, code empty, password empty, shorter
                // than 6 or longer than 16, then a repeat that does not match.
                String phone = mForgetPasswordEtPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "手机号不能为空");
                } else if (phone.length() != 11) {
                    UIHelper.showToast(ForgetPasswordActivity.this, "手机号格式不正确");
                } else {
                    String validateCode = mForgetPasswordEtPhoneValidateCode.getText().toString().trim();
                    if (TextUtils.isEmpty(validateCode)){
                        UIHelper.showToast(ForgetPasswordActivity.this, "验证码不能为空");
                    }else {
                        // Trimmed before the length check, so ' 12345 ' counts as 5 characters and
                        // is rejected; a 16-character password passes and a 17-character one does
                        // not.
                        String pass = mForgetPasswordEtPass.getText().toString().trim();
                        if (TextUtils.isEmpty(pass)){
                            UIHelper.showToast(ForgetPasswordActivity.this, "密码不能为空");
                        }else if (pass.length()<6){
                            UIHelper.showToast(ForgetPasswordActivity.this, "密码不能少于6位");
                        }else if (pass.length()>16){
                            UIHelper.showToast(ForgetPasswordActivity.this, "密码不能大于16位");
                        }else {
                            String rePass = mForgetPasswordEtRePass.getText().toString().trim();
                            // The repeat is trimmed too, so leading or trailing spaces in either
                            // field do not cause a mismatch.
                            if (rePass.equals(pass)){
                                mRegisterPresenter.postForgotPassword(phone, validateCode, pass, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity entity) {
                                        // This callback expects a ForgotPasswordEntity; any other
                                        // entity type would fail the cast.
                                        ForgotPasswordEntity mEntity = (ForgotPasswordEntity) entity;
                                        mResetSuccess = mEntity.isSuccess();
                                        if (mResetSuccess){
                                            mIcon.setImageResource(R.mipmap.login_icon_pass);
                                            mTip.setText("恭喜你，密码重置成功");
                                            mErrorTip.setVisibility(View.GONE);
                                            mBotTip.setText("3s后自动返回登录页");
                                        }else {
                                            mIcon.setImageResource(R.mipmap.login_icon_fail);
                                            mTip.setText("重置失败，请重试");
                                            // Only the first server message is shown; a null or
                                            // empty items array falls back to a generic
                                            // server-error text.
                                            String[] items = mEntity.getItems();
                                            if (items!=null&&items.length>0){
                                                mErrorTip.setText(mEntity.getItems()[0]);
                                            }else {
                                                mErrorTip.setText("服务器异常");
                                            }
                                            mErrorTip.setVisibility(View.VISIBLE);
                                            mBotTip.setText("3s后自动关闭弹窗");
                                        }
                                        // The countdown starts before the alert is shown, and its
                                        // ticks rewrite the bottom text set just above.
                                        mCountDownHelper.Run(3);
                                        DialogHelper.customAlert(ForgetPasswordActivity.this,mTipView);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        // Follows the failure branch of onSuccess, showing msg, or
                                        // the generic text when msg is empty.
                                        mIcon.setImageResource(R.mipmap.login_icon_fail);
                                        mTip.setText("重置失败，请重试");
                                        mErrorTip.setText(TextUtils.isEmpty(msg)?"服务器异常":msg);
                                        mErrorTip.setVisibility(View.VISIBLE);
                                        mBotTip.setText("3s后自动关闭弹窗");
                                        mCountDownHelper.Run(3);
                                        DialogHelper.customAlert(ForgetPasswordActivity.this,mTipView);
                                    }
                                });
                            }else {
                                UIHelper.showToast(ForgetPasswordActivity.this, "两次密码不一致");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPhoneValidateCodeBuilder = new PhoneValidateCodeHelper(this, mForgetPasswordEtPhoneNumber, mForgetPasswordTxtValidateCode);
        mCountDownHelper = new CountDownHelper(new CountDownHelper.OnCountRunning() {
            @Override
            public void onRuning(long time) {
                // Each tick rewrites the text the response set; with time 2 after a success it
                // reads 2s后自动返回登录页.
                if (mResetSuccess){
                    mBotTip.setText(time+"s后自动返回登录页");
                }else {
                    mBotTip.setText(time+"s后自动关闭弹窗");
                }
            }

            @Override
            public void onFinished() {
                // The alert closes in both cases; only a successful reset also finishes the
                // activity.
                DialogHelper.closeCustomAlert();
                if (mResetSuccess){
                    finish();
                }
            }
        });
        // No view is passed here; each request supplies its own BaseView callback instead.
        mRegisterPresenter = new RegisterPresenter(this,null);
    }
}
