/*
 * Registers a user from a phone number, SMS code, password and optional inviter phone, then signs
 * the new account in and opens the main screen. The layout and views are bound first, click
 * listeners are attached next, and initData creates the code helper and the two presenters that
 * those listeners use. The register button checks its fields in a fixed order and stops at the
 * first failure with a toast. Only when every check passes does it call the register presenter,
 * whose success starts a login, whose own success records the inviter, if any, and moves on.
 */
package com.android.spiderscan.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PhoneValidateCodeHelper;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LoginPresenter;
import com.android.spiderscan.mvp.presenter.RegisterPresenter;
import com.android.spiderscan.utils.Constant;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.register_et_phone_number)
    EditText mRegisterEtPhoneNumber;
    @BindView(R.id.register_et_pass)
    EditText mRegisterEtPass;
    @BindView(R.id.register_et_repass)
    EditText mRegisterEtRePass;
    @BindView(R.id.register_et_visit_phone)
    EditText mRegisterEtVisitPhone;
    @BindView(R.id.register_btn_register)
    Button mRegisterBtnRegister;
    @BindView(R.id.register_et_phone_validate_code)
    EditText mRegisterEtPhoneValidateCode;
    @BindView(R.id.register_txt_validate_code)
    TextView mRegisterTxtValidateCode;
    @BindView(R.id.register_txt_protocol)
    TextView mRegisterTxtProtocol;
    @BindView(R.id.common_v_line)
    View mRegisterVLine;

    /**
     * These three are assigned only in initData, and the click handlers dereference them, so
     * initData must have run before any click reaches a handler.
     */
    private PhoneValidateCodeHelper mPhoneValidateCodeBuilder;//获取验证码构造类
    private LoginPresenter mLoginPresenter;//登录操作类
    private RegisterPresenter mRegisterPresenter;//注册操作类

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.register);
    }

    @Override
    protected void bindViewId() {
        // Binding must follow setContentView, because the views are looked up in the layout that
        // bindLayoutId installed; every annotated field stays null until this call.
        ButterKnife.bind(this);
        mCommonTxtTitle.setText("用户注册");
        mRegisterVLine.setVisibility(View.GONE);
    }

    @Override
    protected void bindListener() {
        //返回
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        //获取手机验证码
        mRegisterTxtValidateCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The helper receives the messages for an empty and a malformed phone, then a
                // countdown length of 59, before the code request is sent.
                mPhoneValidateCodeBuilder.verificationFormat("手机号不能为空", "手机号格式不正确");
                mPhoneValidateCodeBuilder.countDown(59);
                mPhoneValidateCodeBuilder.getCardByPhone(new PhoneValidateCodeHelper.PhoneValidateCodeListener() {
                    @Override
                    public void success(BaseEntity entity) {
                        // A reply can arrive and still report failure, so isSuccess chooses
                        // between the sent and failed toasts; a request that fails outright goes
                        // to failue instead.
                        if (entity.isSuccess()) {
                            UIHelper.showToast(RegisterActivity.this, "已发送手机验证码");
                        } else {
                            UIHelper.showToast(RegisterActivity.this, "发送验证码失败");
                        }
                    }

                    @Override
                    public void failue(String error) {
                        UIHelper.showToast(RegisterActivity.this, "发送验证码失败");
                    }
                });
            }
        });
        //注册
        mRegisterBtnRegister.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each field is trimmed before checking, so surrounding spaces never count toward
                // a length or make a value non-empty.
                String phone = mRegisterEtPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    UIHelper.showToast(RegisterActivity.this, "手机号不能为空");
                    return;
                }
                // A phone passes only with exactly 11 characters and a leading 1: 13812345678
                // passes, while 1381234567 (10 characters) and 23812345678 both fail. Only length
                // and first character are checked here.
                if (phone.length() != 11 || !phone.startsWith("1")) {
                    UIHelper.showToast(RegisterActivity.this, "手机号格式不正确");
                    return;
                }

                String validateCode = mRegisterEtPhoneValidateCode.getText().toString().trim();
                if (TextUtils.isEmpty(validateCode)) {
                    UIHelper.showToast(RegisterActivity.this, "验证码不能为空");
                    return;
                }

                String pass = mRegisterEtPass.getText().toString().trim();
                if (TextUtils.isEmpty(pass)) {
                    UIHelper.showToast(RegisterActivity.this, "密码不能为空");
                    return;
                }
                // Accepted passwords are 6 to 16 characters after trimming: abc12 (5) fails, while
                // abcdef (6) and a 16-character value pass.
                if (pass.length() < 6) {
                    UIHelper.showToast(RegisterActivity.this, "密码不能少于6位");
                    return;
                }
                if (pass.length() > 16) {
                    UIHelper.showToast(RegisterActivity.this, "密码不能大于16位");
                    return;
                }

                String rePass = mRegisterEtRePass.getText().toString().trim();
                // The confirmation is trimmed the same way; since an empty password was already
                // rejected, an empty confirmation always fails here.
                if (!rePass.equals(pass)) {
                    UIHelper.showToast(RegisterActivity.this, "两次密码不一致");
                    return;
                }

                final String visitphone = mRegisterEtVisitPhone.getText().toString().trim();
                // The inviter phone is optional: empty skips the check, while any non-empty value
                // must meet the same 11-character, leading-1 rule as the main phone.
                if (!TextUtils.isEmpty(visitphone)) {
                    if (visitphone.length() != 11 || !visitphone.startsWith("1")) {
                        UIHelper.showToast(RegisterActivity.this, "邀请人手机号格式不正确");
                        return;
                    }
                }

                // Login runs only inside the register success callback, so a failed registration
                // never signs in; either failure shows the presenter's message string as a toast.
                mRegisterPresenter.postRegister(phone, phone, validateCode, pass, new BaseView() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        mLoginPresenter.getNewLogin(phone, pass, "", true, new BaseView() {
                            @Override
                            public void onSuccess(BaseEntity entity) {
                                // Malformed non-empty inviter numbers were already rejected above,
                                // so this test passes exactly when an inviter was entered; the
                                // invite is recorded only after login succeeds, and its result is
                                // not awaited before moving on.
                                if (!TextUtils.isEmpty(visitphone) && visitphone.length() == 11 && visitphone.startsWith("1")) {
                                    mRegisterPresenter.postSpdvVisitCount(phone,visitphone);
                                }
                                UIHelper.showToast(RegisterActivity.this, "注册成功");
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                // Finishing removes the registration screen so Back from the main
                                // screen does not return here.
                                finish();
                            }

                            @Override
                            public void onError(String obj) {
                                UIHelper.showToast(RegisterActivity.this, obj);
                            }
                        });
                    }

                    @Override
                    public void onError(String obj) {
                        String errorDesc = obj;
                        UIHelper.showToast(RegisterActivity.this, errorDesc);
                    }
                });
            }
        });

        mRegisterTxtProtocol.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("Title", "用户协议");
                // The agreement page address is the configured base URL followed by a fixed path,
                // passed with a title as extras to the web view screen.
                intent.putExtra("Url", Constant.BaseUrlConstant.getBaseUrl + "mobile/view/user-agreement");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {
        // The helper is given the phone field and the code text view, so both must already be
        // bound when this runs.
        mPhoneValidateCodeBuilder = new PhoneValidateCodeHelper(this, mRegisterEtPhoneNumber, mRegisterTxtValidateCode);
        mRegisterPresenter = new RegisterPresenter(this, null);
        mLoginPresenter = new LoginPresenter(this, null);
    }
}
