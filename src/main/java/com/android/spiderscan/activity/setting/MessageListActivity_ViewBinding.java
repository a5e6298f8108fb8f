/*
 * Connects the shared list-screen layout to MessageListActivity: the back button, title,
 * right-hand edit text, select-all and delete text views and the bottom action bar are looked up
 * by id and assigned, and unbind clears the same six fields. Lookups go through Butter Knife's
 * required-view helper, so a layout missing one of the ids fails at bind time.
 */
package com.android.spiderscan.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class MessageListActivity_ViewBinding implements Unbinder {
  private MessageListActivity target;

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target) {
    // Roots the search at the window's decor view, which requires the activity's content view to
    // be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageListActivity_ViewBinding(MessageListActivity target, View source) {
    this.target = target;

    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonTxtRightText = Utils.findRequiredViewAsType(source, R.id.common_txt_right_text, "field 'commonTxtRightText'", TextView.class);
    target.commonListviewTxtAll = Utils.findRequiredViewAsType(source, R.id.common_listview_txt_all, "field 'commonListviewTxtAll'", TextView.class);
    target.commonListviewTxtClear = Utils.findRequiredViewAsType(source, R.id.common_listview_txt_clear, "field 'commonListviewTxtClear'", TextView.class);
    target.commonListviewRlLayout = Utils.findRequiredViewAsType(source, R.id.common_listview_rl_layout, "field 'commonListviewRlLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListActivity target = this.target;
    // Guards against unbinding twice: the target is nulled before the fields, so a repeat call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonTxtRightText = null;
    target.commonListviewTxtAll = null;
    target.commonListviewTxtClear = null;
    target.commonListviewRlLayout = null;
  }
}
