/*
 * Wires MineFragment's view fields to the views of its inflated layout and later clears them. The
 * constructor looks up nineteen required views by id in the given root view and assigns each one,
 * cast to its declared type, to the matching field of the fragment. unbind sets the same nineteen
 * fields back to null. The binding holds the fragment in target between the two calls, and unbind
 * can succeed only once per binding.
 */
package com.android.spiderscan.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.android.spiderscan.common.view.SwitchButton;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null after unbind, which is how a second unbind
   * is detected.
   */
  private MineFragment target;

  /**
   * Must run on the main thread, after the layout containing every listed id has been inflated
   * into source. Utils.findRequiredViewAsType throws IllegalStateException when an id is absent
   * and names the quoted field text in the message. A layout missing one of these ids therefore
   * fails here instead of leaving a null field to fail later.
   */
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.mineIvHeader = Utils.findRequiredViewAsType(source, R.id.mine_iv_header, "field 'mineIvHeader'", ImageView.class);
    target.mineTxtName = Utils.findRequiredViewAsType(source, R.id.mine_txt_name, "field 'mineTxtName'", TextView.class);
    target.mineIvSetting = Utils.findRequiredViewAsType(source, R.id.mine_iv_setting, "field 'mineIvSetting'", ImageView.class);
    target.mineLlShare = Utils.findRequiredViewAsType(source, R.id.mine_ll_share, "field 'mineLlShare'", LinearLayout.class);
    target.mineLlFriend = Utils.findRequiredViewAsType(source, R.id.mine_ll_friend, "field 'mineLlFriend'", LinearLayout.class);
    target.mineLlWatermark = Utils.findRequiredViewAsType(source, R.id.mine_ll_watermark, "field 'mineLlWatermark'", LinearLayout.class);
    target.mineSbMessage = Utils.findRequiredViewAsType(source, R.id.mine_sb_message, "field 'mineSbMessage'", SwitchButton.class);
    target.mineLlAboutUs = Utils.findRequiredViewAsType(source, R.id.mine_ll_about_us, "field 'mineLlAboutUs'", LinearLayout.class);
    target.mineLlPraise = Utils.findRequiredViewAsType(source, R.id.mine_ll_praise, "field 'mineLlPraise'", LinearLayout.class);
    target.mineLlRecommend = Utils.findRequiredViewAsType(source, R.id.mine_ll_recommend, "field 'mineLlRecommend'", LinearLayout.class);
    target.mineLlHandbook = Utils.findRequiredViewAsType(source, R.id.mine_ll_handbook, "field 'mineLlHandbook'", LinearLayout.class);
    target.mineTxtClearCache = Utils.findRequiredViewAsType(source, R.id.mine_txt_clear_cache, "field 'mineTxtClearCache'", TextView.class);
    target.mineLlClearCache = Utils.findRequiredViewAsType(source, R.id.mine_ll_clear_cache, "field 'mineLlClearCache'", LinearLayout.class);
    target.mineProgressBarCapacity = Utils.findRequiredViewAsType(source, R.id.mine_progress_bar_capacity, "field 'mineProgressBarCapacity'", ProgressBar.class);
    target.mineTxtCapacityStr = Utils.findRequiredViewAsType(source, R.id.mine_txt_capacity_str, "field 'mineTxtCapacityStr'", TextView.class);
    target.mineTxtModelPercentage = Utils.findRequiredViewAsType(source, R.id.mine_txt_model_percentage, "field 'mineTxtModelPercentage'", TextView.class);
    target.mineProgressBarDarwing = Utils.findRequiredViewAsType(source, R.id.mine_progress_bar_darwing, "field 'mineProgressBarDarwing'", ProgressBar.class);
    target.mineTxtDarwingStr = Utils.findRequiredViewAsType(source, R.id.mine_txt_darwing_str, "field 'mineTxtDarwingStr'", TextView.class);
    target.mineTxtDarwingPercentage = Utils.findRequiredViewAsType(source, R.id.mine_txt_darwing_percentage, "field 'mineTxtDarwingPercentage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so from here on the binding no longer holds the
    // fragment.
    this.target = null;

    // Dropping each view reference keeps the fragment from holding on to the old view hierarchy.
    // Any use of these fields after unbind sees null.
    target.mineIvHeader = null;
    target.mineTxtName = null;
    target.mineIvSetting = null;
    target.mineLlShare = null;
    target.mineLlFriend = null;
    target.mineLlWatermark = null;
    target.mineSbMessage = null;
    target.mineLlAboutUs = null;
    target.mineLlPraise = null;
    target.mineLlRecommend = null;
    target.mineLlHandbook = null;
    target.mineTxtClearCache = null;
    target.mineLlClearCache = null;
    target.mineProgressBarCapacity = null;
    target.mineTxtCapacityStr = null;
    target.mineTxtModelPercentage = null;
    target.mineProgressBarDarwing = null;
    target.mineTxtDarwingStr = null;
    target.mineTxtDarwingPercentage = null;
  }
}
