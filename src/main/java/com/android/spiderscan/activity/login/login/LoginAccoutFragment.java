/*
 * Handles account-and-password login. bindListener installs a callback on the shared LoginListener
 * account instance, so the login itself runs only when other code calls accoutLogin on it, and
 * onDestroy removes that callback again. The callback checks the two fields and sends them through
 * LoginPresenter. On success it saves auto-login settings and picks the next screen from flags
 * kept in SharedPrefHelper. initData refills the fields from the saved account.
 */
package com.android.spiderscan.activity.login.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.login.ForgetPasswordActivity;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.setting.DrawingListActivity;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.listener.LoginListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LoginPresenter;

/**
 * 密码登录
 */

public class LoginAccoutFragment extends BaseFragment {

    EditText mLoginEtUser;
    EditText mLoginEtPwd;
    TextView mLoginTxtForgotPassword;

    private LoginPresenter mLoginPresenter;

    @Override
    protected void bindViewId() {
        mLoginEtUser = (EditText) findViewById(R.id.login_et_user);
        mLoginEtPwd = (EditText) findViewById(R.id.login_et_pwd);
        mLoginTxtForgotPassword = (TextView) findViewById(R.id.login_txt_forgot_password);
        // The presenter gets no view here; each request passes its own BaseView callback instead.
        mLoginPresenter = new LoginPresenter(getActivity(), null);
    }

    @Override
    protected void bindListener() {
        // Assigning replaces any callback set earlier on the shared instance, so only the most
        // recently bound fragment handles account login.
        LoginListener.getAccoutInstance().mOnAccoutLoginListener = new LoginListener.OnLoginListener() {
            @Override
            public void accoutLogin() {
                // Both fields are trimmed before the empty check, so input of only spaces counts
                // as empty and no request is sent.
                final String user = mLoginEtUser.getText().toString().trim();
                if (TextUtils.isEmpty(user)){
                    UIHelper.showToast(getActivity(),"用户名不能为空");
                    return;
                }
                final String pass = mLoginEtPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pass)){
                    UIHelper.showToast(getActivity(),"密码不能为空");
                    return;
                }
                mLoginPresenter.getNewLogin(user, pass, new BaseView() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        SharedPrefHelper.setParameter(getActivity(),"IsAutoLogin",true);
                        SharedPrefHelper.setParameter(getActivity(), "Accout", user);
                        // The password is not kept: auto-login uses the refresh token.
                        SharedPrefHelper.setParameter(getActivity(), "Password", null);

                        // A pending file wins over a pending link: if both flags are true, the
                        // file branch runs.
                        boolean isClickFile= (boolean) SharedPrefHelper.getParameter(getActivity(),"IsClickFile",false);
                        boolean isClickLink= (boolean) SharedPrefHelper.getParameter(getActivity(),"IsClickLink",false);
                        if (isClickFile){
                            String filePath= (String) SharedPrefHelper.getParameter(getActivity(),"FilePath","");
                            Intent intent=new Intent(getActivity(), DrawingListActivity.class);
                            intent.putExtra("FilePath",filePath);
                            intent.putExtra("IsClickFile",true);
                            startActivity(intent);

                            // Clearing the path and flag after starting the screen keeps a later
                            // login from reopening the same file. The link flag is not reset in
                            // this fragment.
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
                        // The presenter's error text is shown as it is.
                        UIHelper.showToast(getActivity(),s);
                    }
                });
            }

            @Override
            public void verifyLogin() {
            }
        };

        mLoginTxtForgotPassword.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
            }
        });
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.login_accout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared reference stops a later accoutLogin call from reaching views of this
        // destroyed fragment.
        LoginListener.getAccoutInstance().mOnAccoutLoginListener = null;
    }

    @Override
    protected void initData() {
        String accout= (String) SharedPrefHelper.getParameter(this.getActivity(),"Accout","");
        String pwd= (String) SharedPrefHelper.getParameter(this.getActivity(),"Password","");
        // Nothing is filled when no account is saved or when the saved account equals this fixed
        // name, so both fields stay as laid out.
        if (TextUtils.isEmpty(accout) || accout.equals("sampleuser2"))
            return;
        mLoginEtUser.setText(accout);
        mLoginEtPwd.setText(pwd);
    }
}
