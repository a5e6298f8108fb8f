/*
 * Hosts a web-rendered 3D model viewer and drives it from native toolbars by injecting JavaScript
 * that calls gum.Apis with the bench id held in mBenchIds. Messages on mHandler, which is handed
 * to the SpiderBimApp bridge object, set the selected component, count loaded models, store the
 * bench id and trigger screenshots. Until the bench-id message arrives, every injected call
 * carries 0. A viewpoint is built from a captured camera look plus a screenshot, sent through an
 * image upload or the picture editor to postAddViewPort, and then shown again in a thumbnail grid
 * that createViewPort rebuilds. Sharing and viewpoint calls need mModelId, which comes from the
 * intent or is fetched by group id. In link mode (the IsLink extra) the share button and the
 * viewpoint button are hidden, and the right header button opens the engine's structure tree
 * instead of the model list.
 */
package com.android.spiderscan.activity.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.AddViewPortEntity;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ModelEntity;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Builds on BaseWebViewActivity, which supplies mBaseWebview, the header buttons and
 * mBaseWebviewRlLayout used throughout; this class adds the bridge name and object, the toolbar
 * overlay and the viewpoint workflow.
 */
public class Model3DWebViewActivity extends BaseWebViewActivity {
    /**
     * All five helpers are created in initData, so no listener or callback that uses them can run
     * before initData has started.
     */
    private Model3DPresenter mModel3DPresenter;
    private CurrencyPresenter mCurrencyPresenter;
    private BIMPresenter mBIMPresenter;
    private PermissionHelper mPermissionHelper;
    private ShareHelper mShareHelper;

    /**
     * Armed by the save step of the viewpoint dialog in startBuildView and consumed by message 5
     * of mHandler; the flag is cleared before the screenshot is requested, so a repeated message 5
     * does not open the editor twice.
     */
    private boolean mIsenginePrintScreen;
    /**
     * Set when the peel command is sent and cleared only by the home button; while it is set, both
     * viewpoint-creation entry points show a warning toast before opening the dialog.
     */
    private boolean mIsPeelStatus;
    /**
     * Read from the IsShowModelSave extra; the save button is made visible only when this is true
     * and message 1 has counted every model as loaded.
     */
    private boolean mIsShowModelSave;
    /**
     * mIsLink comes from the IsLink extra and never changes afterwards; mIsWander is true between
     * entering roam and pressing the roam undo button, and while true, message 0 keeps the
     * component popup hidden.
     */
    private boolean mIsLink, mIsWander;
    /**
     * mModelCount is the number of comma-separated ids in ModelIds, for example "a,b,c" gives 3;
     * it stays 1 when there are no ids or in link mode. mResultCount counts message 1 until it
     * equals mModelCount.
     */
    private int mModelCount = 1, mResultCount;
    /**
     * Parsed from message 2 and spliced into every gum.Apis call as the bench argument.
     */
    private long mBenchIds;
    /**
     * Last touch position on the WebView, in view pixels; message 0 uses it to place the component
     * popup near the tap.
     */
    private int mLocationX, mLocationY;

    /**
     * mViewPort holds the raw text returned by getCurrentLook and is spliced unchanged into the
     * share payload and the add-viewpoint request; mViewName is either typed in the dialog or
     * derived from the current time when sharing.
     */
    private String mModelIds, mJson, mComponentId, mModelGroupId, mUserId, mModelId, mViewPort, mViewName;
    private LinearLayout mBaseWebviewLl3DModel, mBaseWebviewLl3ViewGrid, mBaseWebviewLlPopup;
    private LinearLayout mBaseWebviewLlAddView, mBaseWebviewLlViewLayout, mBaseWebviewLlViewNoLayout, mBaseWebviewLlViewHasLayout;
    private TextView mBaseWebviewTxtHome, mBaseWebviewTxtKuangxuan, mBaseWebviewTxtpouqie, mBaseWebviewTxtMeasure;
    private TextView mBaseWebviewTxtView, mBaseWebviewTxtRoam;
    private TextView mBaseWebviewTxtYinchang, mBaseWebviewTxtBoli, mBaseWebviewTxtXinxi;
    private ImageView mBaseWebviewTxtNewlyBuild;
    private RelativeLayout mBaseWebviewRlRoamLayout;
    private Button mBaseWebviewBtnWanderForward, mBaseWebviewBtnWanderBack, mBaseWebviewBtnWanderLeft, mBaseWebviewBtnWanderRight;
    private Button mBaseWebviewBtnWanderUp, mBaseWebviewBtnWanderDown;
    private ImageButton mBaseWebviewBtnRoamUndo;
    /**
     * Toast text shared by every failure path of viewpoint creation, from file save and upload
     * through the add request.
     */
    private String mBulideViewErrorTips = "新建视点失败";
    /**
     * Last viewpoint list given to createViewPort; its per-item check flags are what
     * deleteViewPort reads to find the item to delete.
     */
    private BIMViewPortEntity mBIMViewPortEntity;


    /**
     * Inflates the model3d_webview overlay and adds it to mBaseWebviewRlLayout, filling the
     * toolbar, popup, viewpoint-panel and roam fields; initData calls this before it attaches any
     * listener to those views.
     */
    private void bind3DModelViewId() {
        View mViewHearder = LayoutInflater.from(this).inflate(R.layout.model3d_webview, null);
        mBaseWebviewLl3DModel = mViewHearder.findViewById(R.id.base_webview_ll_3d_model);
        mBaseWebviewTxtHome = mViewHearder.findViewById(R.id.base_webview_txt_home);
        mBaseWebviewTxtKuangxuan = mViewHearder.findViewById(R.id.base_webview_txt_kuangxuan);
        mBaseWebviewTxtpouqie = mViewHearder.findViewById(R.id.base_webview_txt_pouqie);
        mBaseWebviewTxtMeasure = mViewHearder.findViewById(R.id.base_webview_txt_measure);
        mBaseWebviewTxtView = mViewHearder.findViewById(R.id.base_webview_txt_view);
        mBaseWebviewTxtRoam = mViewHearder.findViewById(R.id.base_webview_txt_roam);

        mBaseWebviewLlPopup = mViewHearder.findViewById(R.id.base_webview_ll_popup);
        mBaseWebviewTxtXinxi = mViewHearder.findViewById(R.id.base_webview_txt_info);
        mBaseWebviewTxtYinchang = mViewHearder.findViewById(R.id.base_webview_txt_hidden);
        mBaseWebviewTxtBoli = mViewHearder.findViewById(R.id.base_webview_txt_peel);

        mBaseWebviewLlViewLayout = mViewHearder.findViewById(R.id.base_webview_ll_view_layout);
        mBaseWebviewLlAddView = mViewHearder.findViewById(R.id.base_webview_ll_add_view);
        mBaseWebviewLlViewNoLayout = mViewHearder.findViewById(R.id.base_webview_ll_no_view);
        mBaseWebviewLlViewHasLayout = mViewHearder.findViewById(R.id.base_webview_ll_has_view);
        mBaseWebviewLl3ViewGrid = mViewHearder.findViewById(R.id.base_webview_ll_view_grid);
        mBaseWebviewTxtNewlyBuild = mViewHearder.findViewById(R.id.base_webview_iv_add_view);

        mBaseWebviewRlRoamLayout = mViewHearder.findViewById(R.id.base_webview_rl_roam);
        mBaseWebviewBtnWanderBack = mViewHearder.findViewById(R.id.base_webview_btn_roam_left);
        mBaseWebviewBtnWanderForward = mViewHearder.findViewById(R.id.base_webview_btn_roam_right);
        mBaseWebviewBtnWanderLeft = mViewHearder.findViewById(R.id.base_webview_btn_roam_forward);
        mBaseWebviewBtnWanderRight = mViewHearder.findViewById(R.id.base_webview_btn_roam_back);
        mBaseWebviewBtnWanderDown = mViewHearder.findViewById(R.id.base_webview_btn_roam_down);
        mBaseWebviewBtnWanderUp = mViewHearder.findViewById(R.id.base_webview_btn_roam_up);
        mBaseWebviewBtnRoamUndo = mViewHearder.findViewById(R.id.base_webview_btn_roam_undo);

        // The overlay was inflated without a parent, so its root layout attributes are dropped and
        // the container's default layout params apply on addView.
        mBaseWebviewRlLayout.addView(mViewHearder);
    }

    /**
     * Asks BIMPresenter for the model of mModelGroupId and stores its id in mModelId before
     * notifying baseView, so the success callback can use mModelId at once. baseView may be null
     * for a fire-and-forget lookup. An unsuccessful response or null data reports onError with an
     * empty message, and a request failure passes the failure message through.
     */
    private void getModelIdByGroupId(final BaseView baseView) {
        mBIMPresenter.getModelIdByGroupId(mModelGroupId, new IOAuthCallBack() {
            @Override
            public void onSuccess(String result) {
                ModelEntity modelEntity = new Gson().fromJson(result, ModelEntity.class);

                if (modelEntity.isSuccess() && modelEntity.getData() != null) {
                    mModelId = modelEntity.getData().getId();
                    if (baseView != null)
                        baseView.onSuccess(modelEntity);
                } else {
                    if (baseView != null)
                        baseView.onError("");
                }
            }

            @Override
            public void onFailue(String message) {
                if (baseView != null)
                    baseView.onError(message);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Requires mModelId, builds the share payload from mViewPort and the ShareHelper settings, and
     * posts it. On success it passes the cleaned share URL to ShareHelper and starts the share.
     * Right after queuing the request, without waiting for it, it names a viewpoint from the clock
     * and calls startViewPort, which captures and uploads a screenshot as a new viewpoint.
     */
    private void shareModelFile() {
        if (mModelId == null) {
            UIHelper.showToast(this, "调用分享失败");
            return;
        }

        // mViewPort is inserted as raw JSON text: a look of {"x":1} gives {"visualPosition":
        // {"x":1},"measures": "","marks": ""}; if no look was captured yet, string concatenation
        // writes the word null there.
        String viewPort = "{\"visualPosition\": " + mViewPort + ",\"measures\": \"\",\"marks\": \"\"}";
        // Passes the link flag to the server as the string "3" or "1", along with the watermark,
        // visit code, download, information and user-list options read from ShareHelper.
        mModel3DPresenter.postModelFileShare(mModelId, mShareHelper.isWaterMark(), mShareHelper.getWaterMarkId(),
                mShareHelper.getShareType(), mShareHelper.getVisitCode(), mIsLink ? "3" : "1", viewPort,
                mShareHelper.isDownload(), mShareHelper.isInformation(), mShareHelper.getLinkUserIds(), new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(Model3DWebViewActivity.this);
                    }

                    @Override
                    public void onSuccess(String result) {
                        ModelShareEntity modelShareEntity = new Gson().fromJson(result, ModelShareEntity.class);

                        if (modelShareEntity.isSuccess()) {
                            String url;
                            String shareModelUrl = modelShareEntity.getData().getShareModelUrl();

                            // Keeps only the text before the first "&pwd=" marker, for example
                            // "A&pwd=B&pwd=C" becomes "A"; a URL without the marker is used whole,
                            // and a null or empty one becomes "".
                            if (!TextUtils.isEmpty(shareModelUrl)) {
                                if (shareModelUrl.contains("&pwd=")) {
                                    url = shareModelUrl.split("&pwd=")[0];
                                } else {
                                    url = shareModelUrl;
                                }
                            } else {
                                url = "";
                            }

                            mShareHelper.setShareParameter("", mTitle, mShareHelper.getRemark(), url);
                            mShareHelper.doShareAction();
                        }

                        // The loading dialog is hidden whether or not the response reported
                        // success, and the failure callback hides it too.
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onFailue(String message) {
                        UIHelper.hideOnLoadingDialog();
                    }
                });

        // The viewpoint name comes from DateHelper formatting the current time, so a share also
        // stores a time-named viewpoint with mModelId.
        mViewName = DateHelper.getStringformatLong(System.currentTimeMillis(), "视点" + DateHelper.getStringformatLong(System.currentTimeMillis()));
        startViewPort();
    }

    /**
     * Sets the whole screen up in a fixed order: user id, presenters, intent extras, header
     * buttons, the toolbar overlay, toolbar listeners, and finally the base class setup.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        showBackTitle();

        // Reads the stored user object from shared preferences; mUserId is later sent with each
        // new viewpoint and compared against a viewpoint's owner before deletion is allowed.
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class);
        mUserId = userInfoEntity.getItem().getUserId();

        mPermissionHelper = new PermissionHelper(this);
        mModel3DPresenter = new Model3DPresenter(this, null);
        mCurrencyPresenter = new CurrencyPresenter(this, null);
        mBIMPresenter = new BIMPresenter(this, null);
        mShareHelper = new ShareHelper(this);

        mIsShowModelSave = getIntent().getBooleanExtra("IsShowModelSave", false);
        mIsLink = getIntent().getBooleanExtra("IsLink", false);

        // Only non-link mode reads model ids, the JSON and the group id from the intent; in link
        // mode, message 0 supplies the group id along with the component.
        if (!mIsLink) {
            mModelIds = getIntent().getStringExtra("ModelIds");

            if (mModelIds != null)
                mModelCount = mModelIds.split(",").length;

            mJson = getIntent().getStringExtra("Json");
            mModelGroupId = getIntent().getStringExtra("ModelGroupId");

            mModelId = getIntent().getStringExtra("ModelId");
            // Without a ModelId extra, the id is fetched by group id with no callback, and the
            // result simply lands in mModelId when it arrives.
            if (TextUtils.isEmpty(mModelId))
                getModelIdByGroupId(null);
        }

        mBaseWebviewBtnRight.setImageResource(R.mipmap.icon_model_loucen);
        // In non-link mode this button opens LinkModel3DListActivity with the current model
        // extras; in link mode it asks the engine to show its model structure tree.
        mBaseWebviewBtnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!mIsLink) {
                            Intent intent = new Intent(Model3DWebViewActivity.this, LinkModel3DListActivity.class);
                            intent.putExtra("Title", mTitle);
                            intent.putExtra("ModelIds", mModelIds);
                            intent.putExtra("Json", mJson);
                            intent.putExtra("ModelGroupId", mModelGroupId);
                            intent.putExtra("IsResultWebView", true);
                            // 1_0001 is the int literal 10001; onActivityResult replaces the
                            // intent with the returned data and re-renders for this code.
                            startActivityForResult(intent, 1_0001);
                        } else {
                            mBaseWebview.evaluateJavascript("javascript:spdv4app.modelStructTreeShow()", null);
                        }
                    }
                }
        );

        mBaseWebviewBtnSave.setImageResource(R.mipmap.navbar_icon_save);
        // After confirmation, saves the model whose id and hash are read from the ListModelId and
        // ListModelHash preferences, with empty strings when they are absent.
        mBaseWebviewBtnSave.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       DialogHelper.customAlert(Model3DWebViewActivity.this, "确定要保存到我的文件吗？", "确定", "取消", new DialogHelper.OnAlertConfirmClick() {
                                                           @Override
                                                           public void OnClick() {
                                                               String ListModelId = (String) SharedPrefHelper.getParameter(Model3DWebViewActivity.this, "ListModelId", "");
                                                               String ListModelHash = (String) SharedPrefHelper.getParameter(Model3DWebViewActivity.this, "ListModelHash", "");
                                                               mModel3DPresenter.getSaveToMyFile(ListModelId, 0, ListModelHash, null);
                                                           }
                                                       }, null);
                                                   }
                                               }
        );

        if (!mIsLink) {
            mBaseWebviewBtnAction.setImageResource(R.mipmap.common_icon_share);
            // Requests the current camera look and stores it in mViewPort when the callback fires,
            // then opens the share popup; shareModelFile later reads mViewPort.
            mBaseWebviewBtnAction.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String viewPort) {
                                            mViewPort = viewPort;
                                        }
                                    }
                            );

                            mShareHelper.showSharePopupWindow(view);
                        }
                    }
            );

            // Sharing needs mModelId: when it is still empty, the id is fetched first and
            // shareModelFile runs only on success; otherwise a toast reports the failure.
            mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
                        @Override
                        public void onShareCompleted() {
                        }

                        @Override
                        public void onShareStart() {
                            if (TextUtils.isEmpty(mModelId)) {
                                getModelIdByGroupId(new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity result) {
                                        shareModelFile();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        UIHelper.showToast(Model3DWebViewActivity.this, "拉取分享数据失败");
                                    }
                                });
                            } else {
                                shareModelFile();
                            }
                        }
                    }
            );
        } else {
            mBaseWebviewBtnAction.setVisibility(View.GONE);
        }

        // Must run before the lines below, which use the overlay views that this call fills in.
        bind3DModelViewId();

        mBaseWebviewLlPopup.setBackgroundResource(R.mipmap.icon_model_popup);
        // Opens ComponentActivity for the component chosen in the engine; mComponentId is set by
        // message 0 and cleared by the home button, so the button refuses until there is a
        // selection.
        mBaseWebviewTxtXinxi.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        if (TextUtils.isEmpty(mComponentId)) {
                            UIHelper.showToast(Model3DWebViewActivity.this, "请选择一个构件");
                            return;
                        }

                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                        Intent intent = new Intent(Model3DWebViewActivity.this, ComponentActivity.class);
                        intent.putExtra("ModelGroupId", mModelGroupId);
                        intent.putExtra("ShapeInstance", mComponentId);
                        startActivity(intent);
                    }
                }
        );

        // Hiding is a one-shot command: onClickView sends it without toggling any tag, and the
        // popup is closed afterwards.
        mBaseWebviewTxtYinchang.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        onClickView((TextView) view, "new gum.HiddenCommand()", 0, 0);
                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                    }
                }
        );

        // Peel is also one-shot in onClickView, but it sets mIsPeelStatus so that later viewpoint
        // creation warns first.
        mBaseWebviewTxtBoli.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        onClickView((TextView) view, "new gum.PeelCommand()", 0, 0);
                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                        mIsPeelStatus = true;
                    }
                }
        );

        // Resets the viewer: closes the viewpoint panel, switches off each active toggle by
        // sending its command again, resets the three toggles' tags, colors and icons, clears the
        // selection and the peel flag, sends HomeCommand, and then re-applies the component filter
        // through renderingModel3D.
        mBaseWebviewTxtHome.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        if (mBaseWebviewLlViewLayout.getVisibility() == View.VISIBLE) {
                            mBaseWebviewTxtView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_model_view, 0, 0);
                            mBaseWebviewTxtView.setTextColor(getResources().getColor(R.color.grey_66));
                            mBaseWebviewLlViewLayout.setVisibility(View.GONE);
                        }

                        // Each toggle TextView must carry a String tag of "0" or "1" before this
                        // runs, since the tag is compared without a null check.
                        if (mBaseWebviewTxtKuangxuan.getTag().equals("1")) {
                            // 窗选
                            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.ZoomWinCommand()])", null);
                        }

                        if (mBaseWebviewTxtpouqie.getTag().equals("1")) {
                            // 剖切
                            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.ClippingCommand()])", null);
                        }

                        if (mBaseWebviewTxtMeasure.getTag().equals("1")) {
                            // 测量
                            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.MeasureCommand()])", null);
                        }

                        mComponentId = "";

                        mBaseWebviewTxtKuangxuan.setTag("0");
                        mBaseWebviewTxtpouqie.setTag("0");
                        mBaseWebviewTxtMeasure.setTag("0");

                        mBaseWebviewTxtMeasure.setTextColor(getResources().getColor(R.color.grey_66));
                        mBaseWebviewTxtKuangxuan.setTextColor(getResources().getColor(R.color.grey_66));
                        mBaseWebviewTxtpouqie.setTextColor(getResources().getColor(R.color.grey_66));

                        mBaseWebviewTxtMeasure.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_measure, 0, 0);
                        mBaseWebviewTxtKuangxuan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_kxjj, 0, 0);
                        mBaseWebviewTxtpouqie.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_pouqie, 0, 0);

                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                        mIsPeelStatus = false;

                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.HomeCommand()])", null);
                        renderingModel3D();
                    }
                }
        );

        // The three toggles below share onClickView, which swaps between the plain and _pre icons
        // and keeps at most one of them active.
        mBaseWebviewTxtKuangxuan.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        onClickView((TextView) view, "new gum.ZoomWinCommand()", R.mipmap.icon_model_kxjj, R.mipmap.icon_model_kxjj_pre);
                    }
                }
        );

        mBaseWebviewTxtpouqie.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        onClickView((TextView) view, "new gum.ClippingCommand()", R.mipmap.icon_model_pouqie, R.mipmap.icon_model_pouqie_pre);
                    }
                }
        );

        // The measure toggle is hidden from the start, although its listener is still attached and
        // the home button and clearViewStatus still check its tag.
        mBaseWebviewTxtMeasure.setVisibility(View.GONE);
        mBaseWebviewTxtMeasure.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        onClickView((TextView) view, "new gum.MeasureCommand()", R.mipmap.icon_model_measure, R.mipmap.icon_model_measure_pre);
                    }
                }
        );

        if (!mIsLink) {
            // Opens or closes the viewpoint panel; each opening fetches the list again through
            // getViewPort, so the grid always reflects the server.
            mBaseWebviewTxtView.setOnClickListener(new OnMultiClickListener() {
                        @Override
                        public void onMultiClick(View view) {
                            if (mBaseWebviewLlViewLayout.getVisibility() == View.GONE) {
                                mBaseWebviewTxtView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_model_view_pre, 0, 0);
                                mBaseWebviewTxtView.setTextColor(getResources().getColor(R.color.main_color));
                                mBaseWebviewLlPopup.setVisibility(View.GONE);
                                mBaseWebviewLlViewLayout.setVisibility(View.VISIBLE);

                                getViewPort();
                            } else {
                                mBaseWebviewTxtView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_model_view, 0, 0);
                                mBaseWebviewTxtView.setTextColor(getResources().getColor(R.color.grey_66));
                                mBaseWebviewLlViewLayout.setVisibility(View.GONE);
                            }
                        }
                    }
            );
        } else {
            mBaseWebviewTxtView.setVisibility(View.GONE);
        }

        // Enters roam: fullscreen and landscape, closes the viewpoint panel and the popup,
        // switches off the active toggle, hides the header and toolbar, shows the roam controls
        // and sends WanderCommand.
        mBaseWebviewTxtRoam.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        if (mBaseWebviewLlViewLayout.getVisibility() == View.VISIBLE) {
                            mBaseWebviewTxtView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_model_view, 0, 0);
                            mBaseWebviewTxtView.setTextColor(getResources().getColor(R.color.grey_66));
                            mBaseWebviewLlViewLayout.setVisibility(View.GONE);
                        }

                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                        // The roam view is none of the three toggles, so clearViewStatus switches
                        // off whichever of them is active.
                        clearViewStatus(mBaseWebviewTxtRoam);

                        mIsWander = true;
                        mBaseWebviewRlHeader.setVisibility(View.GONE);
                        mBaseWebviewLl3DModel.setVisibility(View.GONE);

                        mBaseWebviewRlRoamLayout.setVisibility(View.VISIBLE);
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do',[new gum.WanderCommand()])", null);
                    }
                }
        );

        // Leaves roam by reversing each step of entering: window flags, portrait orientation,
        // mIsWander, visible header and toolbar, hidden roam controls.
        mBaseWebviewBtnRoamUndo.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        mIsWander = false;
                        mBaseWebviewRlHeader.setVisibility(View.VISIBLE);
                        mBaseWebviewLl3DModel.setVisibility(View.VISIBLE);

                        mBaseWebviewRlRoamLayout.setVisibility(View.GONE);
                        // The same WanderCommand used to enter roam is sent again to leave it.
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do',[new gum.WanderCommand()])", null);
                    }
                }
        );

        // Each roam button is bound to a fixed move-state value passed to setWanderMoveState:
        // forward 3, back 2, left 0, right 1, up 4, down 5.
        onClickWander(mBaseWebviewBtnWanderForward, 3);
        onClickWander(mBaseWebviewBtnWanderBack, 2);
        onClickWander(mBaseWebviewBtnWanderLeft, 0);
        onClickWander(mBaseWebviewBtnWanderRight, 1);
        onClickWander(mBaseWebviewBtnWanderUp, 4);
        onClickWander(mBaseWebviewBtnWanderDown, 5);

        // Both the add icon and the add row open the same name dialog, with the same warning in
        // peel state.
        mBaseWebviewTxtNewlyBuild.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        if (mIsPeelStatus)
                            UIHelper.showToast(Model3DWebViewActivity.this, "剥离状态下，有可能会造成新建视点数据丢失");

                        startBuildView();
                    }
                }
        );

        mBaseWebviewLlAddView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        if (mIsPeelStatus)
                            UIHelper.showToast(Model3DWebViewActivity.this, "剥离状态下，有可能会造成新建视点数据丢失");

                        startBuildView();
                    }
                }
        );

        // Only records the touch position; returning false leaves the event to the WebView, so the
        // model still responds to gestures.
        mBaseWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLocationX = (int) event.getX();
                mLocationY = (int) event.getY();

                return false;
            }
        });

        // Called last, so every view and listener above exists before the base class runs its own
        // setup.
        super.initData();
    }

    /**
     * Sends the given gum command and updates the tapped toolbar item. type is a JavaScript
     * expression spliced into the command array, and icon and icon_pre are the drawables for the
     * off and on states; the one-shot commands pass 0 for both.
     */
    private void onClickView(TextView mBaseWebviewLvPopup, String type, int icon, int icon_pre) {
        if (mBaseWebviewLlViewLayout.getVisibility() == View.VISIBLE) {
            mBaseWebviewTxtView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_model_view, 0, 0);
            mBaseWebviewTxtView.setTextColor(getResources().getColor(R.color.grey_66));
            mBaseWebviewLlViewLayout.setVisibility(View.GONE);
        }

        mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [" + type + "])", null);

        // Hidden and peel commands return here: no tag changes and no clearViewStatus, so an
        // active toggle stays active.
        if (type.equals("new gum.HiddenCommand()") || type.equals("new gum.PeelCommand()")) {
            return;
        } else {
            // Flips the tag, for example "0" becomes "1", with the main color and the _pre icon;
            // "1" goes back to "0", grey and the plain icon.
            if (((String) mBaseWebviewLvPopup.getTag()).equals("0")) {
                mBaseWebviewLvPopup.setTag("1");
                mBaseWebviewLvPopup.setTextColor(getResources().getColor(R.color.main_color));
                mBaseWebviewLvPopup.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon_pre, 0, 0);
            } else {
                mBaseWebviewLvPopup.setTag("0");
                mBaseWebviewLvPopup.setTextColor(getResources().getColor(R.color.grey_66));
                mBaseWebviewLvPopup.setCompoundDrawablesRelativeWithIntrinsicBounds(0, icon, 0, 0);
            }
        }

        // Switches off the other two toggles, so if all three start inactive, at most one is ever
        // active.
        clearViewStatus(mBaseWebviewLvPopup);
    }

    /**
     * For each of the three toggles, except the one passed in, that is active ("1"): resets its
     * tag, color and icon and sends its command again, which is how this code leaves that mode in
     * the engine.
     */
    private void clearViewStatus(TextView mBaseWebviewLvPopup) {
        String status;

        status = (String) mBaseWebviewTxtKuangxuan.getTag();
        if (mBaseWebviewLvPopup != mBaseWebviewTxtKuangxuan && status.equals("1")) {
            mBaseWebviewTxtKuangxuan.setTag("0");
            mBaseWebviewTxtKuangxuan.setTextColor(getResources().getColor(R.color.grey_66));
            mBaseWebviewTxtKuangxuan.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_kxjj, 0, 0);
            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.ZoomWinCommand()])", null);
        }

        status = (String) mBaseWebviewTxtpouqie.getTag();
        if (mBaseWebviewLvPopup != mBaseWebviewTxtpouqie && status.equals("1")) {
            mBaseWebviewTxtpouqie.setTag("0");
            mBaseWebviewTxtpouqie.setTextColor(getResources().getColor(R.color.grey_66));
            mBaseWebviewTxtpouqie.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_pouqie, 0, 0);
            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.ClippingCommand()])", null);
        }

        status = (String) mBaseWebviewTxtMeasure.getTag();
        if (mBaseWebviewLvPopup != mBaseWebviewTxtMeasure && status.equals("1")) {
            mBaseWebviewTxtMeasure.setTag("0");
            mBaseWebviewTxtMeasure.setTextColor(getResources().getColor(R.color.grey_66));
            mBaseWebviewTxtMeasure.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.icon_model_measure, 0, 0);
            mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", 'UI', 'do', [new gum.MeasureCommand()])", null);
        }
    }

    /**
     * A tap sends the button's move state and, 400 ms later, state 6 through mHandler. A long
     * press sends the move state with no timed follow-up; its listener returns false, so the long
     * press is not consumed.
     */
    private void onClickWander(Button button, final int state) {
        button.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setWanderMoveState(" + state + ")", null);
                // mHandler is an instance field initialized at construction, so it exists by the
                // time any click runs this.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setWanderMoveState(6)", null);
                    }
                }, 400);
            }
        });

        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setWanderMoveState(" + state + ")", null);
                return false;
            }
        });
    }

    /**
     * Acts only on RESULT_OK; any other request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1_0001:
                    // Replacing the intent makes every later getIntent read the returned Guids and
                    // IsNoGuids, including renderingModel3D on the home button.
                    setIntent(data);
                    renderingModel3D();
                    break;
                // 1_0002 is 10002, returned by EditPictureActivity for both the screenshot flow
                // and the thumbnail edit flow; the edited image URL becomes a new viewpoint.
                case 1_0002:
                    addViewPort(data.getStringExtra("ViewUrl"));
                    break;
            }
        }
    }

    /**
     * Rebuilds the whole viewpoint grid from entity and returns the same entity so callers can
     * keep it in mBIMViewPortEntity. Null, missing or empty data shows the empty layout instead.
     * Each tile reads name, url and data from the item's JSON string; selecting a tile re-renders
     * the grid and moves the camera.
     */
    private BIMViewPortEntity createViewPort(final BIMViewPortEntity entity) {
        mBaseWebviewLl3ViewGrid.removeAllViews();

        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            mBaseWebviewLlViewNoLayout.setVisibility(View.VISIBLE);
            mBaseWebviewLlViewHasLayout.setVisibility(View.GONE);

            return entity;
        }

        mBaseWebviewLlViewNoLayout.setVisibility(View.GONE);
        mBaseWebviewLlViewHasLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < entity.getData().size(); i++) {
            final BIMViewPortEntity.DataBean itemsBean = entity.getData().get(i);
            // Item data is itself a JSON string; its name, url and data keys are read from it with
            // empty defaults.
            final JSONObject jsonData = JSONHelper.getStringToJson(itemsBean.getData());

            View mViewHeader = LayoutInflater.from(this).inflate(R.layout.model3d_new_grid_item, null);
            View mBaseItemView = mViewHeader.findViewById(R.id.model3d_new_grid_item_view);
            ImageView mBaseIvImage = mViewHeader.findViewById(R.id.model3d_new_grid_item_iv_image);
            LinearLayout mBaseLlCheck = mViewHeader.findViewById(R.id.model3d_new_grid_item_ll_show);
            ImageView mBaseIvScan = mViewHeader.findViewById(R.id.model3d_new_grid_item_iv_scan);
            ImageView mViewIvDeleted = mViewHeader.findViewById(R.id.model3d_new_grid_item_iv_deleted);
            // mutate gives these views their own drawable state, so the alpha of 100 of 255 here
            // and 160 below does not change other views that use the same background resource.
            mBaseLlCheck.getBackground().mutate().setAlpha(100);
            TextView mBaseTxtName = mViewHeader.findViewById(R.id.model3d_new_grid_item_txt_name);
            mBaseTxtName.getBackground().mutate().setAlpha(160);

            String name = JSONHelper.get(jsonData, "name", "");
            // A literal "null" name text is shown as an empty label.
            if (name.equals("null")) name = "";
            mBaseTxtName.setText(name);

            // A checked item is highlighted with the main color and the check overlay; others get
            // white text on a light grey frame.
            if (itemsBean.isCheck()) {
                mBaseLlCheck.setVisibility(View.VISIBLE);
                mBaseTxtName.setTextColor(getResources().getColor(R.color.main_color));
                mBaseItemView.setBackgroundColor(getResources().getColor(R.color.main_color));
            } else {
                mBaseLlCheck.setVisibility(View.GONE);
                mBaseTxtName.setTextColor(getResources().getColor(R.color.white));
                mBaseItemView.setBackgroundColor(getResources().getColor(R.color.grey_e5));
            }

            final String viewUrl = JSONHelper.get(jsonData, "url", "");
            GlideHelper.loadNetWorkImage(this, mBaseIvImage, viewUrl, R.mipmap.common_icon_defult_lit);

            // Captures the loop position so the click handler can write the updated bean back to
            // the same slot.
            final int index = i;
            mViewHeader.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // Clears every check, so the negation below always yields true: a tap always
                    // selects this tile and never deselects it, and at most one item is checked.
                    for (BIMViewPortEntity.DataBean itemsBean : entity.getData()) {
                        itemsBean.setCheck(false);
                    }

                    itemsBean.setCheck(!itemsBean.isCheck());

                    entity.getData().set(index, itemsBean);
                    // Re-renders the grid from the same list, which also replaces the tile views,
                    // including the one whose listener is running.
                    mBIMViewPortEntity = createViewPort(entity);

                    // Wraps an unquoted value so JavaScript receives a string literal, for example
                    // abc becomes "abc"; a value already starting with a quote is passed as is.
                    String data = JSONHelper.get(jsonData, "data", "");
                    if (!data.startsWith("\"")) {
                        data = "\"" + data + "\"";
                    }

                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setCurrentLook(" + data + ")", null);
                }
            });

            // Opens the picture editor on this thumbnail with Type "2"; its result under 10002
            // adds a new viewpoint with the edited image.
            mBaseIvScan.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    Intent intent = new Intent(Model3DWebViewActivity.this, EditPictureActivity.class);
                    intent.putExtra("ImageUrl", viewUrl);
                    intent.putExtra("Type", "2");
                    startActivityForResult(intent, 1_0002);
                }
            });

            mViewIvDeleted.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // Only the owner can delete. The check uses this tile's owner, while
                    // deleteViewPort deletes whichever item is checked in mBIMViewPortEntity.
                    if (!itemsBean.getUserId().equals(mUserId)) {
                        UIHelper.showToast(Model3DWebViewActivity.this, "你没有权限删除该视点");
                        return;
                    }

                    deleteViewPort();
                }
            });

            mBaseWebviewLl3ViewGrid.addView(mViewHeader);
        }

        return entity;
    }

    /**
     * Captures the current look into mViewPort and shows the name dialog. On save, with both
     * storage permissions held, the name is checked, the dialog is closed, the keyboard is hidden,
     * ng_enable is turned off and the screenshot flag is armed. Without the permissions, the same
     * steps run in the granted listener, and the dialog stays open until then.
     */
    private void startBuildView() {
        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String viewPort) {
                        mViewPort = viewPort;
                    }
                }
        );

        View mViewHeader = LayoutInflater.from(this).inflate(R.layout.model3d_new_view_dialog, null);
        final EditText editText = mViewHeader.findViewById(R.id.model3d_new_view_dialog_et_name);
        // setMaxEms limits the field's width in ems, not its length; the 20-character limit is
        // enforced by the length check on save.
        editText.setMaxEms(20);

        DialogHelper.customAlert(this, "保存", "取消", mViewHeader, new DialogHelper.OnAlertConfirmClickListener() {
            @Override
            public void onClick(final DialogHelper.OnAlertConfirmClick confirmClick) {
                if (mPermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && mPermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // The name is trimmed before the checks, so input of only spaces counts as
                    // empty, and 21 characters after trimming is rejected.
                    mViewName = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(mViewName)) {
                        UIHelper.showToast(Model3DWebViewActivity.this, "请输入视点名称");
                        return;
                    }

                    if (mViewName.length() > 20) {
                        UIHelper.showToast(Model3DWebViewActivity.this, "请输入20字以内视点名称");
                        return;
                    }

                    // confirmClick closes the dialog; it is called only after the name has passed
                    // both checks, so an invalid name leaves the dialog open for correction.
                    if (confirmClick != null)
                        confirmClick.OnClick();

                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (manager != null)
                        manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ng_enable = false", null);
                    // The screenshot itself is taken when mHandler receives message 5 with this
                    // flag set.
                    mIsenginePrintScreen = true;
                } else {
                    mPermissionHelper.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            mViewName = editText.getText().toString().trim();
                            if (TextUtils.isEmpty(mViewName)) {
                                UIHelper.showToast(Model3DWebViewActivity.this, "请输入视点名称");
                                return;
                            }

                            if (mViewName.length() > 20) {
                                UIHelper.showToast(Model3DWebViewActivity.this, "请输入20字以内视点名称");
                                return;
                            }

                            if (confirmClick != null)
                                confirmClick.OnClick();

                            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                            if (manager != null)
                                manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ng_enable = false", null);
                            mIsenginePrintScreen = true;
                        }
                    });
                }
            }
        }, null);
    }

    /**
     * Expects text of the form prefix,payload, decodes the Base64 payload after the first comma
     * into a bitmap, saves it to a file, uploads it, and adds a viewpoint with the first returned
     * URL. Input without a comma throws an index exception, which the catch turns into the error
     * toast.
     */
    private void uploadFile(String img) {
        try {
            byte[] bitmapArray = Base64.decode(img.split(",")[1]);
            Bitmap mSaveBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            String fileName = BitmapHelper.getFileName();
            File file = BitmapHelper.saveBitmapToFile(this, mSaveBitmap, fileName);
            // A null file means the bitmap could not be saved, so the upload is skipped.
            if (file == null) {
                UIHelper.showToast(this, mBulideViewErrorTips);
                return;
            }

            MultipartBody.Part preView = MultipartBody.Part.createFormData("files[]", fileName,
                    RequestBody.create(MediaType.parse("image/*"), file));

            List<MultipartBody.Part> list = new ArrayList<>();
            list.add(preView);

            mCurrencyPresenter.postUploadFile(list, new BaseView() {
                @Override
                public void onSuccess(BaseEntity result) {
                    UploadFileEntity uploadFileEntity = (UploadFileEntity) result;

                    // Only the first returned URL is used; a failed result or an empty list shows
                    // the error toast.
                    if (uploadFileEntity.isSuccess() && uploadFileEntity.getItems() != null && uploadFileEntity.getItems().size() > 0) {
                        addViewPort(uploadFileEntity.getItems().get(0).getUrl());
                    } else {
                        UIHelper.showToast(Model3DWebViewActivity.this, mBulideViewErrorTips);
                    }
                }

                @Override
                public void onError(String message) {
                    UIHelper.showToast(Model3DWebViewActivity.this, mBulideViewErrorTips);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(this, mBulideViewErrorTips);
        }
    }

    /**
     * Captures a viewpoint without the dialog: navigation is turned off, the look is stored in
     * mViewPort, and a screenshot is requested; its callback turns navigation back on and uploads
     * the image.
     */
    private void startViewPort() {
        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setNavigateEnable(false)", null);
        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].getCurrentLook()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String viewPort) {
                        mViewPort = viewPort;
                    }
                }
        );
        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].enginePrintScreen()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String viewPort) {
                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].setNavigateEnable(true)", null);

                // The screenshot value can arrive wrapped in JSON quotes; every double quote is
                // removed, so "x,y" with quotes becomes x,y before upload.
                if (viewPort.contains("\""))
                    viewPort = viewPort.replace("\"", "");

                uploadFile(viewPort);
            }
        });
    }

    /**
     * Requires mModelId and sends the current mViewName, the image URL and the raw mViewPort, with
     * the fixed type string "2"; success reloads the list so the new tile appears.
     */
    private void addViewPort(String viewUrl) {
        if (mModelId == null) {
            UIHelper.showToast(this, "添加视点失败");
            return;
        }

        mBIMPresenter.postAddViewPort(mUserId, mModelId, "2", mViewName, viewUrl, mViewPort, new IOAuthCallBack() {
            @Override
            public void onSuccess(String result) {
                AddViewPortEntity addViewPortEntity = new Gson().fromJson(result, AddViewPortEntity.class);

                if (addViewPortEntity.isSuccess()) {
                    getViewPort();
                } else {
                    UIHelper.showToast(Model3DWebViewActivity.this, mBulideViewErrorTips);
                }

                UIHelper.hideOnLoadingDialog();
            }

            @Override
            public void onFailue(String message) {
                UIHelper.hideOnLoadingDialog();
                UIHelper.showToast(Model3DWebViewActivity.this, mBulideViewErrorTips);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Fetches the viewpoints for mModelId and renders them, keeping the result for later deletes.
     */
    private void getViewPort() {
        if (mModelId == null) {
            UIHelper.showToast(this, "获取视点失败");
            return;
        }

        mBIMPresenter.getDrawingInfo(mModelId, new IOAuthCallBack() {
            @Override
            public void onSuccess(String result) {
                mBIMViewPortEntity = createViewPort(new Gson().fromJson(result, BIMViewPortEntity.class));
            }

            @Override
            public void onFailue(String message) {
                // On failure the empty state is shown only if nothing has been loaded yet, so an
                // earlier grid stays visible.
                if (mBIMViewPortEntity == null)
                    createViewPort(null);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Finds the first checked item's id; with none checked it asks for a selection. After
     * confirmation the server deletes that id, and on success the checked items are removed
     * locally and the grid is redrawn without fetching again.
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
                            public void onSuccess(String result) {
                                BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);

                                if (baseEntity.isSuccess()) {
                                    // Walks backwards, so removing an item does not shift the
                                    // indices of items not yet visited.
                                    for (int i = mBIMViewPortEntity.getData().size() - 1; i >= 0; i--) {
                                        if (mBIMViewPortEntity.getData().get(i).isCheck()) {
                                            mBIMViewPortEntity.getData().remove(i);
                                        }
                                    }

                                    createViewPort(mBIMViewPortEntity);
                                    UIHelper.showToast(Model3DWebViewActivity.this, "删除视点成功");
                                } else {
                                    UIHelper.showToast(Model3DWebViewActivity.this, "删除视点失败");
                                }

                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onFailue(String message) {
                                UIHelper.hideOnLoadingDialog();
                                UIHelper.showToast(Model3DWebViewActivity.this, "删除视点失败");
                            }

                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(Model3DWebViewActivity.this, "正在删除...");
                            }
                        });
                    }
                }, null
        );
    }

    /**
     * Shows only the components whose guids come with the intent, first resetting the bench
     * camera. An empty list, or "[]", leaves the view as it is. Any exception from intent or
     * database access becomes a toast.
     */
    private void renderingModel3D() {
        try {
            if (getIntent() != null) {
                String guids = getIntent().getStringExtra("Guids");
                boolean isNoGuids = getIntent().getBooleanExtra("IsNoGuids", false);

                // When there are no guids but IsNoGuids is true, falls back to the Description of
                // the stored DBModel named Guids, or to "" if there is none.
                if (TextUtils.isEmpty(guids) && isNoGuids) {
                    DBModel dbModel = DBModel.get("Guids");
                    if (dbModel != null)
                        guids = dbModel.Description;
                    else
                        guids = "";
                }

                if (!TextUtils.isEmpty(guids) && !guids.equals("[]")) {
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].backBenchCameraView()", null);
                    // guids is spliced verbatim between the brackets of the argument array, so it
                    // must already be valid JavaScript list content.
                    mBaseWebview.evaluateJavascript("javascript:gum.Apis.run(" + mBenchIds + ", '3D', 'showComponents',[" + guids + "])", null);
                }
            }
        } catch (Exception e) {
            UIHelper.showToast(this, "渲染模型失败");
        }
    }

    /**
     * Shows the four-page gesture guide only once: the preference flag is written before the
     * dialog opens, so even a guide closed at once is not shown again.
     */
    private void gestureGuide() {
        if ((boolean) SharedPrefHelper.getParameter(this, "IsFirstInto3DModelWeb", false))
            return;

        SharedPrefHelper.setParameter(this, "IsFirstInto3DModelWeb", true);

        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.guide_switch_1);
        list.add(R.mipmap.guide_switch_2);
        list.add(R.mipmap.guide_switch_3);
        list.add(R.mipmap.guide_switch_4);

        UIHelper.showOnGuideSwitchDialog(this, list);
    }

    /**
     * Dispatches bridge messages by what: 0 component selected, 1 one model loaded, 2 bench id, 3
     * long toast text, 4 hide popup, 5 take the armed screenshot. msg.obj is cast to String for 0,
     * 2 and 3.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (mIsLink) {
                        // In link mode obj carries "component,group", for example "c1,g1" sets
                        // component c1 and group g1; a value without a comma throws on the second
                        // index.
                        mComponentId = ((String) msg.obj).split(",")[0];
                        mModelGroupId = ((String) msg.obj).split(",")[1];
                    } else {
                        mComponentId = (String) msg.obj;
                    }

                    if (TextUtils.isEmpty(mComponentId) || mIsWander) {
                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                    } else {
                        mBaseWebviewLlPopup.setVisibility(View.VISIBLE);

                        // Centers a popup three times 60 dp wide on the tap and places it a little
                        // above it; at 3 px per dp, width is 180, so the left margin is x minus
                        // 270, the top margin is y minus 70, and the popup is 540 px wide.
                        int width = UIHelper.dip2px(Model3DWebViewActivity.this, 60);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBaseWebviewLlPopup.getLayoutParams();
                        layoutParams.setMargins(mLocationX - width * 3 / 2, mLocationY - width / 3 - 10, 0, 0);
                        layoutParams.width = width * 3;
                        mBaseWebviewLlPopup.setLayoutParams(layoutParams);
                    }
                    break;
                case 1:
                    mResultCount++;
                    // The equality test fires once, when the last model reports; later messages
                    // push the count past mModelCount and change nothing.
                    if (mResultCount == mModelCount) {
                        gestureGuide();

                        mBaseWebviewBtnRight.setVisibility(View.VISIBLE);

                        if (mIsShowModelSave)
                            mBaseWebviewBtnSave.setVisibility(View.VISIBLE);

                        mBaseWebviewLl3DModel.setVisibility(View.VISIBLE);

                        // In non-link mode, the share button and the guid filter are applied only
                        // after every model has loaded.
                        if (!mIsLink) {
                            mBaseWebviewBtnAction.setVisibility(View.VISIBLE);

                            renderingModel3D();
                        }
                    }
                    break;
                case 2:
                    mBenchIds = Long.valueOf((String) msg.obj);

                    if (mBaseWebview != null) {
                        // Registers render listeners that call renderbegin and renderfinish on
                        // SpiderBimApp, the bridge name returned by getJavascriptInterfaceName;
                        // each checks that the bridge exists first.
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addGUMRenderEventListener('renderbegin', function(ev) {if (SpiderBimApp){SpiderBimApp.renderbegin();}});", null);
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].addGUMRenderEventListener('renderfinish', function(ev) {if (SpiderBimApp){SpiderBimApp.renderfinish();}});", null);
                    }
                    break;
                case 3:
                    UIHelper.showLongToast(Model3DWebViewActivity.this, (String) msg.obj);
                    break;
                case 4:
                    if (mBaseWebviewLlPopup.getVisibility() == View.VISIBLE) {
                        mBaseWebviewLlPopup.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    // Runs only when startBuildView armed the flag; the flag is cleared first, so
                    // an empty screenshot result ends this attempt and a new one needs another
                    // save from the dialog.
                    if (mIsenginePrintScreen) {
                        mIsenginePrintScreen = false;
                        mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ")['3D'].enginePrintScreen()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (TextUtils.isEmpty(value))
                                    return;

                                mBaseWebview.evaluateJavascript("javascript:gum.Apis.getApi(" + mBenchIds + ").PARAMS.ng_enable = true", null);
                                // The quote-stripped screenshot is stored under EnginePrintScreen
                                // for the editor, which is opened with Type "1"; its result under
                                // 10002 goes to addViewPort.
                                SharedPrefHelper.setParameter(Model3DWebViewActivity.this, "EnginePrintScreen", value.replace("\"", ""));
                                Intent intent = new Intent(Model3DWebViewActivity.this, EditPictureActivity.class);
                                intent.putExtra("Type", "1");
                                startActivityForResult(intent, 1_0002);
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Each call builds a new bridge object that receives this activity and mHandler, so it posts
     * to the handler that dispatches the messages above.
     */
    @Override
    public SpiderBimModel3D getJavascriptInterfaceObject() {
        return new SpiderBimModel3D(this, mHandler);
    }

    /**
     * The back listener is attached on every resume. If this is the only activity on the stack, it
     * starts WelcomActivity before finishing, so the app does not close to nothing.
     */
    @Override
    public void onResume() {
        super.onResume();

        mBaseWebviewBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (ActivityStackHelper.getAppManager().getActivityStack().size() == 1)
                    startActivity(new Intent(Model3DWebViewActivity.this, WelcomActivity.class));

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Hides any loading dialog still showing from a share, add or delete request before the
        // activity goes away.
        UIHelper.hideOnLoadingDialog();
        super.onDestroy();
    }

    /**
     * Starts each layout bind in portrait with the fullscreen flag cleared, the state that roam
     * undo also restores.
     */
    @Override
    public void startBindLayoutId() {
        super.startBindLayoutId();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * On Android 8.0 the platform rejects orientation requests from translucent or floating
     * activities, so there the request is dropped; every other version, or an opaque window,
     * passes it on.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Reads the internal Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating on this activity's styled attributes. Any reflection
     * failure is printed and yields false, which lets the orientation request through.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return isTranslucentOrFloating;
    }

    /**
     * Must match the name used by the injected render listeners in message 2.
     */
    @Override
    public String getJavascriptInterfaceName() {
        return "SpiderBimApp";
    }

    @Override
    public void onPageFinish(WebView webView, String url) {
    }

    /**
     * Returns false for every URL.
     */
    @Override
    public boolean onShouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    @Override
    public void setCookier(String cookier) {
    }
}
