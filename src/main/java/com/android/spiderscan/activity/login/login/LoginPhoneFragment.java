/*
 * Handles login by phone number and verification code. initData builds a PhoneValidateCodeHelper
 * over the phone field and the code button. The button's click handler then uses that helper to
 * check the number, start a countdown and request a code. The login itself runs through a callback
 * installed on the shared LoginListener verify instance, which checks the fields and sends them
 * through LoginPresenter; onDestroy removes that callback. On success the next screen is chosen
 * from saved flags, the same way as in the account tab.
 */
package com.android.spiderscan.activity.login.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PhoneValidateCodeHelper;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.setting.DrawingListActivity;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.listener.LoginListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LoginPresenter;

/**
 * 手机号登录
 */
public class LoginPhoneFragment extends BaseFragment{

    EditText mLoginEtPhone;
    EditText mLoginEtValidateCode;
    TextView mLoginTxtValidateCode;
    private PhoneValidateCodeHelper mPhoneValidateCodeBuilder;
    private LoginPresenter mLoginPresenter;

    @Override
    protected void bindViewId() {
        mLoginEtPhone = (EditText) findViewById(R.id.login_et_phone);
        mLoginEtValidateCode = (EditText) findViewById(R.id.login_et_validate_code);
        mLoginTxtValidateCode = (TextView) findViewById(R.id.login_txt_validate_code);
        // The presenter gets no view; each request passes its own BaseView callback.
        mLoginPresenter = new LoginPresenter(getActivity(), null);
    }

    @Override
    protected void bindListener() {
        // Uses mPhoneValidateCodeBuilder, which is only created in initData, so that must have run
        // before the first tap.
        mLoginTxtValidateCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPhoneValidateCodeBuilder.verificationFormat("手机号不能为空", "手机号格式不正确");
                // The three helper calls run in this order on every tap, with the two messages
                // given for an empty or badly formed number; countDown(59) is called before the
                // request is made.
                mPhoneValidateCodeBuilder.countDown(59);
                mPhoneValidateCodeBuilder.getCardByPhone(new PhoneValidateCodeHelper.PhoneValidateCodeListener() {
                    @Override
                    public void success(BaseEntity obj) {
                        // A reply that arrives but reports failure gets the same toast as a
                        // request that fails outright.
                        if (obj.isSuccess())
                            UIHelper.showToast(getActivity(),"已发送手机验证码");
                        else
                            UIHelper.showToast(getActivity(),"发送验证码失败");
                    }

                    @Override
                    public void failue(String msg) {
                        UIHelper.showToast(getActivity(),"发送验证码失败");
                    }
                });
            }
        });

        // Replaces any earlier callback on the shared verify instance; accoutLogin stays empty
        // because this tab only answers verifyLogin.
        LoginListener.getVerifyInstance().mOnVerifyLoginListener = new LoginListener.OnLoginListener() {
            @Override
            public void accoutLogin() {
            }

            @Override
            public void verifyLogin() {
                final String phone = mLoginEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    UIHelper.showToast(getActivity(), "手机号不能为空");
                    return;
                }

                // The number must be exactly 11 characters that pass StringHelper.isDigit. For
                // example, a 10-digit number or one with a space inside is rejected with the
                // format toast; spaces at the ends were already trimmed.
                if (phone.length() != 11 || !StringHelper.isDigit(phone)) {
                    UIHelper.showToast(getActivity(), "手机号格式不正确");
                    return;
                }

                final String validateCode = mLoginEtValidateCode.getText().toString().trim();
                if (TextUtils.isEmpty(validateCode)) {
                    UIHelper.showToast(getActivity(),"验证码不能为空");
                    return;
                }

                // The password argument is empty because this path logs in with the phone and code
                // only.
                mLoginPresenter.getNewLogin(phone, "", validateCode, new BaseView() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        // Unlike the account tab, no account name or password is saved here, only
                        // the auto-login flag.
                        SharedPrefHelper.setParameter(getActivity(),"IsAutoLogin",true);

                        boolean isClickFile= (boolean) SharedPrefHelper.getParameter(getActivity(),"IsClickFile",false);
                        boolean isClickLink= (boolean) SharedPrefHelper.getParameter(getActivity(),"IsClickLink",false);
                        // A pending file wins over a pending link; the link and default branches
                        // both open MainActivity.
                        if (isClickFile){
                            String filePath= (String) SharedPrefHelper.getParameter(getActivity(),"FilePath","");
                            Intent intent=new Intent(getActivity(), DrawingListActivity.class);
                            intent.putExtra("FilePath",filePath);
                            intent.putExtra("IsClickFile",true);
                            startActivity(intent);

                            // Resetting the path and flag keeps a later login from reopening the
                            // same file.
                            SharedPrefHelper.setParameter(getActivity(), "FilePath", "");
                            SharedPrefHelper.setParameter(getActivity(),"IsClickFile",false);
                            getActivity().finish();
                        }else if (isClickLink){
                            UIHelper.showToast(getActivity(),"登录成功！");
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }else{
                            UIHelper.showToast(getActivity(),"登录成功！");
                            startActivity(new Intent(getActivity(), MainActivity.class));
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        UIHelper.showToast(getActivity(),s);
                    }
                });
            }
        };
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.login_phone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared reference stops a later verifyLogin call from reaching this
        // destroyed fragment's views.
        LoginListener.getVerifyInstance().mOnVerifyLoginListener = null;
    }

    @Override
    protected void initData() {
        // The helper gets the phone field and the code button to work on; the click handler set in
        // bindListener relies on this instance.
        mPhoneValidateCodeBuilder = new PhoneValidateCodeHelper(getActivity(), mLoginEtPhone, mLoginTxtValidateCode);
    }
}
