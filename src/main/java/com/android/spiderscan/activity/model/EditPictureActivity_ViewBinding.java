/*
 * Connects each annotated field of EditPictureActivity to its view in the layout. It looks up
 * every view by resource id, checks its type when binding, and clears all the fields again on
 * unbind.
 */
package com.android.spiderscan.activity.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.vilyever.drawingview.DrawingView;

public class EditPictureActivity_ViewBinding implements Unbinder {
  private EditPictureActivity target;

  @UiThread
  public EditPictureActivity_ViewBinding(EditPictureActivity target) {
    // Uses the window's decor view as the root, so the views are searched for in the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditPictureActivity_ViewBinding(EditPictureActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, using the quoted field name in the message. A bad layout therefore fails
    // right at binding instead of later when the field is used.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.mCommonTxtRightText = Utils.findRequiredViewAsType(source, R.id.common_txt_right_text, "field 'mCommonTxtRightText'", TextView.class);
    target.mEditPictureDvDrawView = Utils.findRequiredViewAsType(source, R.id.edit_picture_dv_drawview, "field 'mEditPictureDvDrawView'", DrawingView.class);
    target.mEditPictureRgColor = Utils.findRequiredViewAsType(source, R.id.edit_picture_rg_color, "field 'mEditPictureRgColor'", RadioGroup.class);
    target.mEditPictureIvUndo = Utils.findRequiredViewAsType(source, R.id.edit_picture_iv_undo, "field 'mEditPictureIvUndo'", ImageView.class);
    target.mEditPictureIvSave = Utils.findRequiredViewAsType(source, R.id.edit_picture_iv_save, "field 'mEditPictureIvSave'", ImageView.class);
    target.mEditPictureRgOperate = Utils.findRequiredViewAsType(source, R.id.edit_picture_rg_operate, "field 'mEditPictureRgOperate'", RadioGroup.class);
    target.mEditPictureLlColor = Utils.findRequiredViewAsType(source, R.id.edit_picture_ll_color, "field 'mEditPictureLlColor'", LinearLayout.class);
    target.mEditPictureRlHeader = Utils.findRequiredViewAsType(source, R.id.common_rl_header, "field 'mEditPictureRlHeader'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPictureActivity target = this.target;
    // A second unbind call finds target already null and throws, so bindings are cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null releases the views, so the activity no longer holds on to
    // its old layout.
    target.mCommonBtnBack = null;
    target.mCommonTxtTitle = null;
    target.mCommonTxtRightText = null;
    target.mEditPictureDvDrawView = null;
    target.mEditPictureRgColor = null;
    target.mEditPictureIvUndo = null;
    target.mEditPictureIvSave = null;
    target.mEditPictureRgOperate = null;
    target.mEditPictureLlColor = null;
    target.mEditPictureRlHeader = null;
  }
}
