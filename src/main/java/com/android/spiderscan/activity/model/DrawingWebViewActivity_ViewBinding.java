/*
 * Binds every view field of DrawingWebViewActivity to its layout view by id, and clears them again
 * on unbind. A constructor looks each view up under a root view: the activity's decor view, or a
 * view the caller passes. Each lookup demands a view of the stated class, so a missing id or a
 * wrong view type stops binding with an exception that names the field. The fields fall into
 * groups: settings radios, a page and word search panel, measure, view, more and mark panels, and
 * a bottom row of mode radios. unbind may run only once, and it nulls each field the constructor
 * set.
 */
package com.android.spiderscan.activity.model;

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
 * Holds the activity between binding and unbind; a null target marks bindings already cleared.
 */
public class DrawingWebViewActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and cleared first in unbind, so a second unbind can detect it.
   */
  private DrawingWebViewActivity target;

  /**
   * Convenience form for an activity: searches the whole window, so the content view must already
   * be set or every lookup fails.
   */
  @UiThread
  public DrawingWebViewActivity_ViewBinding(DrawingWebViewActivity target) {
    // The decor view contains the activity's content, so ids from its layout are found under it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root may be passed; all the ids below must exist under it, or the first missing one throws
   * and the later fields stay unset.
   */
  @UiThread
  public DrawingWebViewActivity_ViewBinding(DrawingWebViewActivity target, View source) {
    // Stored before any lookup so unbind has the target even though nothing else here needs it
    // later.
    this.target = target;

    // Background choice: black and white radios, then their group; the quoted text only labels the
    // field in the error message.
    target.drawingWebviewRbSettingBgBlack = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_bg_black, "field 'drawingWebviewRbSettingBgBlack'", RadioButton.class);
    target.drawingWebviewRbSettingBgWhite = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_bg_white, "field 'drawingWebviewRbSettingBgWhite'", RadioButton.class);
    target.drawingWebviewRgSettingBg = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_setting_bg, "field 'drawingWebviewRgSettingBg'", RadioGroup.class);
    // Two radios and their group, read by the activity as the other display setting.
    target.drawingWebviewRbSettingDtGrey = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_dt_grey, "field 'drawingWebviewRbSettingDtGrey'", RadioButton.class);
    target.drawingWebviewRbSettingDtPrimary = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_dt_primary, "field 'drawingWebviewRbSettingDtPrimary'", RadioButton.class);
    target.drawingWebviewRgSettingDt = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_setting_dt, "field 'drawingWebviewRgSettingDt'", RadioGroup.class);
    // Five choices numbered 1 to 5 and their group; adding a sixth needs a field here and a line
    // in unbind.
    target.drawingWebviewRbSettingPz1 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_pz_1, "field 'drawingWebviewRbSettingPz1'", RadioButton.class);
    target.drawingWebviewRbSettingPz2 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_pz_2, "field 'drawingWebviewRbSettingPz2'", RadioButton.class);
    target.drawingWebviewRbSettingPz3 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_pz_3, "field 'drawingWebviewRbSettingPz3'", RadioButton.class);
    target.drawingWebviewRbSettingPz4 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_pz_4, "field 'drawingWebviewRbSettingPz4'", RadioButton.class);
    target.drawingWebviewRbSettingPz5 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_setting_pz_5, "field 'drawingWebviewRbSettingPz5'", RadioButton.class);
    target.drawingWebviewRgSettingPz = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_setting_pz, "field 'drawingWebviewRgSettingPz'", RadioGroup.class);
    // Unit choice: two radios and their group, followed by the container of the whole settings
    // panel.
    target.drawingWebviewRbUnit1 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_unit_1, "field 'drawingWebviewRbUnit1'", RadioButton.class);
    target.drawingWebviewRbUnit2 = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_unit_2, "field 'drawingWebviewRbUnit2'", RadioButton.class);
    target.drawingWebviewRgUnit = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_unit, "field 'drawingWebviewRgUnit'", RadioGroup.class);
    target.drawingWebviewLlSetting = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_setting, "field 'drawingWebviewLlSetting'", LinearLayout.class);
    // Search panel: an input field, up and down icons, a page label, a clear label and a word
    // group view of the app's own class.
    target.drawingWebviewEditCheck = Utils.findRequiredViewAsType(source, R.id.drawing_webview_edit_check, "field 'drawingWebviewEditCheck'", EditText.class);
    target.drawingWebviewIvCheckUp = Utils.findRequiredViewAsType(source, R.id.drawing_webview_iv_check_up, "field 'drawingWebviewIvCheckUp'", ImageView.class);
    target.drawingWebviewIvCheckDown = Utils.findRequiredViewAsType(source, R.id.drawing_webview_iv_check_down, "field 'drawingWebviewIvCheckDown'", ImageView.class);
    target.drawingWebviewTxtCheckPage = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_check_page, "field 'drawingWebviewTxtCheckPage'", TextView.class);
    target.drawingWebviewTxtCheckClear = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_check_clear, "field 'drawingWebviewTxtCheckClear'", TextView.class);
    // The app's own view type; the layout must use that exact class or binding throws.
    target.drawingWebviewMtvgCheckWord = Utils.findRequiredViewAsType(source, R.id.drawing_webview_mtvg_check_word, "field 'drawingWebviewMtvgCheckWord'", MultipleTextViewGroup.class);
    target.drawingWebviewLlCheck = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_check, "field 'drawingWebviewLlCheck'", LinearLayout.class);
    // Measure panel: its radio group, container and close label.
    target.drawingWebviewRgMeasure = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_measure, "field 'drawingWebviewRgMeasure'", RadioGroup.class);
    target.drawingWebviewLlMeasure = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_measure, "field 'drawingWebviewLlMeasure'", LinearLayout.class);
    target.drawingWebviewTxtMeasureClose = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_measure_close, "field 'drawingWebviewTxtMeasureClose'", TextView.class);
    // View panel containers for the none, add and has states, with the add icon and a grid
    // container.
    target.drawingWebviewLlView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_view, "field 'drawingWebviewLlView'", LinearLayout.class);
    target.drawingWebviewLlNoView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_no_view, "field 'drawingWebviewLlNoView'", LinearLayout.class);
    target.drawingWebviewLlAddView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_add_view, "field 'drawingWebviewLlAddView'", LinearLayout.class);
    target.drawingWebviewLlHasView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_has_view, "field 'drawingWebviewLlHasView'", LinearLayout.class);
    // Required as an ImageView whatever its id says; a view of another type under that id makes
    // binding throw.
    target.drawingWebviewIvAddView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_add_view, "field 'drawingWebviewIvAddView'", ImageView.class);
    target.drawingWebviewLlGridView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_view_grid, "field 'drawingWebviewLlGridView'", LinearLayout.class);
    // More panel: rotate clockwise and anticlockwise, check and setting labels, then the panel
    // container.
    target.drawingWebviewTxtMoreClockwise = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_more_clockwise, "field 'drawingWebviewTxtMoreClockwise'", TextView.class);
    target.drawingWebviewTxtMoreAntiClockwise = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_more_anticlockwise, "field 'drawingWebviewTxtMoreAntiClockwise'", TextView.class);
    target.drawingWebviewTxtMoreCheck = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_more_check, "field 'drawingWebviewTxtMoreCheck'", TextView.class);
    target.drawingWebviewTxtMoreSetting = Utils.findRequiredViewAsType(source, R.id.drawing_webview_txt_more_setting, "field 'drawingWebviewTxtMoreSetting'", TextView.class);
    target.drawingWebviewLlMore = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_more, "field 'drawingWebviewLlMore'", LinearLayout.class);
    // Mark panel: container, mark type group, color group and color container, then undo and save
    // icons.
    target.drawingWebviewLlMark = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_mark, "field 'drawingWebviewLlMark'", LinearLayout.class);
    target.drawingWebviewRgMark = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_mark, "field 'drawingWebviewRgMark'", RadioGroup.class);
    target.drawingWebviewRgMarkColor = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_color, "field 'drawingWebviewRgMarkColor'", RadioGroup.class);
    target.drawingWebviewLlDrawingColor = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_color, "field 'drawingWebviewLlDrawingColor'", LinearLayout.class);
    target.drawingWebviewIvUndo = Utils.findRequiredViewAsType(source, R.id.drawing_webview_iv_undo, "field 'drawingWebviewIvUndo'", ImageView.class);
    target.drawingWebviewIvSave = Utils.findRequiredViewAsType(source, R.id.drawing_webview_iv_save, "field 'drawingWebviewIvSave'", ImageView.class);
    // Bottom mode radios for home, mark, measure, view, frame and more.
    target.drawingWebviewRbHome = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_home, "field 'drawingWebviewRbHome'", RadioButton.class);
    target.drawingWebviewRbMark = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_mark, "field 'drawingWebviewRbMark'", RadioButton.class);
    target.drawingWebviewRbMeasure = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_measure, "field 'drawingWebviewRbMeasure'", RadioButton.class);
    target.drawingWebviewRbView = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_view, "field 'drawingWebviewRbView'", RadioButton.class);
    target.drawingWebviewRbFrame = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_frame, "field 'drawingWebviewRbFrame'", RadioButton.class);
    target.drawingWebviewRbMore = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rb_more, "field 'drawingWebviewRbMore'", RadioButton.class);
    // The group holding the mode radios, then the outer drawing container; these two come last, so
    // any earlier lookup failure leaves them unset.
    target.drawingWebviewRgDrawing = Utils.findRequiredViewAsType(source, R.id.drawing_webview_rg_drawing, "field 'drawingWebviewRgDrawing'", RadioGroup.class);
    target.drawingWebviewLlDrawing = Utils.findRequiredViewAsType(source, R.id.drawing_webview_ll_drawing, "field 'drawingWebviewLlDrawing'", LinearLayout.class);
  }

  /**
   * Subclasses that override must call this, since only this method releases these fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared before the views are released.
    DrawingWebViewActivity target = this.target;
    // A second call finds the field null and throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so the object is already marked unbound while the fields are
    // released.
    this.target = null;

    // Each field the constructor set is nulled, so the activity no longer holds its views after
    // unbind.
    target.drawingWebviewRbSettingBgBlack = null;
    target.drawingWebviewRbSettingBgWhite = null;
    target.drawingWebviewRgSettingBg = null;
    target.drawingWebviewRbSettingDtGrey = null;
    target.drawingWebviewRbSettingDtPrimary = null;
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
    target.drawingWebviewEditCheck = null;
    target.drawingWebviewIvCheckUp = null;
    target.drawingWebviewIvCheckDown = null;
    target.drawingWebviewTxtCheckPage = null;
    target.drawingWebviewTxtCheckClear = null;
    target.drawingWebviewMtvgCheckWord = null;
    target.drawingWebviewLlCheck = null;
    target.drawingWebviewRgMeasure = null;
    target.drawingWebviewLlMeasure = null;
    target.drawingWebviewTxtMeasureClose = null;
    target.drawingWebviewLlView = null;
    target.drawingWebviewLlNoView = null;
    target.drawingWebviewLlAddView = null;
    target.drawingWebviewLlHasView = null;
    target.drawingWebviewIvAddView = null;
    target.drawingWebviewLlGridView = null;
    target.drawingWebviewTxtMoreClockwise = null;
    target.drawingWebviewTxtMoreAntiClockwise = null;
    target.drawingWebviewTxtMoreCheck = null;
    target.drawingWebviewTxtMoreSetting = null;
    target.drawingWebviewLlMore = null;
    target.drawingWebviewLlMark = null;
    target.drawingWebviewRgMark = null;
    target.drawingWebviewRgMarkColor = null;
    target.drawingWebviewLlDrawingColor = null;
    target.drawingWebviewIvUndo = null;
    target.drawingWebviewIvSave = null;
    target.drawingWebviewRbHome = null;
    target.drawingWebviewRbMark = null;
    target.drawingWebviewRbMeasure = null;
    target.drawingWebviewRbView = null;
    target.drawingWebviewRbFrame = null;
    target.drawingWebviewRbMore = null;
    target.drawingWebviewRgDrawing = null;
    // Last field; this list must match the constructor one for one, or a view stays held after
    // unbind.
    target.drawingWebviewLlDrawing = null;
  }
}
