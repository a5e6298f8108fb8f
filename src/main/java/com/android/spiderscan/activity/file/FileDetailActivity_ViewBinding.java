/*
 * Binds FileDetailActivity's eleven annotated view fields to their layout views by resource id,
 * and clears them again on unbind. The one-argument constructor searches the activity's window
 * decor view, and the two-argument constructor searches any given root. Each lookup is required
 * and type-checked, so a missing view or a wrong view class fails during binding instead of later
 * on use.
 */
package com.android.spiderscan.activity.file;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class FileDetailActivity_ViewBinding implements Unbinder {
  private FileDetailActivity target;

  @UiThread
  public FileDetailActivity_ViewBinding(FileDetailActivity target) {
    // With no root given, lookups start at the activity window's decor view, so any view in the
    // set content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileDetailActivity_ViewBinding(FileDetailActivity target, View source) {
    this.target = target;

    // Each lookup needs the id to exist under source and match the field's type; the quoted field
    // name appears in the error message when either check fails.
    target.fileDetailIvPicture = Utils.findRequiredViewAsType(source, R.id.file_detail_iv_picture, "field 'fileDetailIvPicture'", ImageView.class);
    target.fileDetailEtName = Utils.findRequiredViewAsType(source, R.id.file_detail_et_name, "field 'fileDetailEtName'", EditText.class);
    target.fileDetailTxtType = Utils.findRequiredViewAsType(source, R.id.file_detail_txt_type, "field 'fileDetailTxtType'", TextView.class);
    target.fileDetailTxtSize = Utils.findRequiredViewAsType(source, R.id.file_detail_txt_size, "field 'fileDetailTxtSize'", TextView.class);
    target.fileDetailTxtTime = Utils.findRequiredViewAsType(source, R.id.file_detail_txt_time, "field 'fileDetailTxtTime'", TextView.class);
    target.fileDetailEtDesc = Utils.findRequiredViewAsType(source, R.id.file_detail_et_desc, "field 'fileDetailEtDesc'", EditText.class);
    target.fileTabRbView = Utils.findRequiredViewAsType(source, R.id.file_tab_rb_1, "field 'fileTabRbView'", RadioButton.class);
    target.fileTabRbEdit = Utils.findRequiredViewAsType(source, R.id.file_tab_rb_2, "field 'fileTabRbEdit'", RadioButton.class);
    target.fileTabRbDownload = Utils.findRequiredViewAsType(source, R.id.file_tab_rb_3, "field 'fileTabRbDownload'", RadioButton.class);
    target.fileTabRbDeleted = Utils.findRequiredViewAsType(source, R.id.file_tab_rb_4, "field 'fileTabRbDeleted'", RadioButton.class);
    target.fileTabRgMenu = Utils.findRequiredViewAsType(source, R.id.file_tab_rg_menu, "field 'fileTabRgMenu'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileDetailActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind call throw instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is reset to null so the activity keeps no reference to the released views.
    target.fileDetailIvPicture = null;
    target.fileDetailEtName = null;
    target.fileDetailTxtType = null;
    target.fileDetailTxtSize = null;
    target.fileDetailTxtTime = null;
    target.fileDetailEtDesc = null;
    target.fileTabRbView = null;
    target.fileTabRbEdit = null;
    target.fileTabRbDownload = null;
    target.fileTabRbDeleted = null;
    target.fileTabRgMenu = null;
  }
}
