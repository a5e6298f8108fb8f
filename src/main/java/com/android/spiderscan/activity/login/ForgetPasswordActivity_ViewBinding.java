/*
 * Connects ForgetPasswordActivity's nine @BindView fields to their views for ButterKnife and nulls
 * them all again in unbind. The activity calls ButterKnife.bind in bindViewId, which searches the
 * window's decor view, so setContentView must already have run.
 */
package com.android.spiderscan.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, which clears it so that a repeated unbind throws.
   */
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type makes construction fail
    // with a message naming the field, so layout changes must keep these ids and types.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.mForgetPasswordEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.forget_password_et_phone_number, "field 'mForgetPasswordEtPhoneNumber'", EditText.class);
    target.mForgetPasswordEtPhoneValidateCode = Utils.findRequiredViewAsType(source, R.id.forget_password_et_phone_validate_code, "field 'mForgetPasswordEtPhoneValidateCode'", EditText.class);
    target.mForgetPasswordTxtValidateCode = Utils.findRequiredViewAsType(source, R.id.forget_password_txt_validate_code, "field 'mForgetPasswordTxtValidateCode'", TextView.class);
    target.mForgetPasswordEtPass = Utils.findRequiredViewAsType(source, R.id.forget_password_et_pass, "field 'mForgetPasswordEtPass'", EditText.class);
    target.mForgetPasswordEtRePass = Utils.findRequiredViewAsType(source, R.id.forget_password_et_repass, "field 'mForgetPasswordEtRePass'", EditText.class);
    target.mForgetPasswordBtnOk = Utils.findRequiredViewAsType(source, R.id.forget_password_btn_ok, "field 'mForgetPasswordBtnOk'", Button.class);
    // The divider is declared as a plain View, so it is looked up without a type check.
    target.mRegisterVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'mRegisterVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Stops a second unbind, which would otherwise null fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.mForgetPasswordEtPhoneNumber = null;
    target.mForgetPasswordEtPhoneValidateCode = null;
    target.mForgetPasswordTxtValidateCode = null;
    target.mForgetPasswordEtPass = null;
    target.mForgetPasswordEtRePass = null;
    target.mForgetPasswordBtnOk = null;
    target.mRegisterVLine = null;
  }
}
