/*
 * Connects RegisterActivity's view fields to views in its layout and later clears them again. The
 * one-argument constructor uses the activity's decor view as the search root and delegates to the
 * two-argument one, which looks up each id and assigns the result to the matching field. unbind
 * drops the activity reference and nulls every field, and works only once per binding.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searching from the decor view covers the whole window, so this form works only after the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view is not of the requested class, so layout ids and field types must stay in step.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.mRegisterEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.register_et_phone_number, "field 'mRegisterEtPhoneNumber'", EditText.class);
    target.mRegisterEtPass = Utils.findRequiredViewAsType(source, R.id.register_et_pass, "field 'mRegisterEtPass'", EditText.class);
    target.mRegisterEtRePass = Utils.findRequiredViewAsType(source, R.id.register_et_repass, "field 'mRegisterEtRePass'", EditText.class);
    target.mRegisterEtVisitPhone = Utils.findRequiredViewAsType(source, R.id.register_et_visit_phone, "field 'mRegisterEtVisitPhone'", EditText.class);
    target.mRegisterBtnRegister = Utils.findRequiredViewAsType(source, R.id.register_btn_register, "field 'mRegisterBtnRegister'", Button.class);
    target.mRegisterEtPhoneValidateCode = Utils.findRequiredViewAsType(source, R.id.register_et_phone_validate_code, "field 'mRegisterEtPhoneValidateCode'", EditText.class);
    target.mRegisterTxtValidateCode = Utils.findRequiredViewAsType(source, R.id.register_txt_validate_code, "field 'mRegisterTxtValidateCode'", TextView.class);
    target.mRegisterTxtProtocol = Utils.findRequiredViewAsType(source, R.id.register_txt_protocol, "field 'mRegisterTxtProtocol'", TextView.class);
    // The divider is typed as a plain View, so only its presence is checked, not its class.
    target.mRegisterVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'mRegisterVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // The target is cleared before the fields, so a second call finds it null and throws instead
    // of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the activity drop its references to the view tree.
    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.mRegisterEtPhoneNumber = null;
    target.mRegisterEtPass = null;
    target.mRegisterEtRePass = null;
    target.mRegisterEtVisitPhone = null;
    target.mRegisterBtnRegister = null;
    target.mRegisterEtPhoneValidateCode = null;
    target.mRegisterTxtValidateCode = null;
    target.mRegisterTxtProtocol = null;
    target.mRegisterVLine = null;
  }
}
