/*
 * Binds the fragment's five header views from a root view and clears them again on unbind. unbind
 * may run only once for each binding object, because a second call finds the target null and
 * throws.
 */
package com.android.spiderscan.activity.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class ShareTabNewFragment_ViewBinding implements Unbinder {
  private ShareTabNewFragment target;

  @UiThread
  public ShareTabNewFragment_ViewBinding(ShareTabNewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has a
    // different type.
    target.commonRlHeader = Utils.findRequiredViewAsType(source, R.id.common_rl_header, "field 'commonRlHeader'", RelativeLayout.class);
    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    // commonVLine is declared as a plain View, so it is looked up without a type check.
    target.commonVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'commonVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTabNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, which makes any later unbind call throw.
    this.target = null;

    target.commonRlHeader = null;
    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonVLine = null;
  }
}
