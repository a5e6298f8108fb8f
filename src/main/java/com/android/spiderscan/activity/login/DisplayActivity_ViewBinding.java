/*
 * Binds DisplayActivity's banner field to the display_banner view for ButterKnife and clears it on
 * unbind. The one-argument constructor looks the view up in the window's decor view. A second
 * unbind throws, because the first call drops the target reference.
 */
package com.android.spiderscan.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.android.spiderscan.common.view.ConvenientBannerFrame;

public class DisplayActivity_ViewBinding implements Unbinder {
  private DisplayActivity target;

  @UiThread
  public DisplayActivity_ViewBinding(DisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisplayActivity_ViewBinding(DisplayActivity target, View source) {
    this.target = target;

    target.mDisplayBanner = Utils.findRequiredViewAsType(source, R.id.display_banner, "field 'mDisplayBanner'", ConvenientBannerFrame.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayBanner = null;
  }
}
