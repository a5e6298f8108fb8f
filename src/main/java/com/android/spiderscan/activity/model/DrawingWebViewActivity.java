package com.android.spiderscan.activity.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PermissionHelper;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.activity.login.WelcomActivity;
import com.android.spiderscan.common.base.BaseWebViewActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.BitmapHelper;
import com.android.spiderscan.common.helper.DateHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.Base64;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.view.MultipleTextViewGroup;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.AddViewPortEntity;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ModelSaveEntity;
import com.android.spiderscan.mvp.entity.ModelShareEntity;
import com.android.spiderscan.mvp.entity.UploadFileEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.mvp.presenter.CurrencyPresenter;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the BaseWebViewActivity hooks: the JavaScript bridge object and name, page callbacks,
 * and cookie setup. The activity's own toolbar lives in a separate layout that initData adds to
 * the base layout.
 */
public class DrawingWebViewActivity extends BaseWebViewActivity {
	@BindView(R.id.drawing_webview_rb_home)
	RadioButton            drawingWebviewRbHome;
	@BindView(R.id.drawing_webview_rb_mark)
	RadioButton            drawingWebviewRbMark;
	@BindView(R.id.drawing_webview_rb_measure)
	RadioButton            drawingWebviewRbMeasure;
	@BindView(R.id.drawing_webview_rb_view)
	RadioButton            drawingWebviewRbView;
	@BindView(R.id.drawing_webview_rb_more)
	RadioButton            drawingWebviewRbMore;
	@BindView(R.id.drawing_webview_txt_check_page)
	TextView               drawingWebviewTxtCheckPage;
	@BindView(R.id.drawing_webview_txt_check_clear)
	TextView               drawingWebviewTxtCheckClear;
	@BindView(R.id.drawing_webview_iv_check_up)
	ImageView              drawingWebviewIvCheckUp;
	@BindView(R.id.drawing_webview_iv_check_down)
	ImageView              drawingWebviewIvCheckDown;
	@BindView(R.id.drawing_webview_rg_drawing)
	RadioGroup             drawingWebviewRgDrawing;
	@BindView(R.id.drawing_webview_rg_mark)
	RadioGroup             drawingWebviewRgMark;
	@BindView(R.id.drawing_webview_rg_measure)
	RadioGroup             drawingWebviewRgMeasure;
	@BindView(R.id.drawing_webview_rg_unit)
	RadioGroup             drawingWebviewRgUnit;
	@BindView(R.id.drawing_webview_rg_setting_pz)
	RadioGroup             drawingWebviewRgSettingPz;
	@BindView(R.id.drawing_webview_rg_setting_dt)
	RadioGroup             drawingWebviewRgSettingDt;
	@BindView(R.id.drawing_webview_rg_setting_bg)
	RadioGroup             drawingWebviewRgSettingBg;
	@BindView(R.id.drawing_webview_rb_unit_1)
	RadioButton            drawingWebviewRbUnit1;
	@BindView(R.id.drawing_webview_rb_unit_2)
	RadioButton            drawingWebviewRbUnit2;
	@BindView(R.id.drawing_webview_rb_setting_dt_primary)
	RadioButton            drawingWebviewRbSettingDtPrimary;
	@BindView(R.id.drawing_webview_rb_setting_dt_grey)
	RadioButton            drawingWebviewRbSettingDtGrey;
	@BindView(R.id.drawing_webview_rb_setting_bg_white)
	RadioButton            drawingWebviewRbSettingBgWhite;
	@BindView(R.id.drawing_webview_rb_setting_bg_black)
	RadioButton            drawingWebviewRbSettingBgBlack;
	@BindView(R.id.drawing_webview_rb_setting_pz_1)
	RadioButton            drawingWebviewRbSettingPz1;
	@BindView(R.id.drawing_webview_rb_setting_pz_2)
	RadioButton            drawingWebviewRbSettingPz2;
	@BindView(R.id.drawing_webview_rb_setting_pz_3)
	RadioButton            drawingWebviewRbSettingPz3;
	@BindView(R.id.drawing_webview_rb_setting_pz_4)
	RadioButton            drawingWebviewRbSettingPz4;
	@BindView(R.id.drawing_webview_rb_setting_pz_5)
	RadioButton            drawingWebviewRbSettingPz5;
	/**
	 * This ImageView is bound to an id named txt_add_view and, like drawingWebviewLlAddView, opens
	 * the new view point dialog.
	 */
	@BindView(R.id.drawing_webview_txt_add_view)
	ImageView              drawingWebviewIvAddView;
	@BindView(R.id.drawing_webview_edit_check)
	EditText               drawingWebviewEditCheck;
	@BindView(R.id.drawing_webview_mtvg_check_word)
	MultipleTextViewGroup  drawingWebviewMtvgCheckWord;
	@BindView(R.id.drawing_webview_txt_more_setting)
	TextView               drawingWebviewTxtMoreSetting;
	@BindView(R.id.drawing_webview_txt_more_check)
	TextView               drawingWebviewTxtMoreCheck;
	@BindView(R.id.drawing_webview_txt_more_clockwise)
	TextView               drawingWebviewTxtMoreClockwise;
	@BindView(R.id.drawing_webview_txt_more_anticlockwise)
	TextView               drawingWebviewTxtMoreAntiClockwise;
	@BindView(R.id.drawing_webview_ll_mark)
	LinearLayout           drawingWebviewLlMark;
	@BindView(R.id.drawing_webview_ll_color)
	LinearLayout           drawingWebviewLlDrawingColor;
	@BindView(R.id.drawing_webview_ll_measure)
	LinearLayout           drawingWebviewLlMeasure;
	@BindView(R.id.drawing_webview_ll_view)
	LinearLayout           drawingWebviewLlView;
	@BindView(R.id.drawing_webview_ll_setting)
	LinearLayout           drawingWebviewLlSetting;
	@BindView(R.id.drawing_webview_ll_more)
	LinearLayout           drawingWebviewLlMore;
	@BindView(R.id.drawing_webview_ll_check)
	LinearLayout           drawingWebviewLlCheck;
	@BindView(R.id.drawing_webview_ll_drawing)
	LinearLayout           drawingWebviewLlDrawing;
	/**
	 * The seven colour buttons in this group send their colour to either the measure colour or the
	 * mark colour, depending on mIsMeasure at the moment of the change.
	 */
	@BindView(R.id.drawing_webview_rg_color)
	RadioGroup             drawingWebviewRgMarkColor;
	@BindView(R.id.drawing_webview_iv_save)
	ImageView              drawingWebviewIvSave;
	@BindView(R.id.drawing_webview_ll_add_view)
	LinearLayout           drawingWebviewLlAddView;
	@BindView(R.id.drawing_webview_ll_has_view)
	LinearLayout           drawingWebviewLlHasView;
	@BindView(R.id.drawing_webview_ll_no_view)
	LinearLayout           drawingWebviewLlNoView;
	@BindView(R.id.drawing_webview_ll_view_grid)
	LinearLayout           drawingWebviewLlGridView;
	@BindView(R.id.drawing_webview_iv_undo)
	ImageView              drawingWebviewIvUndo;
	@BindView(R.id.drawing_webview_txt_measure_close)
	TextView               drawingWebviewTxtMeasureClose;
	@BindView(R.id.drawing_webview_rb_frame)
	RadioButton            drawingWebviewRbFrame;
	/**
	 * The three presenters are created in initData before any listener can fire. Each network call
	 * in this class goes through one of them.
	 */
	private Model3DPresenter      mModel3DPresenter;
	private BIMPresenter          mBIMPresenter;
	private CurrencyPresenter     mCurrencyPresenter;
	private PermissionHelper      mPermissionHelper;
	private ShareHelper           mShareHelper;
	/**
	 * Read from the stored UserInfoEntity. It is sent as the owner on every post, compared against
	 * a view point's owner before deletion, and used as a prefix of the search-word storage key.
	 */
	private String                mUserId;
	private String                mModelId;
	/**
	 * Id of this page's gum API instance, parsed from message 2. It is spliced into every script,
	 * so any script sent before message 2 targets instance 0.
	 */
	private long                  mBenchIds;
	private boolean               mIsShowModelSave;
	/**
	 * mViewPort, mMeasure and mMarks hold raw evaluateJavascript results, which are JSON-encoded
	 * text. They are spliced unquoted into the data JSON in addViewPort and onShareStart.
	 */
	private String                mViewPort;
	private String                mMeasure;
	private String                mMarks;
	private String                mViewName;
	/**
	 * Persisted through DBModel in its List.toString form, such as "[a, b]", and parsed back by
	 * getSearchWordList.
	 */
	private List<String>          mSearchWordsList = new ArrayList<>();
	/**
	 * Id of the toolbar button whose panel is open, or 0 when no panel is open. Tapping the same
	 * id a second time closes the panel in onCheckedChange.
	 */
	private int                   mMainCheckedId;
	/**
	 * Shared failure toast text used by every save, upload and view point error path.
	 */
	private String                mBulideViewErrorTips = "保存失败";
	/**
	 * The same Measure2DCommand call is sent both to enter and to leave measuring, so this flag
	 * records whether one more call is owed. Any other tab then sends that call and resets the
	 * flag.
	 */
	private boolean               mIsMeasure;
	/**
	 * True while the mj measure option is selected. The measure tab reads it to decide whether to
	 * show the close button again.
	 */
	private boolean               mIsShowMjClose;
	/**
	 * The view point list currently drawn in the grid. deleteViewPort reads its check flags and
	 * removes entries from it.
	 */
	private BIMViewPortEntity     mBIMViewPortEntity;
	/**
	 * Same role as mIsMeasure, but for ZoomWinCommand, which is also sent both to start and to
	 * stop frame zoom.
	 */
	private boolean               mIsFrame;
	/**
	 * Constructed with no Looper argument while the activity is being created on the main thread,
	 * so handleMessage runs there and may touch views and the WebView directly.
	 */
	@SuppressLint("HandlerLeak")
	Handler                       mHandler             = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {
					// Reads the same "Addition" JSON that initData parsed. When the extra is
					// empty, no view is restored.
					String benchView = getIntent().getStringExtra("Addition");
					//设置初始视点位置
					if (!TextUtils.isEmpty(benchView)) {
						JSONObject jsonObject = JSONHelper.getStringToJson(benchView);
						String visualPosition = JSONHelper.get(jsonObject, "visualPosition", "");
						// setCurrentLook expects a JavaScript string. If the stored value already
						// starts with a quote, toScriptLiteral parses it and quotes it again;
						// otherwise the whole text is quoted. For example, both abc and "abc"
						// become "abc".
						visualPosition = visualPosition.startsWith("\"") ? toScriptLiteral(visualPosition) : JSONObject.quote(visualPosition);
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setCurrentLook(" + visualPosition + ")", null);
						//添加原有测量信息
						String measures = toScriptLiteral(JSONHelper.get(jsonObject, "measures", ""));
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addSerializedMeasureInfos(" + measures + ")", null);
						//添加原有标注信息
						String marks = toScriptLiteral(JSONHelper.get(jsonObject, "marks", ""));
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addSerializedMarker2DInfos(" + marks + ")", null);
					}
					break;
				}
				case 2: {
					// msg.obj must be a decimal string. Long.valueOf throws on any other text, and
					// the toolbar then stays hidden.
					mBenchIds = Long.valueOf((String) msg.obj);
					drawingWebviewLlDrawing.setVisibility(View.VISIBLE);
					// 绘图信息初始化
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#FF0000'", null);
					// 获取标注信息
					getDrawingInfo(0);
					break;
				}
				case 7:
					// msg.obj is JSON whose "params" object carries the x and y position for the
					// new text marker.
					final JSONObject jsonObject = JSONHelper.getStringToJson((String) msg.obj);
					final JSONObject jsonObject1 = JSONHelper.getJsonObject(jsonObject, "params");
					// Reads the camera zoom first so the marker text can be sized against it
					// inside the callback.
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getBenchCamera().zoom", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							final View drawingView = LayoutInflater.from(DrawingWebViewActivity.this).inflate(R.layout.model3d_drawing_view_dialog, null);
							final EditText editText = drawingView.findViewById(R.id.model3d_drawing_view_dialog_et_name);
							DialogHelper.customAlert(DrawingWebViewActivity.this, "保存", "取消", drawingView, new DialogHelper.OnAlertConfirmClickListener() {
								@Override
								public void onClick(DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
									String name = editText.getText().toString();
									if (TextUtils.isEmpty(name)) {
										UIHelper.showToast(DrawingWebViewActivity.this, "请输入内容");
										return;
									}
									// A name must be non-empty and at most 50 characters. When it
									// fails, the dialog stays open and only a toast is shown.
									if (name.length() > 50) {
										UIHelper.showToast(DrawingWebViewActivity.this, "您输入内容过长");
										return;
									}
									// The size is 20 divided by the zoom read above, so text keeps
									// a constant on-screen size; for example, zoom "2" gives a
									// size of 10.0. The text goes through JSONObject.quote so any
									// quotes in the name are escaped. A missing x or y defaults to
									// 0.
									String markJson = "{\"x\":" + JSONHelper.get(jsonObject1, "x", 0d) + "," +
											"\"y\":" + JSONHelper.get(jsonObject1, "y", 0d) + "," +
											"\"text\":" + JSONObject.quote(name) + "," +
											"\"size\":" + (20d / Double.parseDouble(s)) + "," +
											"\"baseLine\":\"middle\"," +
											"\"align\":\"center\"," +
											"\"color\":\"#ff0000\"" +
											"}";
									mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addMarker2DText(" + markJson + ")", null);
									// The dialog passes a dismiss callback. It is called only
									// after the marker has been sent.
									if (onAlertConfirmClick != null) {
										onAlertConfirmClick.OnClick();
									}
									// Hides the soft keyboard on both the confirm and cancel paths
									// so it does not outlive the dialog.
									InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (manager != null) {
										manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							}, new DialogHelper.OnAlertConfirmClickListener() {
								@Override
								public void onClick(DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
									InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									if (manager != null) {
										manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
									}
								}
							});
						}
					});
			}
		}
	};

	/**
	 * Handles a tap on the toolbar buttons. A second tap on the open button closes every panel and
	 * reverses that tab's effect on the page. A tap on any other button opens its panel and first
	 * turns off measuring or frame zoom if either is active. Secondary panels such as settings and
	 * search are closed on every tap.
	 */
	private void onCheckedChange(View view) {
		// Clears the drawing radio group before the branches run. The button is re-checked at the
		// end only when a panel has been opened.
		drawingWebviewRgDrawing.clearCheck();
		drawingWebviewLlSetting.setVisibility(View.GONE);
		drawingWebviewLlCheck.setVisibility(View.GONE);
		drawingWebviewTxtMeasureClose.setVisibility(View.GONE);
		// Closing branch. Mark hides and disables marks, measure and frame send their command
		// again to leave the mode, and home sends HomeCommand again.
		if (mMainCheckedId == view.getId()) {
			mMainCheckedId = 0;
			drawingWebviewLlDrawingColor.setVisibility(View.GONE);
			drawingWebviewLlMark.setVisibility(View.GONE);
			drawingWebviewLlMeasure.setVisibility(View.GONE);
			drawingWebviewLlView.setVisibility(View.GONE);
			drawingWebviewLlMore.setVisibility(View.GONE);
			switch (view.getId()) {
				case R.id.drawing_webview_rb_home: {
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.HomeCommand()])", null);
					break;
				}
				case R.id.drawing_webview_rb_mark: {
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = false", null);
					break;
				}
				case R.id.drawing_webview_rb_measure: {
					mIsMeasure = false;
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = false", null);
					break;
				}
				case R.id.drawing_webview_rb_frame: {
					mIsFrame = false;
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					break;
				}
				case R.id.drawing_webview_rb_more: {
					break;
				}
				case R.id.drawing_webview_rb_view: {
					break;
				}
			}
			// Returns before the final setChecked, so the closed button stays unchecked after
			// clearCheck.
			return;
		} else {
			// Opening branch. The mIsMeasure and mIsFrame checks below send the leaving command
			// only if that mode is still active, which keeps the page and the flags in step.
			mMainCheckedId = view.getId();
			switch (view.getId()) {
				case R.id.drawing_webview_rb_home: {
					drawingWebviewLlDrawingColor.setVisibility(View.GONE);
					drawingWebviewLlMark.setVisibility(View.GONE);
					drawingWebviewLlMeasure.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.GONE);
					drawingWebviewLlMore.setVisibility(View.GONE);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.HomeCommand()])", null);
					if (mIsMeasure) {
						mIsMeasure = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = false", null);
					}
					if (mIsFrame) {
						mIsFrame = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					}
					break;
				}
				case R.id.drawing_webview_rb_mark: {
					drawingWebviewLlMark.setVisibility(View.VISIBLE);
					drawingWebviewLlDrawingColor.setVisibility(View.VISIBLE);
					drawingWebviewIvSave.setVisibility(View.VISIBLE);
					drawingWebviewLlMeasure.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.GONE);
					drawingWebviewLlMore.setVisibility(View.GONE);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = true", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = true", null);
					if (mIsMeasure) {
						mIsMeasure = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = false", null);
					}
					if (mIsFrame) {
						mIsFrame = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					}
					break;
				}
				case R.id.drawing_webview_rb_measure: {
					drawingWebviewLlMark.setVisibility(View.GONE);
					drawingWebviewLlMeasure.setVisibility(View.VISIBLE);
					drawingWebviewLlDrawingColor.setVisibility(View.VISIBLE);
					// The save button stores marks only, so it is hidden in the measure panel.
					drawingWebviewIvSave.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.GONE);
					drawingWebviewLlMore.setVisibility(View.GONE);
					// Restores the close button if the mj option was the last measure type chosen.
					drawingWebviewTxtMeasureClose.setVisibility(mIsShowMjClose ? View.VISIBLE : View.GONE);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = false", null);
					// mIsMeasure was already set to true by the measure click listener before this
					// call. This command enters measuring mode.
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = true", null);
					if (mIsFrame) {
						mIsFrame = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					}
					break;
				}
				case R.id.drawing_webview_rb_frame: {
					drawingWebviewLlDrawingColor.setVisibility(View.GONE);
					drawingWebviewLlMark.setVisibility(View.GONE);
					drawingWebviewLlMeasure.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.GONE);
					drawingWebviewLlMore.setVisibility(View.GONE);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = false", null);
					if (mIsMeasure) {
						mIsMeasure = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = false", null);
					}
					// Sent unconditionally, because the frame click listener has just set mIsFrame
					// to true and this call enters frame zoom.
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					break;
				}
				case R.id.drawing_webview_rb_more: {
					drawingWebviewLlDrawingColor.setVisibility(View.GONE);
					drawingWebviewLlMark.setVisibility(View.GONE);
					drawingWebviewLlMeasure.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.GONE);
					drawingWebviewLlMore.setVisibility(View.VISIBLE);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_enable = false", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_display = false", null);
					if (mIsMeasure) {
						mIsMeasure = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.Measure2DCommand())", null);
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_display = false", null);
					}
					if (mIsFrame) {
						mIsFrame = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					}
					break;
				}
				// The view tab leaves the mark flags and measuring untouched and only leaves frame
				// zoom.
				case R.id.drawing_webview_rb_view: {
					drawingWebviewLlDrawingColor.setVisibility(View.GONE);
					drawingWebviewLlMark.setVisibility(View.GONE);
					drawingWebviewLlMeasure.setVisibility(View.GONE);
					drawingWebviewLlView.setVisibility(View.VISIBLE);
					drawingWebviewLlMore.setVisibility(View.GONE);
					if (mIsFrame) {
						mIsFrame = false;
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").UI.do(new gum.ZoomWinCommand())", null);
					}
					break;
				}
			}
		}
		// Home acts as a one-shot button and is never left checked. Every other opened button is
		// checked again after clearCheck.
		if (view.getId() != R.id.drawing_webview_rb_home) {
			((RadioButton) view).setChecked(true);
		}
	}

	/**
	 * Wires every toolbar and panel listener. It needs the ButterKnife binding from initData, and
	 * most handlers read mBenchIds at click time rather than when they are bound.
	 */
	private void bindDrawingViewId() {
		drawingWebviewRbHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedChange(v);
			}
		});
		drawingWebviewRbMark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedChange(v);
			}
		});
		// Undo removes the last measure while measuring and the last 2D mark otherwise.
		drawingWebviewIvUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsMeasure) {
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].backMeasureInfo()", null);
				} else {
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].backMarker2dInfo()", null);
				}
			}
		});
		// The colour is sent only when the selection changes. A colour picked in one mode is
		// therefore not applied to the other mode until it is picked again there.
		drawingWebviewRgMarkColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (mIsMeasure) {
					switch (i) {
						case R.id.drawing_webview_rb_color_1: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#FF0000'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_2: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#ef7d43'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_3: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#FFE81A'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_4: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#36C626'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_5: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#43efd2'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_6: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#13A4EF'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_7: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_color = '#B236E7'", null);
							break;
						}
					}
				} else {
					switch (i) {
						case R.id.drawing_webview_rb_color_1: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#FF0000'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_2: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#ef7d43'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_3: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#FFE81A'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_4: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#36C626'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_5: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#43efd2'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_6: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#13A4EF'", null);
							break;
						}
						case R.id.drawing_webview_rb_color_7: {
							mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#B236E7'", null);
							break;
						}
					}
				}
			}
		});
		// Sets mk2_state to 1 on every change, then maps each mark shape button to its mk2_type
		// value.
		drawingWebviewRgMark.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_state = 1", null);
				switch (i) {
					case R.id.drawing_webview_rb_mark_arrow: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_type = 7", null);
						break;
					}
					case R.id.drawing_webview_rb_mark_circle: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_type = 2", null);
						break;
					}
					case R.id.drawing_webview_rb_mark_square: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_type = 1", null);
						break;
					}
					case R.id.drawing_webview_rb_mark_wave: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_type = 3", null);
						break;
					}
					case R.id.drawing_webview_rb_mark_word: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_type = 4", null);
						break;
					}
				}
			}
		});
		// Reads the serialized marks, then reads the current look inside the first callback so
		// both values exist before saving. The record is named with a prefix plus the current time
		// and is posted with "0" as its image.
		drawingWebviewIvSave.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getSerializedMarker2DInfos()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(final String s) {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s1) {
								mViewPort = s1;
								String name = "记录" + DateHelper.getStringformatLong(System.currentTimeMillis());
								saveMarkInfo(name, s, "0", false);
							}
						});
					}
				});
			}
		});
		// The flag is set before onCheckedChange. On a second tap, the closing branch resets it to
		// false and sends the leaving command.
		drawingWebviewRbMeasure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsMeasure = true;
				onCheckedChange(v);
			}
		});
		// Maps each measure type button to an ms_state value on the page, then updates whether the
		// close button is shown.
		drawingWebviewRgMeasure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.drawing_webview_rb_measure_cd: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_state = 0", null);
						break;
					}
					case R.id.drawing_webview_rb_measure_jd: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_state = 1", null);
						break;
					}
					case R.id.drawing_webview_rb_measure_mj: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_state = 5", null);
						break;
					}
				}
				mIsShowMjClose = i == R.id.drawing_webview_rb_measure_mj;
				drawingWebviewTxtMeasureClose.setVisibility(mIsShowMjClose ? View.VISIBLE : View.GONE);
			}
		});
		// Sets a page flag for the mj measure through its close button.
		drawingWebviewTxtMeasureClose.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_PSEnClosedComplete = true", null);
			}
		});
		// After toggling the panel, reloads the type 2 records into the grid each time the tab is
		// tapped while the button is visible, including the closing tap.
		drawingWebviewRbView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedChange(v);
				if (v.getVisibility() == View.VISIBLE) {
					getDrawingInfo(2);
				}
			}
		});
		// Both add controls open the same naming dialog in buildView.
		drawingWebviewLlAddView.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				buildView();
			}
		});
		drawingWebviewIvAddView.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				buildView();
			}
		});
		// Like the measure button, sets its flag before onCheckedChange so the opening branch
		// starts frame zoom.
		drawingWebviewRbFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIsFrame = true;
				onCheckedChange(v);
			}
		});
		// The page label reads "current/total". previousTextFocus returns a zero-based index, so 1
		// is added for display; for example, a return of "2" with a total of 5 shows "3/5". The
		// method does nothing at 0 or 1, and a reply that is not a number only prints a stack
		// trace.
		drawingWebviewIvCheckUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pageText = drawingWebviewTxtCheckPage.getText().toString();
				final String current = pageText.split("/")[0];
				final String total = pageText.split("/")[1];
				if (current.equals("0") || current.equals("1")) {
					return;
				}
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].previousTextFocus()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						try {
							int show = Integer.parseInt(s) + 1;
							String text = String.valueOf(show);
							drawingWebviewTxtCheckPage.setText(text + "/" + total);
							if (text.equals("1")) {
								drawingWebviewIvCheckUp.setImageResource(R.mipmap.measure_icon_previous_disabled);
							} else {
								drawingWebviewIvCheckUp.setImageResource(R.mipmap.measure_icon_previous_nor);
							}
							drawingWebviewIvCheckDown.setImageResource(R.mipmap.measure_icon_next_nor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Mirrors the previous button using nextTextFocus. It stops when the current page equals
		// the total and disables the next icon when the new page reaches the total.
		drawingWebviewIvCheckDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pageText = drawingWebviewTxtCheckPage.getText().toString();
				final String current = pageText.split("/")[0];
				final String total = pageText.split("/")[1];
				if (current.equals("0") || current.equals(total)) {
					return;
				}
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].nextTextFocus()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						try {
							int show = Integer.parseInt(s) + 1;
							String text = String.valueOf(show);
							drawingWebviewTxtCheckPage.setText(text + "/" + total);
							if (text.equals(total)) {
								drawingWebviewIvCheckDown.setImageResource(R.mipmap.measure_icon_next_disabled);
							} else {
								drawingWebviewIvCheckDown.setImageResource(R.mipmap.measure_icon_next_nor);
							}
							drawingWebviewIvCheckUp.setImageResource(R.mipmap.measure_icon_previous_nor);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Empty input shows a toast and returns false. Only the search IME action runs a search. A
		// new word is appended once, persisted under the user, title and "searchWord" key, and the
		// chips are rebuilt.
		drawingWebviewEditCheck.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				final String key = textView.getText().toString().trim();
				if (TextUtils.isEmpty(key)) {
					UIHelper.showToast(DrawingWebViewActivity.this, "请输入内容");
					return false;
				}
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					if (!mSearchWordsList.contains(key)) {
						mSearchWordsList.add(key);
						DBModel.saveOrUpdate(mUserId + mTitle + "searchWord", mSearchWordsList.toString());
					}
					drawingWebviewMtvgCheckWord.removeAllViews();
					drawingWebviewMtvgCheckWord.setTextViews(mSearchWordsList);
					// matchText returns the number of matches. A count of 4 shows "1/4", 0 shows
					// "0/4"... more precisely "0/0" when the count is 0, and a reply that is not a
					// number also shows "0/0".
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].matchText(" + JSONObject.quote(key) + ")", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
							try {
								int count = Integer.parseInt(s);
								drawingWebviewTxtCheckPage.setText((count > 0 ? "1" : "0") + "/" + s);
								drawingWebviewIvCheckUp.setImageResource(R.mipmap.measure_icon_previous_disabled);
								drawingWebviewIvCheckDown.setImageResource(R.mipmap.measure_icon_next_nor);
							} catch (Exception e) {
								drawingWebviewTxtCheckPage.setText("0/0");
							}
						}
					});
					return true;
				}
				return false;
			}
		});
		// Tapping a stored word runs the same match again, but leaves the previous and next icons
		// unchanged.
		drawingWebviewMtvgCheckWord.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
			@Override
			public void onMultipleTVItemClick(View view, int position) {
				String key = mSearchWordsList.get(position);
				drawingWebviewEditCheck.setText(key);
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].matchText(" + JSONObject.quote(key) + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						try {
							int count = Integer.parseInt(s);
							drawingWebviewTxtCheckPage.setText((count > 0 ? "1" : "0") + "/" + s);
						} catch (Exception e) {
							drawingWebviewTxtCheckPage.setText("0/0");
						}
					}
				});
			}
		});
		// After confirmation, empties the list, the chips and the stored value. The stored value
		// becomes an empty string, which getSearchWordList skips.
		drawingWebviewTxtCheckClear.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				View view1 = LayoutInflater.from(DrawingWebViewActivity.this).inflate(R.layout.logout_dialog_tips, null);
				((TextView) view1.findViewById(R.id.logout_txt_text)).setText("确定要删空所有吗？");
				DialogHelper.customAlert(DrawingWebViewActivity.this, "确定", "取消", view1, new DialogHelper.OnAlertConfirmClick() {
					@Override
					public void OnClick() {
						mSearchWordsList.clear();
						drawingWebviewMtvgCheckWord.removeAllViews();
						DBModel.saveOrUpdate(mUserId + mTitle + "searchWord", "");
					}
				}, null);
			}
		});
		drawingWebviewRbMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedChange(v);
			}
		});
		// Refreshes the chips from the list before the search panel replaces the more panel.
		drawingWebviewTxtMoreCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawingWebviewMtvgCheckWord.setTextViews(mSearchWordsList);
				drawingWebviewLlMore.setVisibility(View.GONE);
				drawingWebviewLlCheck.setVisibility(View.VISIBLE);
			}
		});
		drawingWebviewTxtMoreSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawingWebviewLlMore.setVisibility(View.GONE);
				drawingWebviewLlSetting.setVisibility(View.VISIBLE);
			}
		});
		// Maps the black and white buttons to the page clear colour values written below.
		drawingWebviewRgSettingBg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.drawing_webview_rb_setting_bg_black: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.eg_clearColor = 0x000000ff", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_bg_white: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.eg_clearColor = 0xffffffff", null);
						break;
					}
				}
			}
		});
		drawingWebviewRgSettingDt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.drawing_webview_rb_setting_dt_grey: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.material_state = 'gray'", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_dt_primary: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.material_state = 'normal'", null);
						break;
					}
				}
			}
		});
		// Also writes mk2_color, so whichever of this group and the mark colour group changed last
		// decides the mark colour.
		drawingWebviewRgSettingPz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.drawing_webview_rb_setting_pz_1: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#FF0000'", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_pz_2: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#FFE81A'", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_pz_3: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#36C626'", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_pz_4: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#13A4EF'", null);
						break;
					}
					case R.id.drawing_webview_rb_setting_pz_5: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.mk2_color = '#B236E7'", null);
						break;
					}
				}
			}
		});
		// Each unit button writes its own ms_unit value, 1000 or 1, for the measure display.
		drawingWebviewRgUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.drawing_webview_rb_unit_1: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_unit = 1000", null);
						break;
					}
					case R.id.drawing_webview_rb_unit_2: {
						mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ms_unit = 1", null);
						break;
					}
				}
			}
		});
		// Both rotate buttons turn the view by a quarter turn in opposite directions and call
		// controlUpdate in the same script so the change is applied at once.
		drawingWebviewTxtMoreClockwise.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].rotateLeft(-Math.PI / 2);gum.Apis.getApi(" + mBenchIds + ")['3D'].controlUpdate();", null);
			}
		});
		drawingWebviewTxtMoreAntiClockwise.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View view) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].rotateLeft(Math.PI / 2);gum.Apis.getApi(" + mBenchIds + ")['3D'].controlUpdate();", null);
			}
		});
		// On Android, setting a null click listener still makes a view clickable, so these panels
		// consume taps instead of passing them to the WebView underneath.
		drawingWebviewLlMark.setOnClickListener(null);
		drawingWebviewLlMeasure.setOnClickListener(null);
		drawingWebviewLlCheck.setOnClickListener(null);
		drawingWebviewLlSetting.setOnClickListener(null);
	}

	/**
	 * Loads every record for mModelId and keeps only those whose type equals type. Type 0 replays
	 * marks onto the page, and type 2 redraws the view point grid. Any failure shows the empty
	 * grid state, whatever type was requested.
	 */
	private void getDrawingInfo(final int type) {
		mBIMPresenter.getDrawingInfo(mModelId, new IOAuthCallBack() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
				final BIMViewPortEntity bimViewPortEntity = new Gson().fromJson(result, BIMViewPortEntity.class);
				if (bimViewPortEntity.getData() != null && bimViewPortEntity.getData().size() > 0) {
					List<BIMViewPortEntity.DataBean> dataBeans = bimViewPortEntity.getData();
					// Removes entries from the end so that removing one does not shift an index
					// that has not been checked yet.
					for (int i = dataBeans.size() - 1; i >= 0; i--) {
						if (dataBeans.get(i).getType() != type) {
							dataBeans.remove(i);
						}
					}
					bimViewPortEntity.setData(dataBeans);
				}
				if (type == 0) {
					if (bimViewPortEntity.getData() != null && bimViewPortEntity.getData().size() > 0) {
						createMarkInfo(bimViewPortEntity);
					}
				}
				if (type == 2) {
					mBIMViewPortEntity = createViewPort(bimViewPortEntity);
				}
			}

			@Override
			public void onFailue(String result) {
				createViewPort(null);
			}
		});
	}

	/**
	 * Each record's data is JSON whose "data" field holds serialized marks. Each record adds its
	 * marks to the page with a separate call, in list order.
	 */
	private void createMarkInfo(BIMViewPortEntity bimViewPortEntity) {
		for (int i = 0; i < bimViewPortEntity.getData().size(); i++) {
			String data = bimViewPortEntity.getData().get(i).getData();
			JSONObject jsonObject = JSONHelper.getStringToJson(data);
			String markInfos = toScriptLiteral(JSONHelper.get(jsonObject, "data", ""));
			mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addSerializedMarker2DInfos(" + markInfos + ")", null);
		}
	}

	/**
	 * Turns stored JSON text into a script literal by parsing the first value only. Objects and
	 * arrays are written back compactly, strings are quoted again, numbers and booleans are
	 * printed as they are, and JSON null becomes null. Empty or invalid input returns an empty
	 * string.
	 */
	private static String toScriptLiteral(String json) {
		if (TextUtils.isEmpty(json)) {
			return "";
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray) {
				return value.toString();
			}
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
			if (value instanceof Number || value instanceof Boolean) {
				return String.valueOf(value);
			}
			if (value == JSONObject.NULL) {
				return "null";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Posts a mark record stamped with the current time in milliseconds. isTipMessage suppresses
	 * only the success toast; both failure paths still show mBulideViewErrorTips.
	 */
	private void saveMarkInfo(final String name, final String markInfos, final String markImageUrl, final boolean isTipMessage) {
		String mCreateTime = String.valueOf(System.currentTimeMillis());
		mBIMPresenter.postAddMark(mUserId, mModelId, markImageUrl, name, markInfos, mViewPort, mCreateTime, new IOAuthCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String s) {
				ModelSaveEntity saveEntity = new Gson().fromJson(s, ModelSaveEntity.class);
				if (saveEntity.isSuccess()) {
					if (!isTipMessage) {
						UIHelper.showToast(DrawingWebViewActivity.this, "保存成功");
					}
				} else {
					UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
				}
				UIHelper.hideOnLoadingDialog();
			}

			@Override
			public void onFailue(String s) {
				UIHelper.hideOnLoadingDialog();
				UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
			}
		});
	}

	/**
	 * Parses the "[a, b]" form written by the search listener by removing the brackets and
	 * splitting on ", ". It appends to mSearchWordsList, so calling it more than once would add
	 * duplicates. "[]" and empty values are skipped.
	 */
	private void getSearchWordList() {
		DBModel dbModel = DBModel.get(mUserId + mTitle + "searchWord");
		if (dbModel != null) {
			if (!TextUtils.isEmpty(dbModel.Description) && !dbModel.Description.equals("[]")) {
				String wordsString = dbModel.Description;
				wordsString = wordsString.replace("[", "");
				wordsString = wordsString.replace("]", "");
				String[] words = wordsString.split(", ");
				List<String> strings = Arrays.asList(words);
				mSearchWordsList.addAll(strings);
			}
		}
	}

	/**
	 * Order matters here. The presenters and ids must exist before any listener fires, and the
	 * layout is bound before bindDrawingViewId. super.initData runs last, so the page loads only
	 * after everything it may call back into is ready.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initData() {
		mModel3DPresenter = new Model3DPresenter(this, null);
		mBIMPresenter = new BIMPresenter(this, null);
		mCurrencyPresenter = new CurrencyPresenter(this, null);
		mPermissionHelper = new PermissionHelper(this);
		mShareHelper = new ShareHelper(this);
		// Requires a UserInfoEntity already stored under "UserInfoEntity" with a non-null item.
		mUserId = ((UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class)).getItem().getUserId();
		mModelId = getIntent().getStringExtra("ModelId");
		mIsShowModelSave = getIntent().getBooleanExtra("IsShowModelSave", false);
		String addition = getIntent().getStringExtra("Addition");
		JSONObject jsonObject = JSONHelper.getStringToJson(addition);
		// The download option in the share panel is enabled only when the "Download" field in
		// "Addition" is non-zero; a missing field counts as 0.
		int download = JSONHelper.get(jsonObject, "Download", 0);
		mShareHelper.setEnabledDownload(download != 0);
		showBackTitle();
		if (mIsShowModelSave) {
			mBaseWebviewBtnSave.setVisibility(View.VISIBLE);
			mBaseWebviewBtnSave.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View v) {
					DialogHelper.customAlert(DrawingWebViewActivity.this, "确定要保存到我的文件吗？", "确定", "取消", new DialogHelper.OnAlertConfirmClick() {
						@Override
						public void OnClick() {
							// Saving to the user's files uses the model id and hash stored in
							// shared preferences under ListModelId and ListModelHash, not
							// mModelId.
							final String ListModelId = (String) SharedPrefHelper.getParameter(DrawingWebViewActivity.this, "ListModelId", "");
							final String ListModelHash = (String) SharedPrefHelper.getParameter(DrawingWebViewActivity.this, "ListModelHash", "");
							mModel3DPresenter.getSaveToMyFile(ListModelId, 0, ListModelHash, null);
						}
					}, null);
				}
			});
		} else {
			mBaseWebviewBtnSave.setVisibility(View.GONE);
		}
		mBaseWebviewBtnRight.setImageResource(R.mipmap.common_icon_share);
		mBaseWebviewBtnRight.setVisibility(View.VISIBLE);
		// Starts three asynchronous page reads before showing the share popup. Their results land
		// in mViewPort, mMarks and mMeasure, which onShareStart reads later.
		mBaseWebviewBtnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						mViewPort = s;
					}
				});
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getSerializedMarker2DInfos()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						mMarks = s;
					}
				});
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getSerializedMeasureInfos()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						mMeasure = s;
					}
				});
				mShareHelper.showSharePopupWindow(v);
			}
		});
		mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
			@Override
			public void onShareStart() {
				// Splices the raw JSON texts into one object with visualPosition, measures and
				// marks fields, the same shape that message 1 and the view point grid read back.
				String data = "{\"visualPosition\": " + mViewPort + "," +
						"\"measures\": " + mMeasure + "," +
						"\"marks\": " + mMarks + "}";
				mModel3DPresenter.postModelFileShare(mModelId, mShareHelper.isWaterMark(), mShareHelper.getWaterMarkId(), mShareHelper.getShareType(),
						mShareHelper.getVisitCode(), "1", data,
						mShareHelper.isDownload(), mShareHelper.isInformation(), mShareHelper.getLinkUserIds(), new IOAuthCallBack() {
							@Override
							public void onStart() {
								UIHelper.showOnLoadingDialog(DrawingWebViewActivity.this);
							}

							@Override
							public void onSuccess(String result) {
								ModelShareEntity shareEntity = new Gson().fromJson(result, ModelShareEntity.class);
								if (shareEntity.isSuccess()) {
									String shareUrl = shareEntity.getData().getShareModelUrl();
									shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
									// Drops "&pwd=" and everything after it from the share link;
									// for example, "u?id=1&pwd=9" becomes "u?id=1".
									if (shareUrl.contains("&pwd=")) {
										shareUrl = shareUrl.split("&pwd=")[0];
									}
									mShareHelper.setShareParameter("", mTitle, mShareHelper.getRemark(), shareUrl);
									mShareHelper.doShareAction();
								}
								UIHelper.hideOnLoadingDialog();
							}

							@Override
							public void onFailue(String result) {
								UIHelper.hideOnLoadingDialog();
							}
						});
				// After starting the share post, a view point is also saved through startViewPort
				// under a time-based name.
				mViewName = DateHelper.getStringformatLong(System.currentTimeMillis(), "视点" + DateHelper.getStringformatLong(System.currentTimeMillis()));
				startViewPort();
			}

			@Override
			public void onShareCompleted() {

			}
		});
		// The toolbar layout is inflated separately and added to the base layout. ButterKnife
		// binds the fields against this view, so the fields are non-null only after this line.
		View webView = LayoutInflater.from(this).inflate(R.layout.drawing_webview, null);
		ButterKnife.bind(this, webView);
		mBaseWebviewRlLayout.addView(webView);
		bindDrawingViewId();
		//获取智能搜索集合
		getSearchWordList();
		super.initData();
	}

	/**
	 * Asks for a view point name of 1 to 20 characters. The name is checked only after storage
	 * read and write permissions are present; otherwise the permissions are requested and the same
	 * checks run in the granted callback. A valid name closes the dialog and starts startViewPort.
	 */
	private void buildView() {
		View view = LayoutInflater.from(DrawingWebViewActivity.this).inflate(R.layout.model3d_new_view_dialog, null);
		final EditText editText = view.findViewById(R.id.model3d_new_view_dialog_et_name);
		DialogHelper.customAlert(DrawingWebViewActivity.this, "保存", "取消", view, new DialogHelper.OnAlertConfirmClickListener() {
			@Override
			public void onClick(final DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
				if (mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && mPermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					mViewName = editText.getText().toString().trim();
					if (TextUtils.isEmpty(mViewName)) {
						UIHelper.showToast(DrawingWebViewActivity.this, "请输入视点名称");
						return;
					}
					if (mViewName.length() > 20) {
						UIHelper.showToast(DrawingWebViewActivity.this, "请输入20字以内视点名称");
						return;
					}
					if (onAlertConfirmClick != null) {
						onAlertConfirmClick.OnClick();
					}
					InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (manager != null) {
						manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					startViewPort();
				} else {
					mPermissionHelper.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
					mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
						@Override
						public void onPermissionGranted() {
							mViewName = editText.getText().toString().trim();
							if (TextUtils.isEmpty(mViewName)) {
								UIHelper.showToast(DrawingWebViewActivity.this, "请输入视点名称");
								return;
							}
							if (mViewName.length() > 20) {
								UIHelper.showToast(DrawingWebViewActivity.this, "请输入20字以内视点名称");
								return;
							}
							if (onAlertConfirmClick != null) {
								onAlertConfirmClick.OnClick();
							}
							InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							if (manager != null) {
								manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
							startViewPort();
						}
					});
				}
			}
		}, null);
	}

	/**
	 * imageData is a data URL. The part after the first comma is Base64-decoded into a Bitmap,
	 * written to a file and uploaded as the "files[]" form field. The first returned URL is passed
	 * to addViewPort. Any exception, such as a missing comma, shows the error toast.
	 */
	private void uploadFile(String imageData) {
		try {
			String encodedImage = imageData.split(",")[1];
			byte[] binaryData = Base64.decode(encodedImage);
			Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
			String name = BitmapHelper.getFileName();
			File file = BitmapHelper.saveBitmapToFile(this, bitmap, name);
			if (file == null) {
				UIHelper.showToast(this, mBulideViewErrorTips);
				return;
			}
			MultipartBody.Part part = MultipartBody.Part.createFormData("files[]", name, RequestBody.create(MediaType.parse("image/*"), file));
			List<MultipartBody.Part> partList = new ArrayList<>();
			partList.add(part);
			mCurrencyPresenter.postUploadFile(partList, new BaseView() {
				@Override
				public void onSuccess(BaseEntity baseEntity) {
					UploadFileEntity fileEntity = (UploadFileEntity) baseEntity;
					if (fileEntity.isSuccess() && fileEntity.getItems() != null && fileEntity.getItems().size() > 0) {
						addViewPort(fileEntity.getItems().get(0).getUrl());
					} else {
						UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
					}
				}

				@Override
				public void onError(String msg) {
					UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
				}
			});
		} catch (Exception e) {
			UIHelper.showToast(this, mBulideViewErrorTips);
		}
	}

	/**
	 * Disables navigation so the picture matches the captured look, reads the look, marks and
	 * measures into fields, then takes a screenshot. The screenshot callback enables navigation
	 * again and uploads the image, and addViewPort later reads the three fields.
	 */
	private void startViewPort() {
		mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setNavigateEnable(false)", null);
		mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				mViewPort = s;
			}
		});
		mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getSerializedMarker2DInfos()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				mMarks = s;
			}
		});
		mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getSerializedMeasureInfos()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				mMeasure = s;
			}
		});
		mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].enginePrintScreen()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String s) {
				mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setNavigateEnable(true)", null);
				String imageData = s;
				// evaluateJavascript returns a string result as JSON with quotes, so the quotes
				// are removed before the data URL is split.
				if (s.contains("\"")) {
					imageData = s.replace("\"", "");
				}
				uploadFile(imageData);
			}
		});
	}

	/**
	 * Rebuilds the grid from bimViewPortEntity and returns the same object. A null or empty list
	 * shows the no-view panel. Tapping an item selects it, rebuilds the grid, clears the page and
	 * applies that view point's look, measures and marks.
	 */
	private BIMViewPortEntity createViewPort(final BIMViewPortEntity bimViewPortEntity) {
		drawingWebviewLlGridView.removeAllViews();
		if (bimViewPortEntity == null || bimViewPortEntity.getData() == null || bimViewPortEntity.getData().size() == 0) {
			drawingWebviewLlNoView.setVisibility(View.VISIBLE);
			drawingWebviewLlHasView.setVisibility(View.GONE);
			return bimViewPortEntity;
		}
		drawingWebviewLlNoView.setVisibility(View.GONE);
		drawingWebviewLlHasView.setVisibility(View.VISIBLE);
		for (int i = 0; i < bimViewPortEntity.getData().size(); i++) {
			final BIMViewPortEntity.DataBean itemsBean = bimViewPortEntity.getData().get(i);
			final JSONObject jsonObject = JSONHelper.getStringToJson(itemsBean.getData());
			View itemView = LayoutInflater.from(this).inflate(R.layout.model3d_new_view_item, null);
			ImageView imageView = itemView.findViewById(R.id.model3d_new_view_item_iv_image);
			View view = itemView.findViewById(R.id.model3d_new_view_item_view);
			ImageView checkIv = itemView.findViewById(R.id.model3d_new_view_item_iv_check);
			TextView textView = itemView.findViewById(R.id.model3d_new_view_item_txt_name);
			// mutate() stops the alpha change from altering the drawable shared with other items.
			textView.getBackground().mutate().setAlpha(50);
			String text = JSONHelper.get(jsonObject, "name", "");
			// A name stored as the text "null" is shown as empty.
			textView.setText(text.equals("null") ? "" : text);
			// Only the checked item shows the overlay and the delete icon, so deletion is offered
			// on the selected view point only.
			if (itemsBean.isCheck()) {
				view.setVisibility(View.VISIBLE);
				checkIv.setVisibility(View.VISIBLE);
				checkIv.setImageResource(R.mipmap.common_delete);
				textView.setTextColor(getResources().getColor(R.color.main_color));
			} else {
				checkIv.setImageResource(0);
				view.setVisibility(View.GONE);
				checkIv.setVisibility(View.GONE);
				textView.setTextColor(getResources().getColor(R.color.white));
			}
			GlideHelper.loadNetWorkImage(this, imageView, JSONHelper.get(jsonObject, "url", ""), R.mipmap.common_icon_defult_lit);
			final int index = i;
			itemView.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View view) {
					for (BIMViewPortEntity.DataBean dataBean : bimViewPortEntity.getData()) {
						dataBean.setCheck(false);
					}
					// Every flag was cleared just before this, including this item's own, so the
					// tapped item always ends up selected. Tapping it again keeps it selected.
					itemsBean.setCheck(!itemsBean.isCheck());
					bimViewPortEntity.getData().set(index, itemsBean);
					mBIMViewPortEntity = createViewPort(bimViewPortEntity);
					// 恢复视点位置信息
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].clearAllMarker2dInfos()", null);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].clearAllMeasureInfos()", null);
					JSONObject jsonObject1 = JSONHelper.getStringToJson(JSONHelper.get(jsonObject, "data", ""));
					String visualPosition = JSONHelper.get(jsonObject1, "visualPosition", "");
					// Applies the same quoting rule as message 1 so setCurrentLook receives a
					// JavaScript string.
					visualPosition = visualPosition.startsWith("\"") ? toScriptLiteral(visualPosition) : JSONObject.quote(visualPosition);
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setCurrentLook(" + visualPosition + ")", null);
					//添加原有测量信息
					String measures = toScriptLiteral(JSONHelper.get(jsonObject1, "measures", ""));
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addSerializedMeasureInfos(" + measures + ")", null);
					//添加原有标注信息
					String marks = toScriptLiteral(JSONHelper.get(jsonObject1, "marks", ""));
					mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addSerializedMarker2DInfos(" + marks + ")", null);
				}
			});
			checkIv.setOnClickListener(new OnMultiClickListener() {
				@Override
				public void onMultiClick(View view) {
					// Only the user who created a view point may delete it; anyone else gets a
					// toast.
					if (!itemsBean.getUserId().equals(mUserId)) {
						UIHelper.showToast(DrawingWebViewActivity.this, "你没有权限删除该视点");
						return;
					}
					deleteViewPort();
				}
			});
			drawingWebviewLlGridView.addView(itemView);
		}
		return bimViewPortEntity;
	}

	/**
	 * Posts the view point as type "2", the type that getDrawingInfo(2) keeps, then reloads the
	 * grid on success. The data JSON has the same shape as the one built for sharing.
	 */
	private void addViewPort(String imageUrl) {
		String data = "{\"visualPosition\": " + mViewPort + "," +
				"\"measures\": " + mMeasure + "," +
				"\"marks\": " + mMarks + "}";
		mBIMPresenter.postViewPort(mUserId, mModelId, "2", mViewName, imageUrl, data, new IOAuthCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String s) {
				AddViewPortEntity viewPortEntity = new Gson().fromJson(s, AddViewPortEntity.class);
				if (viewPortEntity.isSuccess()) {
					getDrawingInfo(2);
				} else {
					UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
				}
				UIHelper.hideOnLoadingDialog();
			}

			@Override
			public void onFailue(String s) {
				UIHelper.hideOnLoadingDialog();
				UIHelper.showToast(DrawingWebViewActivity.this, mBulideViewErrorTips);
			}
		});
	}

	/**
	 * Deletes the first checked entry in mBIMViewPortEntity after confirmation. On success it
	 * removes every checked entry locally and redraws the grid without fetching it again.
	 */
	private void deleteViewPort() {
		String id = "";
		for (int i = 0; i < mBIMViewPortEntity.getData().size(); i++) {
			if (mBIMViewPortEntity.getData().get(i).isCheck()) {
				id = mBIMViewPortEntity.getData().get(i).getId();
				break;
			}
		}
		if (TextUtils.isEmpty(id)) {
			UIHelper.showToast(this, "请选择一个视点删除");
			return;
		}
		final String finalId = id;
		DialogHelper.customAlert(this, "确定要删除该视点吗？", "确定", "取消", new DialogHelper.OnAlertConfirmClick() {
			@Override
			public void OnClick() {
				mBIMPresenter.deleteViewPort(finalId, new IOAuthCallBack() {
					@Override
					public void onStart() {
						UIHelper.showOnLoadingDialog(DrawingWebViewActivity.this, "正在删除...");
					}

					@Override
					public void onSuccess(String s) {
						BaseEntity baseEntity = new Gson().fromJson(s, BaseEntity.class);
						if (baseEntity.isSuccess()) {
							for (int i = mBIMViewPortEntity.getData().size() - 1; i >= 0; i--) {
								if (mBIMViewPortEntity.getData().get(i).isCheck()) {
									mBIMViewPortEntity.getData().remove(i);
								}
							}
							createViewPort(mBIMViewPortEntity);
							UIHelper.showToast(DrawingWebViewActivity.this, "删除视点成功");
						} else {
							UIHelper.showToast(DrawingWebViewActivity.this, "删除视点失败");
						}
						UIHelper.hideOnLoadingDialog();
					}

					@Override
					public void onFailue(String s) {
						UIHelper.hideOnLoadingDialog();
						UIHelper.showToast(DrawingWebViewActivity.this, "删除视点失败");
					}
				});
			}
		}, null);
	}

	@Override
	public void onPageFinish(WebView webView, String s) {

	}

	@Override
	public boolean onShouldOverrideUrlLoading(WebView webView, String s) {
		return false;
	}

	/**
	 * The page reaches this object under the name returned below. It receives mHandler, so its
	 * calls arrive as the messages handled above.
	 */
	@Override
	public SpiderBimModel3D getJavascriptInterfaceObject() {
		return new SpiderBimModel3D(this, mHandler);
	}

	@Override
	public String getJavascriptInterfaceName() {
		return "SpiderBimApp";
	}

	@Override
	public void setCookier(String avid) {

	}

	/**
	 * The back button is set again on each resume. If this is the only activity in the stack, it
	 * starts WelcomActivity before finishing so the app is not left empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//返回按钮
		mBaseWebviewBtnBack.setOnClickListener(new OnMultiClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (ActivityStackHelper.getAppManager().getActivityStack().size() == 1) {
					startActivity(new Intent(DrawingWebViewActivity.this, WelcomActivity.class));
				}
				finish();
			}
		});
	}
}
