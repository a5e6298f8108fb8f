/*
 * Binds the password-change screen's views into fields of UpdatePasswordActivity and later
 * releases them. A constructor looks up each view by id under a root view and assigns it to the
 * activity. unbind clears the same fields and the stored target, so the binding can be released
 * only once.
 */
package com.android.spiderscan.activity.mine;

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

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
  private UpdatePasswordActivity target;

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helper, which throws if the id is absent under
    // source or the view is not of the given class; the quoted field name goes into that error
    // message.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.updatePasswordEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.update_password_et_phone_number, "field 'updatePasswordEtPhoneNumber'", TextView.class);
    target.updatePasswordEtOldpass = Utils.findRequiredViewAsType(source, R.id.update_password_et_oldpass, "field 'updatePasswordEtOldpass'", EditText.class);
    target.updatePasswordEtNewpass = Utils.findRequiredViewAsType(source, R.id.update_password_et_newpass, "field 'updatePasswordEtNewpass'", EditText.class);
    target.updatePasswordEtRepass = Utils.findRequiredViewAsType(source, R.id.update_password_et_repass, "field 'updatePasswordEtRepass'", EditText.class);
    target.updatePasswordBtnOk = Utils.findRequiredViewAsType(source, R.id.update_password_btn_ok, "field 'updatePasswordBtnOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePasswordActivity target = this.target;
    // A second unbind call finds target already null and throws rather than clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.updatePasswordEtPhoneNumber = null;
    target.updatePasswordEtOldpass = null;
    target.updatePasswordEtNewpass = null;
    target.updatePasswordEtRepass = null;
    target.updatePasswordBtnOk = null;
  }
}
