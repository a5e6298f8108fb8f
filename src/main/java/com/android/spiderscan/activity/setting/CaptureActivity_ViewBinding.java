/*
 * Binds the capture screen's back button, title, camera preview surface and viewfinder overlay
 * onto fields of a CaptureActivity, and clears them again on unbind. Each lookup goes through
 * Butter Knife's required-view helper, so a layout lacking one of these ids fails at bind time
 * instead of leaving a null field.
 */
package com.android.spiderscan.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.yzq.zxinglibrary.view.ViewfinderView;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity target;

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target) {
    // Uses the window's decor view as the search root, so all four ids are looked up across the
    // whole activity layout; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureActivity_ViewBinding(CaptureActivity target, View source) {
    this.target = target;

    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.previewView = null;
    target.viewfinderView = null;
  }
}
