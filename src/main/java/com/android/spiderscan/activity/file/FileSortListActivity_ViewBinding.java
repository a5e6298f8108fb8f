/*
 * Looks up four header views of FileSortListActivity by id and assigns them to its fields, then
 * sets them back to null on unbind, following Butter Knife's Unbinder contract.
 */
package com.android.spiderscan.activity.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class FileSortListActivity_ViewBinding implements Unbinder {
  private FileSortListActivity target;

  @UiThread
  public FileSortListActivity_ViewBinding(FileSortListActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileSortListActivity_ViewBinding(FileSortListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name appears in that error.
    target.commonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'commonBtnBack'", ImageButton.class);
    target.commonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'commonTxtTitle'", TextView.class);
    target.commonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'commonBtnRight'", ImageButton.class);
    target.commonVLine = Utils.findRequiredView(source, R.id.common_v_line, "field 'commonVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FileSortListActivity target = this.target;
    // Unbinding works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonBtnBack = null;
    target.commonTxtTitle = null;
    target.commonBtnRight = null;
    target.commonVLine = null;
  }
}
