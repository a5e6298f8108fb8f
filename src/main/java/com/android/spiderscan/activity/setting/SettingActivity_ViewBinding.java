/*
 * Finds sixteen views in a SettingActivity's view tree, stores each into the matching activity
 * field, and clears those fields again in unbind. The one-argument constructor uses the activity
 * window's decor view as the search root and passes it to the two-argument constructor, which does
 * all the lookups. Each lookup goes through Utils.findRequiredViewAsType, which also receives the
 * field name so a failed lookup can report which field it was for. unbind works once only: it
 * clears the stored target first, so a second call throws IllegalStateException.
 */
package com.android.spiderscan.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until the first unbind, and unbind
   * uses that to detect a repeated call.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The whole window is the search root, so the activity's content view must already be set, or
    // the required lookups below cannot find their ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup is required: an absent id or a view of another class makes the library throw,
    // naming the quoted field. The shared title view common_txt_title is stored in
    // mAboutUsTxtTitle.
    target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
    target.mAboutUsTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mAboutUsTxtTitle'", TextView.class);
    target.mineLlHeader = Utils.findRequiredViewAsType(source, R.id.mine_ll_header, "field 'mineLlHeader'", LinearLayout.class);
    target.mineIvHeader = Utils.findRequiredViewAsType(source, R.id.mine_iv_header, "field 'mineIvHeader'", ImageView.class);
    target.mineLlNickname = Utils.findRequiredViewAsType(source, R.id.mine_ll_nickname, "field 'mineLlNickname'", LinearLayout.class);
    target.mineTxtNickname = Utils.findRequiredViewAsType(source, R.id.mine_txt_nickname, "field 'mineTxtNickname'", TextView.class);
    target.mineLlPhone = Utils.findRequiredViewAsType(source, R.id.mine_ll_phone, "field 'mineLlPhone'", LinearLayout.class);
    target.mineLlEmail = Utils.findRequiredViewAsType(source, R.id.mine_ll_email, "field 'mineLlEmail'", LinearLayout.class);
    target.mineLlBindWechat = Utils.findRequiredViewAsType(source, R.id.mine_ll_bind_wechat, "field 'mineLlBindWechat'", LinearLayout.class);
    target.mineLlBindQq = Utils.findRequiredViewAsType(source, R.id.mine_ll_bind_qq, "field 'mineLlBindQq'", LinearLayout.class);
    target.mineTxtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.mine_txt_phone_number, "field 'mineTxtPhoneNumber'", TextView.class);
    target.mineTxtEmail = Utils.findRequiredViewAsType(source, R.id.mine_txt_email, "field 'mineTxtEmail'", TextView.class);
    target.mineTxtWechat = Utils.findRequiredViewAsType(source, R.id.mine_txt_wechat, "field 'mineTxtWechat'", TextView.class);
    target.mineTxtQq = Utils.findRequiredViewAsType(source, R.id.mine_txt_qq, "field 'mineTxtQq'", TextView.class);
    target.mineLlUpdatePass = Utils.findRequiredViewAsType(source, R.id.mine_ll_update_pass, "field 'mineLlUpdatePass'", LinearLayout.class);
    target.mineLlLogout = Utils.findRequiredViewAsType(source, R.id.mine_ll_logout, "field 'mineLlLogout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The field is read into a local and nulled before the activity's fields are cleared, so a
    // second unbind fails fast instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the bound views so they are not kept alive through these
    // fields after unbinding.
    target.mCommonBtnBack = null;
    target.mAboutUsTxtTitle = null;
    target.mineLlHeader = null;
    target.mineIvHeader = null;
    target.mineLlNickname = null;
    target.mineTxtNickname = null;
    target.mineLlPhone = null;
    target.mineLlEmail = null;
    target.mineLlBindWechat = null;
    target.mineLlBindQq = null;
    target.mineTxtPhoneNumber = null;
    target.mineTxtEmail = null;
    target.mineTxtWechat = null;
    target.mineTxtQq = null;
    target.mineLlUpdatePass = null;
    target.mineLlLogout = null;
  }
}
