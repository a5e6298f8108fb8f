/*
 * Finds the sixteen views a ShareFileInfoActivity needs in its view tree, stores each into the
 * matching activity field, and clears those fields in unbind. The one-argument constructor
 * searches the activity window's decor view by handing it to the two-argument constructor. Each
 * lookup uses Utils.findRequiredViewAsType with the field name for error reporting. The activity's
 * bindViewId reaches this class through ButterKnife.bind, so the fields are ready before the
 * activity's listeners and data code run. A second unbind throws IllegalStateException because the
 * target is cleared first.
 */
package com.android.spiderscan.activity.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class ShareFileInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is non-null only between construction and the first unbind.
   */
  private ShareFileInfoActivity target;

  @UiThread
  public ShareFileInfoActivity_ViewBinding(ShareFileInfoActivity target) {
    // Searching the decor view requires the activity's content view to be set already, which
    // bindLayoutId does before bindViewId binds.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareFileInfoActivity_ViewBinding(ShareFileInfoActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the library throw, and the error names the
    // quoted field. The activity cannot bind with a layout lacking any of these sixteen views.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mCommonBtnRight = Utils.findRequiredViewAsType(source, R.id.common_btn_right, "field 'mCommonBtnRight'", ImageButton.class);
    target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
    target.shareFileDetailTxtName = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_name, "field 'shareFileDetailTxtName'", TextView.class);
    target.shareFileDetailTxtType = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_type, "field 'shareFileDetailTxtType'", TextView.class);
    target.shareFileDetailTxtSize = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_size, "field 'shareFileDetailTxtSize'", TextView.class);
    target.shareFileDetailTxtTime = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_time, "field 'shareFileDetailTxtTime'", TextView.class);
    target.shareFileDetailTxtDesc = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_desc, "field 'shareFileDetailTxtDesc'", TextView.class);
    target.shareFileDetailTxtVisitCount = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_visit_count, "field 'shareFileDetailTxtVisitCount'", TextView.class);
    target.shareFileDetailTxtVisitCode = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_visit_code, "field 'shareFileDetailTxtVisitCode'", TextView.class);
    target.shareFileDetailBtnCopyLink = Utils.findRequiredViewAsType(source, R.id.share_file_detail_btn_copy_link, "field 'shareFileDetailBtnCopyLink'", Button.class);
    target.shareFileDetailTxtLink = Utils.findRequiredViewAsType(source, R.id.share_file_detail_txt_link, "field 'shareFileDetailTxtLink'", TextView.class);
    target.shareFileDetailIvQrcode = Utils.findRequiredViewAsType(source, R.id.share_file_detail_iv_qrcode, "field 'shareFileDetailIvQrcode'", ImageView.class);
    target.shareFileDetailBtnCopyQrcode = Utils.findRequiredViewAsType(source, R.id.share_file_detail_btn_copy_qrcode, "field 'shareFileDetailBtnCopyQrcode'", Button.class);
    target.shareFileDetailBtnShare = Utils.findRequiredViewAsType(source, R.id.share_file_detail_btn_share, "field 'shareFileDetailBtnShare'", Button.class);
    target.shareFileDetailLlShare = Utils.findRequiredViewAsType(source, R.id.share_file_detail_ll_share, "field 'shareFileDetailLlShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFileInfoActivity target = this.target;
    // The guard rejects a repeated unbind. The target is cleared before the fields so the guard
    // holds even if clearing is interrupted.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's references to its views. Any later use of these fields, such as a
    // late network callback, would then see null.
    target.mCommonBtnBack = null;
    target.mCommonBtnRight = null;
    target.mCommonTxtTitle = null;
    target.shareFileDetailTxtName = null;
    target.shareFileDetailTxtType = null;
    target.shareFileDetailTxtSize = null;
    target.shareFileDetailTxtTime = null;
    target.shareFileDetailTxtDesc = null;
    target.shareFileDetailTxtVisitCount = null;
    target.shareFileDetailTxtVisitCode = null;
    target.shareFileDetailBtnCopyLink = null;
    target.shareFileDetailTxtLink = null;
    target.shareFileDetailIvQrcode = null;
    target.shareFileDetailBtnCopyQrcode = null;
    target.shareFileDetailBtnShare = null;
    target.shareFileDetailLlShare = null;
  }
}
