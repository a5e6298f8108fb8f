/*
 * Connects FileFragment's annotated fields to views in the inflated layout. The constructor fills
 * every field, and unbind sets every field back to null.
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

public class FileFragment_ViewBinding implements Unbinder {
  private FileFragment target;

  @UiThread
  public FileFragment_ViewBinding(FileFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so a layout change that drops one of these ids fails as soon as the binding
    // is made.
    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.commonBtnRightTwo = Utils.findRequiredViewAsType(source, R.id.common_btn_right_two, "field 'commonBtnRightTwo'", ImageButton.class);
    target.commonVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'commonVLine'");
    target.fileTabRgMenu = Utils.findRequiredViewAsType(source, R.id.file_tab_rg_menu, "field 'fileTabRgMenu'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileFragment target = this.target;
    // After the first unbind, target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonBtnRightTwo = null;
    target.commonVLine = null;
    target.fileTabRgMenu = null;
  }
}
