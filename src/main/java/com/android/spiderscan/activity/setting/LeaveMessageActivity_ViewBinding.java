/*
 * Connects the leave-message layout to LeaveMessageActivity: the constructor looks up the back
 * button, title, name field, message field and commit button by id and assigns them, and unbind
 * nulls them again. Each lookup uses Butter Knife's required-view helper with the field name as
 * its description, so a missing view fails during binding rather than later.
 */
package com.android.spiderscan.activity.setting;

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

public class LeaveMessageActivity_ViewBinding implements Unbinder {
  private LeaveMessageActivity target;

  @UiThread
  public LeaveMessageActivity_ViewBinding(LeaveMessageActivity target) {
    // Searches from the decor view, covering the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveMessageActivity_ViewBinding(LeaveMessageActivity target, View source) {
    this.target = target;

    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.mLeavingMessageEtName = Utils.findRequiredViewAsType(source, R.id.leave_message_et_name, "field 'mLeavingMessageEtName'", EditText.class);
    target.mLeavingMessageEtLeavingMessage = Utils.findRequiredViewAsType(source, R.id.leave_message_et_leaving_message, "field 'mLeavingMessageEtLeavingMessage'", EditText.class);
    target.mLeavingMessageBtnCommit = Utils.findRequiredViewAsType(source, R.id.leave_message_btn_commit, "field 'mLeavingMessageBtnCommit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeaveMessageActivity target = this.target;
    // A second unbind is rejected because the first call already dropped the target reference;
    // nulling this.target before the fields is what makes this check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.mLeavingMessageEtName = null;
    target.mLeavingMessageEtLeavingMessage = null;
    target.mLeavingMessageBtnCommit = null;
  }
}
