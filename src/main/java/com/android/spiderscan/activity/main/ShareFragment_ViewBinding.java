/*
 * Connects ShareFragment's five title-bar and tab-menu fields to views found by id in the root
 * view, and releases them again in unbind. Four lookups are cast to ImageButton, TextView or
 * RadioGroup, while commonVLine is taken as a plain View. A missing id makes the lookup throw.
 */
package com.android.spiderscan.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class ShareFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private ShareFragment target;

  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.commonVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'commonVLine'");
    target.shareTabRgMenu = Utils.findRequiredViewAsType(source, R.id.share_tab_rg_menu, "field 'shareTabRgMenu'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // Only one unbind is allowed per binding; a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonVLine = null;
    target.shareTabRgMenu = null;
  }
}
