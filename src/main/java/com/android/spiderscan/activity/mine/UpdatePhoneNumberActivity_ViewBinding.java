/*
 * Binds the phone-change screen's six views into fields of UpdatePhoneNumberActivity and clears
 * them again in unbind, which may be called only once.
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

public class UpdatePhoneNumberActivity_ViewBinding implements Unbinder {
  private UpdatePhoneNumberActivity target;

  @UiThread
  public UpdatePhoneNumberActivity_ViewBinding(UpdatePhoneNumberActivity target) {
    // The decor view is used as the search root, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePhoneNumberActivity_ViewBinding(UpdatePhoneNumberActivity target, View source) {
    this.target = target;

    // If an id is missing or its view is of another class, the ButterKnife helper throws, naming
    // the quoted field in its message.
    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.updatePhoneNumberEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.update_phone_number_et_phone_number, "field 'updatePhoneNumberEtPhoneNumber'", EditText.class);
    target.updatePhoneNumberEtPhoneValidateCode = Utils.findRequiredViewAsType(source, R.id.update_phone_number_et_phone_validate_code, "field 'updatePhoneNumberEtPhoneValidateCode'", EditText.class);
    target.updatePhoneNumberTxtValidateCode = Utils.findRequiredViewAsType(source, R.id.update_phone_number_txt_validate_code, "field 'updatePhoneNumberTxtValidateCode'", TextView.class);
    target.updatePhoneNumberBtnCommit = Utils.findRequiredViewAsType(source, R.id.update_phone_number_btn_commit, "field 'updatePhoneNumberBtnCommit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePhoneNumberActivity target = this.target;
    // Because target is cleared first, any later unbind call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.updatePhoneNumberEtPhoneNumber = null;
    target.updatePhoneNumberEtPhoneValidateCode = null;
    target.updatePhoneNumberTxtValidateCode = null;
    target.updatePhoneNumberBtnCommit = null;
  }
}
