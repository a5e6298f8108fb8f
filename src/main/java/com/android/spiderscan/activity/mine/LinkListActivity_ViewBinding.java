/*
 * Looks up each of LinkListActivity's ten annotated view fields by id under a root view and
 * assigns it, then sets them all back to null on unbind.
 */
package com.android.spiderscan.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class LinkListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind be detected.
   */
  private LinkListActivity target;

  @UiThread
  public LinkListActivity_ViewBinding(LinkListActivity target) {
    // Defaults the root to the activity window's decor view, so any view in the content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkListActivity_ViewBinding(LinkListActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has the wrong type;
    // the quoted field name identifies the field in that message.
    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.commonBtnRightTwo = Utils.findRequiredViewAsType(source, R.id.common_btn_right_two, "field 'commonBtnRightTwo'", ImageButton.class);
    target.commonTxtRightText = Utils.findRequiredViewAsType(source, R.id.common_txt_right_text, "field 'commonTxtRightText'", TextView.class);
    target.commonRlLayout = Utils.findRequiredViewAsType(source, R.id.common_listview_rl_layout, "field 'commonRlLayout'", RelativeLayout.class);
    target.commonLlSearch = Utils.findRequiredViewAsType(source, R.id.common_listview_ll_search, "field 'commonLlSearch'", LinearLayout.class);
    target.commonEtSearch = Utils.findRequiredViewAsType(source, R.id.common_listview_edit_search, "field 'commonEtSearch'", EditText.class);
    target.commonListviewTxtAll = Utils.findRequiredViewAsType(source, R.id.common_listview_txt_all, "field 'commonListviewTxtAll'", TextView.class);
    target.commonListviewTxtClear = Utils.findRequiredViewAsType(source, R.id.common_listview_txt_clear, "field 'commonListviewTxtClear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the activity.
    this.target = null;

    // After this point, any listener in the activity that touches these fields would get null.
    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonBtnRightTwo = null;
    target.commonTxtRightText = null;
    target.commonRlLayout = null;
    target.commonLlSearch = null;
    target.commonEtSearch = null;
    target.commonListviewTxtAll = null;
    target.commonListviewTxtClear = null;
  }
}
