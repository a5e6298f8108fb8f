/*
 * Shows a web page in a WebView and, when the launch intent asks for offline mode, starts a local
 * web server and lays a native toolbar over the page. The toolbar is the model toolbar or the
 * drawing toolbar, chosen by the ModelType extra. Native controls drive the page by building
 * JavaScript strings for evaluateJavascript. The page reports back through the interface object
 * from getJavascriptInterfaceObject, which is given mHandler. Its messages set up the page, load
 * the offline package and fetch the engine ids into mBenchIds, which every later toolbar command
 * places in its script. The share button, the token added to the URL and the watermark result sent
 * from finish work in both modes.
 */
package com.android.spiderscan.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.activity.login.WelcomActivity;
import com.android.spiderscan.activity.model.SpiderBimModel3D;
import com.android.spiderscan.andserver.ServerManager;
import com.android.spiderscan.common.base.BaseWebViewActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.view.MultipleTextViewGroup;
import com.android.spiderscan.listener.WaterMarkCallbackListener;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each ButterKnife field here is bound by bindDrawingViewId against the drawing overlay it
 * inflates, so they belong to the drawing toolbar only (ModelType 1). The plain view fields
 * further down belong to the model toolbar (ModelType 0) and are set by findViewById in
 * bindModelViewId. Only one of the two overlays is inflated per launch, and neither is inflated
 * outside offline mode.
 */
public class WebViewActivity extends BaseWebViewActivity {
    @BindView(R.id.unline_drawing_webview_rb_home)
    RadioButton drawingWebviewRbHome;
    @BindView(R.id.unline_drawing_webview_rb_measure)
    RadioButton drawingWebviewRbMeasure;
    @BindView(R.id.unline_drawing_webview_rb_frame)
    RadioButton drawingWebviewRbFrame;
    @BindView(R.id.unline_drawing_webview_rb_more)
    RadioButton drawingWebviewRbMore;
    @BindView(R.id.unline_drawing_webview_ll_unline)
    LinearLayout drawingWebviewLlUnline;
    @BindView(R.id.unline_drawing_webview_rg_unline)
    RadioGroup drawingWebviewRgUnline;
    @BindView(R.id.unline_drawing_webview_ll_measure)
    LinearLayout drawingWebviewLlMeasure;
    @BindView(R.id.unline_drawing_webview_rg_measure)
    RadioGroup drawingWebviewRgMeasure;
    @BindView(R.id.unline_drawing_webview_rb_measure_mj)
    RadioButton drawingWebviewRbMeasureMj;
    @BindView(R.id.unline_drawing_webview_rb_measure_cd)
    RadioButton drawingWebviewRbMeasureCd;
    @BindView(R.id.unline_drawing_webview_rb_measure_jd)
    RadioButton drawingWebviewRbMeasureJd;
    @BindView(R.id.unline_drawing_webview_txt_measure_close)
    TextView drawingWebviewTxtMeasureClose;
    @BindView(R.id.unline_drawing_webview_ll_color)
    LinearLayout drawingWebviewLlColor;
    @BindView(R.id.unline_drawing_webview_rg_color)
    RadioGroup drawingWebviewRgColor;
    @BindView(R.id.unline_drawing_webview_iv_undo)
    ImageView drawingWebviewIvUndo;
    @BindView(R.id.unline_drawing_webview_ll_more)
    LinearLayout drawingWebviewLlMore;
    @BindView(R.id.unline_drawing_webview_txt_more_check)
    TextView drawingWebviewTxtMoreCheck;
    @BindView(R.id.unline_drawing_webview_txt_more_setting)
    TextView drawingWebviewTxtMoreSetting;
    @BindView(R.id.unline_drawing_webview_txt_more_clockwise)
    TextView drawingWebviewTxtMoreClockwise;
    @BindView(R.id.unline_drawing_webview_txt_more_anticlockwise)
    TextView drawingWebviewTxtMoreAnticlockwise;
    @BindView(R.id.unline_drawing_webview_ll_check)
    LinearLayout drawingWebviewLlCheck;
    @BindView(R.id.unline_drawing_webview_edit_check)
    EditText drawingWebviewEditCheck;
    @BindView(R.id.unline_drawing_webview_iv_check_up)
    ImageView drawingWebviewIvCheckUp;
    @BindView(R.id.unline_drawing_webview_iv_check_down)
    ImageView drawingWebviewIvCheckDown;
    @BindView(R.id.unline_drawing_webview_txt_check_clear)
    TextView drawingWebviewTxtCheckClear;
    @BindView(R.id.unline_drawing_webview_mtvg_check_word)
    MultipleTextViewGroup drawingWebviewMtvgCheckWord;
    @BindView(R.id.unline_drawing_webview_txt_check_page)
    TextView drawingWebviewTxtCheckPage;
    @BindView(R.id.unline_drawing_webview_ll_setting)
    LinearLayout drawingWebviewLlSetting;
    @BindView(R.id.unline_drawing_webview_rg_setting_bg)
    RadioGroup drawingWebviewRgSettingBg;
    @BindView(R.id.unline_drawing_webview_rb_setting_bg_white)
    RadioButton drawingWebviewRbSettingBgWhite;
    @BindView(R.id.unline_drawing_webview_rb_setting_bg_black)
    RadioButton drawingWebviewRbSettingBgBlack;
    @BindView(R.id.unline_drawing_webview_rg_setting_dt)
    RadioGroup drawingWebviewRgSettingDt;
    @BindView(R.id.unline_drawing_webview_rb_setting_dt_primary)
    RadioButton drawingWebviewRbSettingDtPrimary;
    @BindView(R.id.unline_drawing_webview_rb_setting_dt_grey)
    RadioButton drawingWebviewRbSettingDtGrey;
    @BindView(R.id.unline_drawing_webview_rg_setting_pz)
    RadioGroup drawingWebviewRgSettingPz;
    @BindView(R.id.unline_drawing_webview_rb_setting_pz_1)
    RadioButton drawingWebviewRbSettingPz1;
    @BindView(R.id.unline_drawing_webview_rb_setting_pz_2)
    RadioButton drawingWebviewRbSettingPz2;
    @BindView(R.id.unline_drawing_webview_rb_setting_pz_3)
    RadioButton drawingWebviewRbSettingPz3;
    @BindView(R.id.unline_drawing_webview_rb_setting_pz_4)
    RadioButton drawingWebviewRbSettingPz4;
    @BindView(R.id.unline_drawing_webview_rb_setting_pz_5)
    RadioButton drawingWebviewRbSettingPz5;
    @BindView(R.id.unline_drawing_webview_rg_unit)
    RadioGroup drawingWebviewRgUnit;
    @BindView(R.id.unline_drawing_webview_rb_unit_1)
    RadioButton drawingWebviewRbUnit1;
    @BindView(R.id.unline_drawing_webview_rb_unit_2)
    RadioButton drawingWebviewRbUnit2;

    /**
     * Set from the UnlineFolder extra in offline mode. Message 14 adds it to the local server
     * root, with a trailing slash, to build the package URL passed to loadModel.
     */
    private String mUnlineFolder;//离线包文件夹名

    /**
     * Created only in offline mode. onDestroy unregisters it only when it is non-null, which keeps
     * online launches from touching it.
     */
    private ServerManager mServerManager;
    /**
     * Exists only when the IsShowShare extra is true. The right title-bar button opens its popup,
     * and its start callback shares mUrl with the token removed.
     */
    private ShareHelper mShareHelper;
    /**
     * Read from shared preferences in initData, with "" as the default. setCookier adds it to the
     * URL, and messages 0 and 8 push it into the page before reloadData.
     */
    private String mToken;

    /**
     * Last component id sent by the page with message 0. Null or empty means nothing is selected,
     * and the popup is hidden.
     */
    private String mComponentId;
    /**
     * Model-mode popup that message 0 moves to the last touch point. Its layout params are cast to
     * RelativeLayout.LayoutParams, so its parent in the model layout must be a RelativeLayout.
     */
    private LinearLayout baseWebviewLlPopup;
    private TextView baseWebviewTxtHome, baseWebviewTxtPeel;
    private LinearLayout baseWebviewLl3dModel;
    private TextView baseWebviewTxtKuangxuan, baseWebviewTxtPouqie, baseWebviewTxtMeasure, baseWebviewTxtHidden;
    /**
     * Last touch position inside the WebView, in pixels, stored by the touch listener set in
     * bindModelViewId. Message 0 places the popup from these values.
     */
    private int mLocationX, mLocationY;
    /**
     * The raw result string of spdv4app.getBenchIds(). It is placed without added quotes as the
     * first argument of every gum call, so it is used exactly as evaluateJavascript returned it.
     */
    private String mBenchIds;//engine Ids
    /**
     * Id of the drawing-toolbar button that is active now, or 0 when none is. onCheckedChange
     * compares it with the tapped button to decide whether to switch on or switch off.
     */
    private int mMainCheckedId;//顶部少单选id
    /**
     * Whether drawing measure or frame mode is active in the engine. The code ends a mode by
     * sending its command again (Measure2DCommand or ZoomWinCommand), so these flags decide when
     * that second command is sent.
     */
    private boolean mIsMeasure, mIsFrame;
    /**
     * Model mode: whether clipping or box-select is active. While either is true, message 0 keeps
     * the popup hidden even when a component id arrives. onClickView and the home button update
     * them.
     */
    private boolean mIsPouqie, mIsKuangxuan;
    /**
     * Search history for the drawing page. It is stored as List.toString() under "unline" + mTitle
     * + "searchWord", and getSearchWordList reads it back at startup.
     */
    private List<String> mSearchWordsList = new ArrayList<>();//搜索词集合
    /**
     * True while the area option of the measure group is checked. onCheckedChange uses it to
     * restore the close button when the measure panel opens again.
     */
    private boolean mIsShowMjClose;//true为显示面积闭合按钮
    /**
     * Set together with isSelectWaterMark only by message 9. finish passes both to the watermark
     * callback, so with no message 9 the callback gets false and null.
     */
    private String mWaterMark;//图片水印水印
    private boolean isSelectWaterMark;//是否选择了水印

    @Override
    public void onPageFinish(WebView webView, String url) {

    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    //离线模型使用的Handler
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // Runs on the thread that created the activity, since the Handler is built with no Looper
        // argument during field setup. The page's interface object posts to it. A case that
        // returns handles its message alone. Cases 0 and 8 break instead, so they go on to the
        // token push at the bottom. Unknown codes return and do nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Does nothing by itself. The break sends it on to the setToken and reloadData
                // step after the switch.
                case 8:
                    break;
                case 9://图片水印
                    mWaterMark = (String) msg.obj;
                    isSelectWaterMark = true;
                    // finish() is overridden to report the watermark, so the watermark reaches the
                    // callback before the activity closes. The return skips the token push.
                    finish();
                    return;
                case 10://设置加工模式
                    // Defaults to 1, the same default initData uses to pick the drawing overlay.
                    // The page and the native toolbar therefore agree on the mode when the extra
                    // is missing.
                    int mModelType = getIntent().getIntExtra("ModelType", 1);

                    // Sent as a bare number literal, for example spdv4app.init(0) for the model
                    // toolbar.
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.init(" + mModelType + ")", null);
                    return;
                case 11://设置设备Id
                    // The device id, and in case 12 the version name, are sent inside
                    // single-quoted JavaScript string literals.
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.setAppUECode('" + StringHelper.getDeviceId() + "');", null);
                    return;
                case 12://设置APP版本号
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.setAppVersion('" + StringHelper.getVersionName(WebViewActivity.this) + "');", null);
                    return;
                case 13://设置用户名
                    // The stored user profile is read back from shared preferences and cast to
                    // UserInfoEntity.
                    UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(WebViewActivity.this, "UserInfoEntity",
                            UserInfoEntity.class);

                    // The name goes through escapeJsString because it sits inside a single-quoted
                    // literal. A name such as a'b is sent as 'a\'b', so the quote does not end the
                    // string early.
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.setUserName('" + escapeJsString(userInfoEntity.getItem().getName()) + "');", null);
                    return;
                case 14://加载离线
                    // Offline package URL: the local server root, then mUnlineFolder, then a
                    // slash. Message 14 sends it with the server's js folder to loadModel.
                    String url = "http://localhost:2000/" + mUnlineFolder + "/";
                    // The calls are nested so that getBenchIds runs only after the loadModel call
                    // has returned. The toolbars are shown only after getBenchIds has returned, so
                    // mBenchIds is set before any toolbar button can appear.
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.loadModel('" + url
                            + "','http://localhost:2000/js/',1,1)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            mBaseWebview.evaluateJavascript("javascript:spdv4app.getBenchIds()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String BenchIds) {
                                    // Kept exactly as evaluateJavascript returns it. Every later
                                    // gum command inserts this string verbatim.
                                    mBenchIds = BenchIds;
                                    // Only one overlay exists per launch, so the container of the
                                    // other overlay is null and is skipped.
                                    if (drawingWebviewLlUnline != null) {
                                        drawingWebviewLlUnline.setVisibility(View.VISIBLE);
                                    }
                                    if (baseWebviewLl3dModel != null) {
                                        baseWebviewLl3dModel.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
                    return;
                case 0:
                    // Message 0 carries the component id the page selected, or an empty value when
                    // the selection is cleared.
                    mComponentId = (String) msg.obj;

                    // The popup stays hidden while clipping or box-select is active, so taps used
                    // by those tools do not open it.
                    if (TextUtils.isEmpty(mComponentId) || mIsPouqie || mIsKuangxuan) {
                        baseWebviewLlPopup.setVisibility(View.GONE);
                    } else {
                        baseWebviewLlPopup.setVisibility(View.VISIBLE);

                        // The popup is 2 × 60dp wide, with its left edge 60dp left of the touch
                        // point, so it is centered on the touch horizontally. Its top is half of
                        // 60dp plus 10 pixels above the touch. Example at density 2 with a touch
                        // at (500, 800): popupWidth 120, left margin 380, top margin 800 − 60 − 10
                        // = 730, width 240.
                        int popupWidth = UIHelper.dip2px(WebViewActivity.this, 60);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseWebviewLlPopup.getLayoutParams();
                        layoutParams.setMargins(mLocationX - popupWidth, mLocationY - (popupWidth / 2) - 10, 0, 0);
                        layoutParams.width = popupWidth * 2;

                        baseWebviewLlPopup.setLayoutParams(layoutParams);
                    }
                    break;
                default:
                    return;
            }

            // Reached only by messages 0 and 8. reloadData runs in the setToken callback, so the
            // page reloads only after the current token has been set.
            mBaseWebview.evaluateJavascript("javascript:spdv4app.setToken('" + mToken + "');", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    mBaseWebview.evaluateJavascript("javascript:spdv4app.reloadData()", null);
                }
            });
        }
    };

    /**
     * All setup here runs before super.initData(). The share button, the local server listener and
     * the overlay are ready before the base class continues. In offline mode mIsNowLoadUrl is
     * cleared first, and onServerStart loads the page later.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initData() {
        // setMargins changes nothing unless the container's layout params are MarginLayoutParams.
        setMargins(mBaseWebviewRlWeb, 0, 0, 0, 0);

        // "" when no token has been saved. That empty value is then what setCookier and the
        // setToken call use.
        mToken = (String) SharedPrefHelper.getParameter(this, "Token", "");

        if (getIntent().getBooleanExtra("IsShowShare", false)) {
            mShareHelper = new ShareHelper(this);
            mShareHelper.hideShareLayout();
            mShareHelper.hideShareFirend();
            mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
                @Override
                public void onShareCompleted() {

                }

                @Override
                public void onShareStart() {
                    // Everything from "&token=" onward is dropped, so the shared link has no
                    // token. Example: setCookier turns "page" into "page?&token=t", and this gives
                    // back "page?".
                    String mShareUrl = mUrl.split("&token=")[0];

                    mShareHelper.setShareParameter("", mTitle, "", mShareUrl);
                    mShareHelper.doShareAction();
                }
            });

            // The share icon appears only when sharing is on. Otherwise the right button is hidden
            // in the else branch.
            mBaseWebviewBtnRight.setImageResource(R.mipmap.common_icon_share);
            mBaseWebviewBtnRight.setVisibility(View.VISIBLE);
            mBaseWebviewBtnRight.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    mShareHelper.showSharePopupWindow(v);
                }
            });
        } else {
            mBaseWebviewBtnRight.setVisibility(View.GONE);
        }

        // Offline mode: pages come from the local web server, so the URL is loaded only once
        // onServerStart fires.
        if (getIntent().getBooleanExtra("IsShowUnline", false)) {//启动本地web服务
            mIsNowLoadUrl = false;

            mUnlineFolder = getIntent().getStringExtra("UnlineFolder");

            mServerManager = new ServerManager(this);
            mServerManager.register();
            mServerManager.setOnServerManagerListener(new ServerManager.OnServerManagerListener() {
                @Override
                public void onServerStart(String address) {
                    // The token part is removed before loading, as in the share link. The offline
                    // page gets its token through setToken instead.
                    mBaseWebview.loadUrl(mUrl.split("&token=")[0]);
                }

                @Override
                public void onServerStop() {

                }

                @Override
                public void onServerError(String errorMessage) {
                    // If the server cannot start, a toast is shown and the activity closes,
                    // because the offline page cannot load.
                    UIHelper.showToast(WebViewActivity.this, "启动离线服务器失败");
                    finish();
                }
            });
            // The listener is attached before startServer is called, so the start and error
            // callbacks have somewhere to go.
            mServerManager.startServer();


            // 0 builds the model toolbar and 1 the drawing toolbar. Any other value builds
            // neither, and the page loads without native controls.
            switch (getIntent().getIntExtra("ModelType", 1)) {
                case 0:
                    bindModelViewId();
                    break;
                case 1:
                    bindDrawingViewId();
                    break;
            }
        }

        // Called last, after both the share setup and the offline setup above.
        super.initData();
    }

    /**
     * Builds the model toolbar. Box-select, clipping and measure are toggles whose on or off state
     * lives in each view's tag as "1" or "0". The casts and equals() calls therefore need the
     * layout to give each of these views a String tag at start. Hide and peel are one-shot actions
     * on the selected component.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindModelViewId() {
        View unlineView = LayoutInflater.from(this).inflate(R.layout.unline_model_webview, null);
        baseWebviewTxtHome = unlineView.findViewById(R.id.base_webview_txt_home);
        baseWebviewTxtKuangxuan = unlineView.findViewById(R.id.base_webview_txt_kuangxuan);
        baseWebviewTxtPouqie = unlineView.findViewById(R.id.base_webview_txt_pouqie);
        baseWebviewTxtMeasure = unlineView.findViewById(R.id.base_webview_txt_measure);
        baseWebviewLl3dModel = unlineView.findViewById(R.id.base_webview_ll_3d_model);
        baseWebviewTxtHidden = unlineView.findViewById(R.id.base_webview_txt_hidden);
        baseWebviewTxtPeel = unlineView.findViewById(R.id.base_webview_txt_peel);
        baseWebviewLlPopup = unlineView.findViewById(R.id.base_webview_ll_popup);

        // The overlay is added to the base layout above the WebView, and the views found above
        // stay bound to it.
        mBaseWebviewRlLayout.addView(unlineView);

        baseWebviewLlPopup.setBackgroundResource(R.mipmap.icon_model_popup);

        baseWebviewTxtHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsPouqie = false;
                mIsKuangxuan = false;

                // Any toggle still on is switched off by sending its command again. After that
                // every tag is reset to "0" and every icon and color is set back to normal.
                if (((String) baseWebviewTxtKuangxuan.getTag()).equals("1")) {
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                            + ", 'UI', 'do', [new gum.ZoomWinCommand()])", null);
                }
                if (((String) baseWebviewTxtPouqie.getTag()).equals("1")) {
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                            + ", 'UI', 'do', [new gum.ClippingCommand()])", null);
                }
                if (((String) baseWebviewTxtMeasure.getTag()).equals("1")) {
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                            + ", 'UI', 'do', [new gum.MeasureCommand()])", null);
                }

                baseWebviewTxtKuangxuan.setTag("0");
                baseWebviewTxtPouqie.setTag("0");
                baseWebviewTxtMeasure.setTag("0");

                baseWebviewTxtMeasure.setTextColor(getResources().getColor(R.color.grey_66));
                baseWebviewTxtKuangxuan.setTextColor(getResources().getColor(R.color.grey_66));
                baseWebviewTxtPouqie.setTextColor(getResources().getColor(R.color.grey_66));
                baseWebviewTxtMeasure.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, R.mipmap.icon_model_measure, 0, 0);
                baseWebviewTxtKuangxuan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, R.mipmap.icon_model_kxjj, 0, 0);
                baseWebviewTxtPouqie.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, R.mipmap.icon_model_pouqie, 0, 0);

                baseWebviewLlPopup.setVisibility(View.GONE);
                // HomeCommand is sent last, after the active tools have been switched off.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.HomeCommand()])", null);
            }
        });
        baseWebviewTxtKuangxuan.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onClickView((TextView) v, "new gum.ZoomWinCommand()",
                        R.mipmap.icon_model_kxjj, R.mipmap.icon_model_kxjj_pre);
            }
        });
        baseWebviewTxtPouqie.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onClickView((TextView) v, "new gum.ClippingCommand()",
                        R.mipmap.icon_model_pouqie, R.mipmap.icon_model_pouqie_pre);
            }
        });
        // The measure button is hidden in model mode but keeps its listener, so showing it again
        // is all that is needed to use it.
        baseWebviewTxtMeasure.setVisibility(View.GONE);
        baseWebviewTxtMeasure.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onClickView((TextView) v, "new gum.MeasureCommand()",
                        R.mipmap.icon_model_measure, R.mipmap.icon_model_measure_pre);
            }
        });
        baseWebviewTxtHidden.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Hide and peel pass 0 for both icons. onClickView returns before touching any tag
                // or icon for these two commands, so those values are never used. The popup is
                // then hidden because the action is done.
                onClickView((TextView) v, "new gum.HiddenCommand()", 0, 0);
                baseWebviewLlPopup.setVisibility(View.GONE);
            }
        });
        baseWebviewTxtPeel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onClickView((TextView) v, "new gum.PeelCommand()", 0, 0);
                baseWebviewLlPopup.setVisibility(View.GONE);
            }
        });

        // Returns false so the WebView still handles the touch. The listener only stores the
        // position that message 0 later uses to place the popup.
        mBaseWebview.setOnTouchListener((v, event) -> {
            mLocationX = (int) event.getX();
            mLocationY = (int) event.getY();

            return false;
        });
    }

    /**
     * 顶部菜单点击事件
     *
     * @param view     被点击的菜单
     * @param command  要执行的命令
     * @param normal   未选中时图片
     * @param selected 选中时图片
     */
    private void onClickView(TextView view, String command,
                             int normal, int selected) {
        // The command is always sent first. For a toggle it is how the mode is switched on or off,
        // since the same command does both.
        mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', ["
                + command + "])", null);

        // Hide and peel are one-shot, so no toggle state, flags or icons change for them.
        if (command.equals("new gum.HiddenCommand()") || command.equals("new gum.PeelCommand()")) {
            return;
        }

        // The flags follow the clicked view. Clicking clipping flips mIsPouqie, and clicking any
        // other tool clears it. The same holds for box-select. Example: with clipping on, a
        // box-select click leaves mIsPouqie false and mIsKuangxuan true.
        mIsPouqie = view == baseWebviewTxtPouqie && !mIsPouqie;
        mIsKuangxuan = view == baseWebviewTxtKuangxuan && !mIsKuangxuan;

        baseWebviewLlPopup.setVisibility(View.GONE);

        // Flips the clicked view's tag between "0" and "1" and swaps its text color and top icon
        // to match.
        if (((String) view.getTag()).equals("0")) {
            view.setTag("1");
            view.setTextColor(getResources().getColor(R.color.main_color));

            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, selected, 0, 0);
        } else {
            view.setTag("0");
            view.setTextColor(getResources().getColor(R.color.grey_66));

            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, normal, 0, 0);
        }

        // Keeps the three tools exclusive. Any other tool still tagged "1" is reset and its
        // command is sent again to end its mode, so at most one tool stays on after each click.
        String tagKuangxuan = (String) baseWebviewTxtKuangxuan.getTag();
        if (view != baseWebviewTxtKuangxuan && tagKuangxuan.equals("1")) {
            baseWebviewTxtKuangxuan.setTag("0");

            baseWebviewTxtKuangxuan.setTextColor(getResources().getColor(R.color.grey_66));

            baseWebviewTxtKuangxuan.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, R.mipmap.icon_model_kxjj, 0, 0);

            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                    + ", 'UI', 'do', [new gum.ZoomWinCommand()])", null);
        }
        String tagPouqie = (String) baseWebviewTxtPouqie.getTag();
        if (view != baseWebviewTxtPouqie && tagPouqie.equals("1")) {
            baseWebviewTxtPouqie.setTag("0");

            baseWebviewTxtPouqie.setTextColor(getResources().getColor(R.color.grey_66));

            baseWebviewTxtPouqie.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, R.mipmap.icon_model_pouqie, 0, 0);

            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                    + ", 'UI', 'do', [new gum.ClippingCommand()])", null);
        }
        String tagMeasure = (String) baseWebviewTxtMeasure.getTag();
        if (view != baseWebviewTxtMeasure && tagMeasure.equals("1")) {
            baseWebviewTxtMeasure.setTag("0");

            baseWebviewTxtMeasure.setTextColor(getResources().getColor(R.color.grey_66));

            baseWebviewTxtMeasure.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, R.mipmap.icon_model_measure, 0, 0);

            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                    + ", 'UI', 'do', [new gum.MeasureCommand()])", null);
        }
    }

    /**
     * 转义要放入JS单引号字符串中的文字
     */
    private static String escapeJsString(String text) {
        // Backslashes are escaped first. Otherwise the backslashes added for quotes and line
        // breaks would be doubled. Example: a'b\c becomes a\'b\\c. A null argument throws a
        // NullPointerException on the first replace.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Builds the drawing toolbar. Home, measure, frame and more all go through onCheckedChange,
     * which switches them on and off by hand. The sub-panels (measure type, color, search,
     * settings, unit, rotation) each set a value in the engine's PARAMS or call a method on its 3D
     * object through mBenchIds.
     */
    private void bindDrawingViewId() {
        // History is loaded before the overlay is built, so the search word group can show it when
        // the search panel opens.
        getSearchWordList();

        View unlineView = LayoutInflater.from(this).inflate(R.layout.unline_drawing_webview, null);
        // Binds all the @BindView fields to views inside the inflated overlay, not the activity
        // layout.
        ButterKnife.bind(this, unlineView);

        mBaseWebviewRlLayout.addView(unlineView);

        drawingWebviewRbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckedChange(v);
            }
        });
        drawingWebviewRbMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before onCheckedChange. On a first tap it stays true. On a second tap of the
                // same button onCheckedChange clears it while switching measuring off.
                mIsMeasure = true;

                onCheckedChange(v);
            }
        });
        drawingWebviewRgMeasure.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each measure type sets a different ms_state value. Area is 5, length is 0 and
                // angle is 1.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_measure_mj:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_state = 5", null);
                        break;
                    case R.id.unline_drawing_webview_rb_measure_cd:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_state = 0", null);
                        break;
                    case R.id.unline_drawing_webview_rb_measure_jd:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_state = 1", null);
                        break;
                }

                // Only the area type shows the close button that finishes the shape.
                mIsShowMjClose = checkedId == R.id.unline_drawing_webview_rb_measure_mj;

                drawingWebviewTxtMeasureClose.setVisibility(mIsShowMjClose ? View.VISIBLE : View.GONE);
            }
        });
        drawingWebviewTxtMeasureClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Sets the engine flag that completes the area shape now being drawn.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ").PARAMS.ms_PSEnClosedComplete = true", null);
            }
        });
        drawingWebviewIvUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the engine's 3D object to take back the last measurement.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ")['3D'].backMeasureInfo()", null);
            }
        });
        drawingWebviewRgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each color button writes a fixed hex string to ms_color. An id not in the list
                // sends nothing.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_color_1:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#FF0000'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_2:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#ef7d43'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_3:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#FFE81A'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_4:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#36C626'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_5:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#43efd2'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_6:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#13A4EF'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_color_7:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_color = '#B236E7'", null);
                        break;
                }
            }
        });

        drawingWebviewRbFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as measure: set the flag, then let onCheckedChange decide on or
                // off.
                mIsFrame = true;

                onCheckedChange(v);
            }
        });

        drawingWebviewTxtMoreCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refills the word group from the current history each time the search panel
                // opens. The more panel is hidden so only one panel shows.
                drawingWebviewMtvgCheckWord.setTextViews(mSearchWordsList);

                drawingWebviewLlMore.setVisibility(View.GONE);
                drawingWebviewLlCheck.setVisibility(View.VISIBLE);
            }
        });
        drawingWebviewIvCheckUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page label has the form "current/total", for example "2/5". It is split on
                // "/" to read both numbers.
                String nowPage = drawingWebviewTxtCheckPage.getText().toString();
                String[] nowPages = nowPage.split("/");
                String resultNowPage = nowPages[0];
                String total = nowPages[1];

                // A current page of 0 (no matches) or 1 (first match) has nothing before it, so no
                // call is made.
                if (resultNowPage.equals("0") || resultNowPage.equals("1")) {
                    return;
                }

                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ")['3D'].previousTextFocus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            // The engine returns a zero-based match index, so 1 is added for
                            // display. Example: value 1 with total 5 gives "2/5". A value that is
                            // not a number is caught, and the label stays as it was.
                            String valueString = String.valueOf(Integer.parseInt(value) + 1);

                            drawingWebviewTxtCheckPage.setText(valueString + "/" + total);

                            // The previous arrow looks disabled on the first match. The next arrow
                            // is set back to normal because moving back always leaves a match
                            // ahead.
                            if (valueString.equals("1")) {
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
        drawingWebviewIvCheckDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nowPage = drawingWebviewTxtCheckPage.getText().toString();
                String[] nowPages = nowPage.split("/");
                String resultNowPage = nowPages[0];
                String total = nowPages[1];

                // Stops at 0 matches or when the current page already equals the total.
                if (resultNowPage.equals("0") || resultNowPage.equals(total)) {
                    return;
                }

                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ")['3D'].nextTextFocus()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            String valueString = String.valueOf(Integer.parseInt(value) + 1);

                            drawingWebviewTxtCheckPage.setText(valueString + "/" + total);

                            // The next arrow looks disabled once the shown index reaches the
                            // total, for example "5/5".
                            if (valueString.equals(total)) {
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
        drawingWebviewEditCheck.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String findWord = v.getText().toString().trim();

                // Blank input, after trimming, only shows a toast and returns false for any IME
                // action.
                if (TextUtils.isEmpty(findWord)) {
                    UIHelper.showToast(WebViewActivity.this, "请输入内容");
                    return false;
                }

                // Only the search action runs a search. Other actions return false so the default
                // handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Duplicates are not stored again. The whole list is saved as its toString
                    // form, such as "[a, b]", which getSearchWordList parses back.
                    if (!mSearchWordsList.contains(findWord)) {
                        mSearchWordsList.add(findWord);

                        DBModel.saveOrUpdate("unline" + mTitle
                                + "searchWord", mSearchWordsList.toString());
                    }

                    // The group is emptied first, so setTextViews rebuilds it from the list
                    // without keeping the old items.
                    drawingWebviewMtvgCheckWord.removeAllViews();
                    drawingWebviewMtvgCheckWord.setTextViews(mSearchWordsList);

                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ")['3D'].matchText('" + escapeJsString(findWord) + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                int valueInt = Integer.parseInt(value);

                                // The value is the match count. Example: "3" gives "1/3" and "0"
                                // gives "0/0". A value that is not a number also gives "0/0".
                                drawingWebviewTxtCheckPage.setText((valueInt > 0 ? "1" : "0") + "/" + value);

                                // A new search starts at the first match, so previous looks
                                // disabled and next looks normal.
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
        drawingWebviewMtvgCheckWord.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                // A history tap fills the input and searches that word. Only the page label is
                // updated, and the arrow icons stay as they were.
                String findWord = mSearchWordsList.get(position);

                drawingWebviewEditCheck.setText(findWord);

                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ")['3D'].matchText('" + escapeJsString(findWord) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            int valueInt = Integer.parseInt(value);

                            drawingWebviewTxtCheckPage.setText((valueInt > 0 ? "1" : "0") + "/" + value);
                        } catch (Exception e) {
                            drawingWebviewTxtCheckPage.setText("0/0");
                        }
                    }
                });
            }
        });
        drawingWebviewTxtCheckClear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                View alertView = LayoutInflater.from(WebViewActivity.this)
                        .inflate(R.layout.logout_dialog_tips, null);

                TextView alertText = alertView.findViewById(R.id.logout_txt_text);
                alertText.setText("确定要删空所有吗？");

                // The history is cleared only after the user confirms in the dialog.
                DialogHelper.customAlert(WebViewActivity.this, "确定", "取消",
                        alertView, new DialogHelper.OnAlertConfirmClick() {

                            @Override
                            public void OnClick() {
                                mSearchWordsList.clear();

                                drawingWebviewMtvgCheckWord.removeAllViews();

                                // "" is stored so getSearchWordList returns early at the next
                                // launch, as it does for an empty record.
                                DBModel.saveOrUpdate("unline" + mTitle
                                        + "searchWord", "");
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
        drawingWebviewTxtMoreSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingWebviewLlMore.setVisibility(View.GONE);
                drawingWebviewLlSetting.setVisibility(View.VISIBLE);
            }
        });
        drawingWebviewRgSettingBg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sets the engine's background clear color, one fixed value for each option.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_setting_bg_white:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.eg_clearColor = 0xffffffff", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_bg_black:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.eg_clearColor = 0x000000ff", null);
                        break;
                }
            }
        });
        drawingWebviewRgSettingDt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switches the engine's material_state between 'normal' and 'gray'.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_setting_dt_primary:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.material_state = 'normal'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_dt_grey:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.material_state = 'gray'", null);
                        break;
                }
            }
        });
        drawingWebviewRgSettingPz.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes a fixed hex string to mk2_color for each button.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_setting_pz_1:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.mk2_color = '#FF0000'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_pz_2:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.mk2_color = '#FFE81A'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_pz_3:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.mk2_color = '#36C626'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_pz_4:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.mk2_color = '#13A4EF'", null);
                        break;
                    case R.id.unline_drawing_webview_rb_setting_pz_5:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.mk2_color = '#B236E7'", null);
                        break;
                }
            }
        });
        drawingWebviewRgUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Sets ms_unit to 1000 or 1, depending on the unit button chosen.
                switch (checkedId) {
                    case R.id.unline_drawing_webview_rb_unit_1:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_unit = 1000", null);
                        break;
                    case R.id.unline_drawing_webview_rb_unit_2:
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                                + ").PARAMS.ms_unit = 1", null);
                        break;
                }
            }
        });
        drawingWebviewTxtMoreClockwise.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both calls run in one script: a quarter turn (−π/2 here, +π/2 for the other
                // button), then controlUpdate so the engine applies it.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi("
                        + mBenchIds + ")['3D'].rotateLeft(-Math.PI / 2);" +
                        "gum.Apis.getApi(" + mBenchIds + ")['3D'].controlUpdate();", null);
            }
        });
        drawingWebviewTxtMoreAnticlockwise.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi("
                        + mBenchIds + ")['3D'].rotateLeft(Math.PI / 2);" +
                        "gum.Apis.getApi(" + mBenchIds + ")['3D'].controlUpdate();", null);
            }
        });


        // setOnClickListener marks a view clickable even when the listener is null. These panels
        // therefore take taps themselves and do not pass them to the views underneath.
        drawingWebviewLlMeasure.setOnClickListener(null);
        drawingWebviewLlSetting.setOnClickListener(null);
        drawingWebviewLlCheck.setOnClickListener(null);
    }

    /**
     * Handles the four main drawing buttons by hand, not through the RadioGroup. A second tap on
     * the active button switches it off: mMainCheckedId returns to 0 and the panels hide. Frame
     * and measure also send their command again, and home sends HomeCommand again. Tapping a
     * different button opens its panels, ends any measure or frame mode still running, and starts
     * the new one.
     */
    private void onCheckedChange(View view) {
        // The group is cleared first. Only the explicit setChecked at the end decides what stays
        // checked, so a switched-off button shows as unchecked.
        drawingWebviewRgUnline.clearCheck();

        drawingWebviewLlSetting.setVisibility(View.GONE);
        drawingWebviewLlCheck.setVisibility(View.GONE);
        drawingWebviewTxtMeasureClose.setVisibility(View.GONE);

        // A second tap on the same button. Example: measure tapped twice. The first tap sets
        // mMainCheckedId and starts Measure2DCommand. The second tap resets the id to 0, sends
        // Measure2DCommand again and hides the measure display.
        if (mMainCheckedId == view.getId()) {
            mMainCheckedId = 0;
            drawingWebviewLlColor.setVisibility(View.GONE);
            drawingWebviewLlMeasure.setVisibility(View.GONE);
            drawingWebviewLlMore.setVisibility(View.GONE);

            switch (view.getId()) {
                case R.id.unline_drawing_webview_rb_frame:
                    mIsFrame = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.ZoomWinCommand())", null);
                    break;
                case R.id.unline_drawing_webview_rb_home:
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                            + ", 'UI', 'do', [new gum.HomeCommand()])", null);
                    break;
                case R.id.unline_drawing_webview_rb_measure:
                    mIsMeasure = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.Measure2DCommand())", null);
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").PARAMS.ms_display = false", null);
                    break;
            }
            return;
        }

        // Reached only when a different button was tapped. Its id becomes the active one.
        mMainCheckedId = view.getId();

        switch (view.getId()) {
            case R.id.unline_drawing_webview_rb_home:
                drawingWebviewLlColor.setVisibility(View.GONE);
                drawingWebviewLlMeasure.setVisibility(View.GONE);
                drawingWebviewLlMore.setVisibility(View.GONE);

                mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds
                        + ", 'UI', 'do', [new gum.HomeCommand()])", null);

                // A running measure or frame mode is ended by sending its command again, and its
                // flag is cleared so it is not ended twice.
                if (mIsMeasure) {
                    mIsMeasure = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.Measure2DCommand())", null);
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").PARAMS.ms_display = false", null);
                }
                if (mIsFrame) {
                    mIsFrame = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.ZoomWinCommand())", null);
                }
                break;
            case R.id.unline_drawing_webview_rb_measure:
                drawingWebviewLlMeasure.setVisibility(View.VISIBLE);
                drawingWebviewLlColor.setVisibility(View.VISIBLE);
                drawingWebviewLlMore.setVisibility(View.GONE);
                // Reopening measure restores the close button if the area type was the last one
                // chosen.
                drawingWebviewTxtMeasureClose.setVisibility(mIsShowMjClose ? View.VISIBLE : View.GONE);

                // Measuring starts, and ms_display is set to true so measurements are shown.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ").UI.do(new gum.Measure2DCommand())", null);
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ").PARAMS.ms_display = true", null);

                if (mIsFrame) {
                    mIsFrame = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.ZoomWinCommand())", null);
                }
                break;
            case R.id.unline_drawing_webview_rb_frame:
                drawingWebviewLlMeasure.setVisibility(View.GONE);
                drawingWebviewLlColor.setVisibility(View.GONE);
                drawingWebviewLlMore.setVisibility(View.GONE);

                if (mIsMeasure) {
                    mIsMeasure = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.Measure2DCommand())", null);
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").PARAMS.ms_display = false", null);
                }

                // Sent after any measure mode has ended, so box zoom is the only mode running.
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                        + ").UI.do(new gum.ZoomWinCommand())", null);
                break;
            case R.id.unline_drawing_webview_rb_more:
                drawingWebviewLlMeasure.setVisibility(View.GONE);
                drawingWebviewLlColor.setVisibility(View.GONE);
                drawingWebviewLlMore.setVisibility(View.VISIBLE);

                if (mIsMeasure) {
                    mIsMeasure = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.Measure2DCommand())", null);
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").PARAMS.ms_display = false", null);
                }
                if (mIsFrame) {
                    mIsFrame = false;
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds
                            + ").UI.do(new gum.ZoomWinCommand())", null);
                }
                break;
        }

        // Home is never left checked, so it works like a plain button while still counting as the
        // active id.
        if (view.getId() != R.id.unline_drawing_webview_rb_home) {
            RadioButton radioButton = (RadioButton) view;
            radioButton.setChecked(true);
        }
    }

    /**
     * Parses the stored toString form back into the list. Example: "[a, b]" loses its brackets to
     * give "a, b", and splitting on ", " gives a and b. A missing record, an empty value or "[]"
     * leaves the list empty. A word that contains ", " or brackets does not come back unchanged.
     */
    private void getSearchWordList() {
        DBModel dbModel = DBModel.get("unline" + mTitle
                + "searchWord");

        if (dbModel == null || TextUtils.isEmpty(dbModel.Description)
                || dbModel.Description.equals("[]")) {
            return;
        }

        String searchWords = dbModel.Description.replace("[", "")
                .replace("]", "");

        // addAll copies the words into the ArrayList, so the history can still grow and be cleared
        // later.
        mSearchWordsList.addAll(Arrays.asList(searchWords.split(", ")));
    }

    /**
     * Every close path, including the back button and message 9, sends the watermark result to the
     * registered callback before the activity finishes. Without message 9 it sends false and null.
     */
    @Override
    public void finish() {
        if (WaterMarkCallbackListener.getInstance().mOnCallbackListener != null) {
            WaterMarkCallbackListener.getInstance().mOnCallbackListener.callback(isSelectWaterMark, mWaterMark);
        }

        super.finish();
    }

    /**
     * A new interface object is built on each call and given mHandler, so page calls reach
     * handleMessage.
     */
    @Override
    public SpiderBimModel3D getJavascriptInterfaceObject() {
        return new SpiderBimModel3D(this, mHandler);
    }

    /**
     * When IsAddToken is true, which is the default, the token is added as a query parameter.
     * "a?x=1" becomes "a?x=1&token=t" and "a" becomes "a?&token=t". When it is false, mUrl is not
     * changed here.
     */
    @Override
    public void setCookier(String url) {
        if (getIntent().getBooleanExtra("IsAddToken", true)) {
            mUrl = url + (url.contains("?") ? "" : "?") + "&token=" + mToken;
        }
    }

    @Override
    public String getJavascriptInterfaceName() {
        // The page calls the interface object through this global name.
        return "SpiderBimApp";
    }

    public void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params are not MarginLayoutParams are left unchanged.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The back listener is set again on every resume. When this activity is the only one in
        // the stack, the welcome screen is started before finishing, so the app still has a screen
        // to show.
        mBaseWebviewBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (ActivityStackHelper.getAppManager().getActivityStack().size() == 1) {
                    startActivity(new Intent(WebViewActivity.this, WelcomActivity.class));
                }

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null outside offline mode. The server is unregistered after the base class has finished
        // its own teardown.
        if (mServerManager != null) {
            mServerManager.unRegister();
        }
    }
}
