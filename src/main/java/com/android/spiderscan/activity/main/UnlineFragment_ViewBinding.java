/*
 * Connects UnlineFragment's title-bar fields and its unline_view_line divider to views of the
 * given root, and sets them to null in unbind. Each lookup throws if its id is absent from source.
 * unbind throws if called twice, because target is cleared on the first call.
 */
package com.android.spiderscan.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class UnlineFragment_ViewBinding implements Unbinder {
  private UnlineFragment target;

  @UiThread
  public UnlineFragment_ViewBinding(UnlineFragment target, View source) {
    this.target = target;

    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.commonVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'commonVLine'");
    // This view is the anchor below which the fragment drops its file popup.
    target.unlineVLine = Utils.findRequiredView(source, R.id.unline_view_line, "field 'unlineVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonVLine = null;
    target.unlineVLine = null;
  }
}
