/*
 * Connects HomeFragment's three annotated fields to views in the inflated home layout, and unbind
 * sets those same fields back to null.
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

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once instead of leaving the field null.
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.home_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.home_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.homeBgView = Utils.findRequiredView(source, R.id.home_bg_view, "field 'homeBgView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // After the first unbind, target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.homeBgView = null;
  }
}
