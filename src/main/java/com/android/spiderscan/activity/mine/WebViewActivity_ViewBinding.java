/*
 * Connects the views of a drawing web-view screen to the fields of a WebViewActivity, then later
 * detaches them. A constructor looks up each view in a root view by resource id and stores it,
 * checked for type, in the matching field of the activity. unbind reverses this by nulling those
 * same fields and dropping the stored activity reference. Binding must come first and unbind may
 * run only once; a second call throws. Both steps are marked for the UI thread, since they touch
 * views.
 */
package com.android.spiderscan.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;
import com.android.spiderscan.common.view.MultipleTextViewGroup;

/**
 * Implements Butter Knife's Unbinder, so the activity can keep the returned object and call unbind
 * when its views should no longer be referenced.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity while bindings are live; unbind sets it to null, and that null is how
   * a repeated unbind is detected.
   */
  private WebViewActivity target;

  /**
   * Searches the window's decor view, so the activity's content view must already be set before
   * this runs; otherwise the first required lookup fails.
   */
  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an explicit root view. Each lookup below is independent, so their order has no
   * effect on the result. If any one fails, the constructor throws at that point: fields assigned
   * before it stay set, fields after it stay untouched, and no binder object is returned to call
   * unbind on.
   */
  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType finds the view with this id under source and casts it to the
    // given class. If the id is absent or the view has another type, it throws an
    // IllegalStateException whose message uses the quoted field description, so a layout mismatch
    // surfaces here rather than as a later NullPointerException.
    target.drawingWebviewRbSettingBgBlack = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_bg_black, "field 'drawingWebviewRbSettingBgBlack'", RadioButton.class);
    target.drawingWebviewRbSettingBgWhite = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_bg_white, "field 'drawingWebviewRbSettingBgWhite'", RadioButton.class);
    // The group is looked up on its own and is not tied to the two buttons above by this code; any
    // link between them comes only from the layout's nesting.
    target.drawingWebviewRgSettingBg = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_setting_bg, "field 'drawingWebviewRgSettingBg'", RadioGroup.class);
    target.drawingWebviewRbSettingDtPrimary = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_dt_primary, "field 'drawingWebviewRbSettingDtPrimary'", RadioButton.class);
    target.drawingWebviewRbSettingDtGrey = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_dt_grey, "field 'drawingWebviewRbSettingDtGrey'", RadioButton.class);
    target.drawingWebviewRgSettingDt = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_setting_dt, "field 'drawingWebviewRgSettingDt'", RadioGroup.class);
    target.drawingWebviewRbSettingPz1 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_pz_1, "field 'drawingWebviewRbSettingPz1'", RadioButton.class);
    target.drawingWebviewRbSettingPz2 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_pz_2, "field 'drawingWebviewRbSettingPz2'", RadioButton.class);
    target.drawingWebviewRbSettingPz3 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_pz_3, "field 'drawingWebviewRbSettingPz3'", RadioButton.class);
    target.drawingWebviewRbSettingPz4 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_pz_4, "field 'drawingWebviewRbSettingPz4'", RadioButton.class);
    target.drawingWebviewRbSettingPz5 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_setting_pz_5, "field 'drawingWebviewRbSettingPz5'", RadioButton.class);
    target.drawingWebviewRgSettingPz = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_setting_pz, "field 'drawingWebviewRgSettingPz'", RadioGroup.class);
    target.drawingWebviewRbUnit1 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_unit_1, "field 'drawingWebviewRbUnit1'", RadioButton.class);
    target.drawingWebviewRbUnit2 = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_unit_2, "field 'drawingWebviewRbUnit2'", RadioButton.class);
    target.drawingWebviewRgUnit = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_unit, "field 'drawingWebviewRgUnit'", RadioGroup.class);
    // Container views such as this LinearLayout are bound alongside their children, so the
    // activity holds both the container and the controls inside it.
    target.drawingWebviewLlSetting = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_setting, "field 'drawingWebviewLlSetting'", LinearLayout.class);
    target.drawingWebviewTxtMoreClockwise = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_more_clockwise, "field 'drawingWebviewTxtMoreClockwise'", TextView.class);
    target.drawingWebviewTxtMoreAnticlockwise = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_more_anticlockwise, "field 'drawingWebviewTxtMoreAnticlockwise'", TextView.class);
    target.drawingWebviewTxtMoreCheck = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_more_check, "field 'drawingWebviewTxtMoreCheck'", TextView.class);
    target.drawingWebviewTxtMoreSetting = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_more_setting, "field 'drawingWebviewTxtMoreSetting'", TextView.class);
    target.drawingWebviewLlMore = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_more, "field 'drawingWebviewLlMore'", LinearLayout.class);
    target.drawingWebviewRbMeasureCd = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_measure_cd, "field 'drawingWebviewRbMeasureCd'", RadioButton.class);
    target.drawingWebviewRbMeasureJd = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_measure_jd, "field 'drawingWebviewRbMeasureJd'", RadioButton.class);
    target.drawingWebviewRbMeasureMj = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_measure_mj, "field 'drawingWebviewRbMeasureMj'", RadioButton.class);
    // Like the other groups, this one is only stored here; this class adds no check-change
    // listener to it or to any other view, so listeners, if any, must be attached elsewhere after
    // binding.
    target.drawingWebviewRgMeasure = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_measure, "field 'drawingWebviewRgMeasure'", RadioGroup.class);
    target.drawingWebviewLlMeasure = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_measure, "field 'drawingWebviewLlMeasure'", LinearLayout.class);
    target.drawingWebviewTxtMeasureClose = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_measure_close, "field 'drawingWebviewTxtMeasureClose'", TextView.class);
    target.drawingWebviewIvUndo = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_iv_undo, "field 'drawingWebviewIvUndo'", ImageView.class);
    target.drawingWebviewRgColor = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_color, "field 'drawingWebviewRgColor'", RadioGroup.class);
    target.drawingWebviewLlColor = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_color, "field 'drawingWebviewLlColor'", LinearLayout.class);
    target.drawingWebviewRbHome = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_home, "field 'drawingWebviewRbHome'", RadioButton.class);
    target.drawingWebviewRbMeasure = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_measure, "field 'drawingWebviewRbMeasure'", RadioButton.class);
    target.drawingWebviewRbFrame = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_frame, "field 'drawingWebviewRbFrame'", RadioButton.class);
    target.drawingWebviewRbMore = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rb_more, "field 'drawingWebviewRbMore'", RadioButton.class);
    target.drawingWebviewRgUnline = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_rg_unline, "field 'drawingWebviewRgUnline'", RadioGroup.class);
    target.drawingWebviewLlUnline = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_unline, "field 'drawingWebviewLlUnline'", LinearLayout.class);
    // Bound as EditText, so the layout view with this id must be an EditText or a subclass of it,
    // or the cast check above throws.
    target.drawingWebviewEditCheck = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_edit_check, "field 'drawingWebviewEditCheck'", EditText.class);
    target.drawingWebviewIvCheckUp = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_iv_check_up, "field 'drawingWebviewIvCheckUp'", ImageView.class);
    target.drawingWebviewIvCheckDown = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_iv_check_down, "field 'drawingWebviewIvCheckDown'", ImageView.class);
    target.drawingWebviewTxtCheckPage = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_check_page, "field 'drawingWebviewTxtCheckPage'", TextView.class);
    target.drawingWebviewTxtCheckClear = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_txt_check_clear, "field 'drawingWebviewTxtCheckClear'", TextView.class);
    // MultipleTextViewGroup is a project view type; the lookup only requires that the view with
    // this id is an instance of it.
    target.drawingWebviewMtvgCheckWord = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_mtvg_check_word, "field 'drawingWebviewMtvgCheckWord'", MultipleTextViewGroup.class);
    target.drawingWebviewLlCheck = Utils.findRequiredViewAsType(source, R.id.unline_drawing_webview_ll_check, "field 'drawingWebviewLlCheck'", LinearLayout.class);
  }

  /**
   * CallSuper means a subclass that overrides unbind must still call this version, or these fields
   * would keep their view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the reference into a local so that the field can be cleared first while the
    // assignments below still reach the activity.
    WebViewActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing. For
    // example, bind once, call unbind: it succeeds; call it again: IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field assignments, so the binder no longer refers to the activity even
    // while those assignments are still running.
    this.target = null;

    // Each of the 43 fields assigned in the constructor is nulled here, in the same order, which
    // releases the views and their context to garbage collection while the activity object may
    // still live. Any field added to the constructor needs a matching line here.
    target.drawingWebviewRbSettingBgBlack = null;
    target.drawingWebviewRbSettingBgWhite = null;
    target.drawingWebviewRgSettingBg = null;
    target.drawingWebviewRbSettingDtPrimary = null;
    target.drawingWebviewRbSettingDtGrey = null;
    target.drawingWebviewRgSettingDt = null;
    target.drawingWebviewRbSettingPz1 = null;
    target.drawingWebviewRbSettingPz2 = null;
    target.drawingWebviewRbSettingPz3 = null;
    target.drawingWebviewRbSettingPz4 = null;
    target.drawingWebviewRbSettingPz5 = null;
    target.drawingWebviewRgSettingPz = null;
    target.drawingWebviewRbUnit1 = null;
    target.drawingWebviewRbUnit2 = null;
    target.drawingWebviewRgUnit = null;
    target.drawingWebviewLlSetting = null;
    target.drawingWebviewTxtMoreClockwise = null;
    target.drawingWebviewTxtMoreAnticlockwise = null;
    target.drawingWebviewTxtMoreCheck = null;
    target.drawingWebviewTxtMoreSetting = null;
    target.drawingWebviewLlMore = null
    ;
    // Nulling only touches the activity's fields; the views themselves are not removed from the
    // layout or changed.
    target.drawingWebviewRbMeasureCd = null;
    target.drawingWebviewRbMeasureJd = null;
    target.drawingWebviewRbMeasureMj = null;
    target.drawingWebviewRgMeasure = null;
    target.drawingWebviewLlMeasure = null;
    target.drawingWebviewTxtMeasureClose = null;
    target.drawingWebviewIvUndo = null;
    target.drawingWebviewRgColor = null;
    target.drawingWebviewLlColor = null;
    target.drawingWebviewRbHome = null;
    target.drawingWebviewRbMeasure = null;
    target.drawingWebviewRbFrame = null;
    target.drawingWebviewRbMore = null;
    target.drawingWebviewRgUnline = null;
    target.drawingWebviewLlUnline = null;
    target.drawingWebviewEditCheck = null;
    target.drawingWebviewIvCheckUp = null;
    target.drawingWebviewIvCheckDown = null;
    target.drawingWebviewTxtCheckPage = null;
    target.drawingWebviewTxtCheckClear = null;
    target.drawingWebviewMtvgCheckWord = null;
    // After this last assignment, activity code that reads any of these fields gets null, so such
    // code must not run after unbind.
    target.drawingWebviewLlCheck = null;
  }
}
