/*
 * Hosts one web view in a fixed screen layout with a header, a progress bar and a load-failure
 * panel. bindLayoutId inflates the layout and reads the "Url" and "Title" extras, so it has to run
 * before bindViewId. bindViewId looks up the header views, creates the web view, adds it to the
 * frame and applies its settings. initData and bindListener both use that web view, so they need
 * it in place first. Navigation decisions, finished pages, cookies and the JavaScript bridge are
 * handed to abstract methods, while file-chooser requests store their callback in a public field
 * and call uploadPhoto.
 */
package com.android.spiderscan.common.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.TerryX5WebView;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Subclasses supply the bridge object and its name, decide what happens for each navigated URL,
 * react to finished pages and set cookies before loads.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    
    /** 根视图对象 */
    public View mRootView;
    
    // 头部
    protected RelativeLayout mBaseWebviewRlHeader;
    protected ImageButton mBaseWebviewBtnClose;
    protected ImageButton mBaseWebviewBtnRight;
    protected ImageButton mBaseWebviewBtnAction;
    protected ImageButton mBaseWebviewBtnSave;
    protected ImageButton mBaseWebviewBtnBack;
    protected TextView mBaseWebviewTxtBackTitle;
    protected TextView mBaseWebviewTxtTitle;
    protected TextView mBaseWebviewTxtRight;
    protected View mBaseWebviewLineView;
    
    /**
     * Frame that holds the web view; onDestroy empties it with removeAllViews before destroying
     * the web view.
     */
    protected FrameLayout mBaseWebviewFlLayout;
    protected RelativeLayout mBaseWebviewRlLayout;
    protected RelativeLayout mBaseWebviewRlWeb;
    /**
     * Built in code with the application context rather than inflated from the layout. onDestroy
     * sets it to null, which onPageFinished checks for.
     */
    protected TerryX5WebView mBaseWebview;
    
    protected RelativeLayout mBaseWebviewLoadFailure;
    protected TextView mBaseWebviewTxtReLoad;
    protected ProgressBar mBaseWebviewProgressBar;
    
    /**
     * Single-URI callback from openFileChooser, stored before uploadPhoto runs so an override can
     * answer it with the chosen file.
     */
    public ValueCallback<Uri> mFilePathCallback;
    /**
     * Multi-URI callback from onShowFileChooser, stored the same way for uploadPhoto to answer.
     */
    public ValueCallback<Uri[]> mFilePathCallbacks;
    
        /** url */
    public String mUrl;
    /** 标题 */
    public String mTitle;
    /** 清空历史 */
    public boolean mIsNeedClearHistory;
    /** 是否现在加载网页 */
    public boolean mIsNowLoadUrl = true;;
    
    /**
     * @Description: 设置标题
     */
    protected void showBackTitle () {
        // Hides the centred title completely and shows mTitle in the back-title text instead.
        mBaseWebviewTxtBackTitle.setVisibility (View.VISIBLE);
        mBaseWebviewTxtTitle.setVisibility (View.GONE);
        mBaseWebviewTxtBackTitle.setText (mTitle);
    }
    
    /**
     * @Description: 设置布局id
     */
    @Override
    protected void bindLayoutId() {
        // startBindLayoutId runs before the layout is inflated, so an override cannot yet find any
        // view from it.
        setSwipeBackEnable (false);// 禁止侧滑关闭界面
        startBindLayoutId (); // 在绑定view之前处理一些逻辑
        StatusBarUtil.setStatusBar (this,R.color.white,false);
        mRootView = LayoutInflater.from (this).inflate (R.layout.common_base_webview,null);
        setContentView (mRootView);
        // Either extra may be null if the starting intent lacks it; initData passes mUrl to
        // setCookier and loadUrl unchanged.
        mUrl = getIntent ().getStringExtra ("Url");
        mTitle = getIntent ().getStringExtra ("Title");
        Log.i ("---->","---->" + mUrl);
    }
    
    /**
     * @Description: 绑定布局前的扩展点，子类可重写
     */
    public void startBindLayoutId() {}
    
    /**
     * @Description: 绑定view的id
     */
    @Override
    protected void bindViewId() {
        // 头部
        mBaseWebviewRlHeader = (RelativeLayout) findViewById (R.id.base_webview_rl_header);
        // Every lookup here depends on the content view set in bindLayoutId.
        mBaseWebviewBtnClose = (ImageButton) findViewById (R.id.base_webview_btn_close);
        mBaseWebviewBtnRight = (ImageButton) findViewById (R.id.base_webview_btn_right);
        mBaseWebviewBtnAction = (ImageButton) findViewById (R.id.base_webview_btn_action);
        mBaseWebviewBtnSave = (ImageButton) findViewById (R.id.base_webview_btn_save);
        mBaseWebviewBtnBack = (ImageButton) findViewById (R.id.base_webview_btn_back);
        mBaseWebviewTxtBackTitle = (TextView) findViewById (R.id.base_webview_txt_back_title);
        mBaseWebviewTxtTitle = (TextView) findViewById (R.id.base_webview_txt_title);
        mBaseWebviewTxtRight = (TextView) findViewById (R.id.base_webview_txt_right_text);
        mBaseWebviewLineView = (View) findViewById (R.id.base_webview_line);
        // FrameLayout
        mBaseWebviewFlLayout = (FrameLayout) findViewById (R.id.base_webview_fl_web_layout);
        mBaseWebviewRlLayout = (RelativeLayout) findViewById (R.id.base_webview_rl_layout);
        mBaseWebviewRlWeb = (RelativeLayout) findViewById (R.id.base_webview_rl_web);
        mBaseWebview = new TerryX5WebView (getApplicationContext ());
        // At this point the web view is the frame's child, and the custom-view swap later reaches
        // it through that parent.
        mBaseWebviewFlLayout.addView (mBaseWebview);
        // 加载失败重新加载
        mBaseWebviewLoadFailure = (RelativeLayout) findViewById (R.id.base_webview_ll_load_failure);
        mBaseWebviewTxtReLoad = (TextView) findViewById (R.id.default_load_no_network_txt_load);
        mBaseWebviewProgressBar = (ProgressBar) findViewById (R.id.base_webview_progress_bar);
        // mBaseWebview的配置
        initWebViewSettings ();
    }
    
    /**
     * 初始化WebView配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings webSetting = mBaseWebview.getSettings();
        webSetting.setAllowFileAccess (true);
        webSetting.setJavaScriptEnabled (true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically (true);
        webSetting.setCacheMode (WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled (true);
        webSetting.setDatabaseEnabled (true);
        // Passing true also drops cached files on disk, and history is cleared, so pages start
        // without cached resources from before.
        mBaseWebview.clearCache (true);
        mBaseWebview.clearHistory ();
        webSetting.setPluginState (WebSettings.PluginState.ON);
        // Wide viewport together with overview mode lets a page use its viewport width and open
        // zoomed out to fit the screen, while zooming by the user stays off.
        webSetting.setUseWideViewPort (true);
        // 隐藏缩放按钮
        webSetting.setBuiltInZoomControls (false);
        webSetting.setSupportZoom (false);
        webSetting.setDisplayZoomControls (false);
        // 内容布局方式
        webSetting.setLayoutAlgorithm (WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setLoadWithOverviewMode (true);
        webSetting.setBlockNetworkImage (false);
        webSetting.setDomStorageEnabled (true);
    }
    
    /**
     * @Description: 初始化网页配置和数据
     */
    @Override
    protected void initData() {
        // initData also runs again from the reload text, so the same bridge name is registered
        // again on each retry.
        mBaseWebview.addJavascriptInterface (getJavascriptInterfaceObject (),getJavascriptInterfaceName ());
        if (!TextUtils.isEmpty (mTitle)) {
            mBaseWebviewTxtTitle.setText (mTitle);
        }
        // mIsNowLoadUrl defaults to true; a subclass that clears it before initData must start the
        // load itself. Cookies are set before loadUrl so the first request carries them.
        if (mIsNowLoadUrl) {
            setCookier (mUrl);
            mBaseWebview.loadUrl (mUrl);
        }
    }
    
    /**
     * @Description: 绑定view事件
     */
    @Override
    protected void bindListener() {
        // Both header buttons finish the activity outright; only the hardware back key in
        // onKeyDown steps back through page history.
        mBaseWebviewBtnBack.setOnClickListener (new View.OnClickListener () {
            
            @Override
            public void onClick(View v) {
                finish ();
            }
        });
        mBaseWebviewBtnClose.setOnClickListener (new View.OnClickListener () {
            
            @Override
            public void onClick(View v) {
                finish ();
            }
        });
        // 点击重新加载
        mBaseWebviewTxtReLoad.setOnClickListener (new View.OnClickListener () {
            
            @Override
            public void onClick(View v) {
                // Retrying reruns the whole initData, including the cookie and bridge setup.
                initData ();
            }
        });
        mBaseWebview.setWebViewClient (new WebViewClient () {
            
            @Override
            public void onReceivedHttpAuthRequest(WebView webView,HttpAuthHandler httpAuthHandler,String host,String realm) {
                // Cancelling means a page that asks for HTTP authentication does not load.
                httpAuthHandler.cancel ();
            }
            
            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error) {
                // 证书错误时不继续加载
                handler.cancel ();
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url) {
                if (url.startsWith ("tel:")) {// 如果是电话号码拦截
                    String gotoPhone = url.substring (Math.max (url.lastIndexOf ("/"),url.indexOf (":")) + 1);
                    startActivity (new Intent (Intent.ACTION_DIAL,Uri.parse ("tel:" + gotoPhone)));
                    return true;
                }
                // Cookies are set for every non-tel URL before the subclass decides, and the close
                // button is hidden once navigation starts.
                setCookier (url);
                // 每次点击url不显示红叉
                mBaseWebviewBtnClose.setVisibility (View.GONE);
                // The subclass result is returned as-is: true means the URL was handled, false
                // lets the web view load it.
                return onShouldOverrideUrlLoading (view,url);
            }
            
            @Override
            public void onPageStarted(WebView view,String url,Bitmap favicon) {
                super.onPageStarted (view,url,favicon);
            }
            
            @Override
            public void onReceivedError(WebView webView,int i,String s,String s1) {
                // 23以上由onReceivedError(WebView view, WebResourceRequest
                // request, WebResourceError error)来处理。
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                if (mBaseWebviewLoadFailure.getVisibility () != View.VISIBLE) {
                }
            }
            
            @TargetApi (23)
            @Override
            public void onReceivedError(WebView view,WebResourceRequest request,WebResourceError error) {
                // Only failures of the main page are considered; errors on images or other
                // sub-resources are ignored.
                if (request.isForMainFrame ()) {
                    if (mBaseWebviewLoadFailure.getVisibility () != View.VISIBLE) {
                    }
                }
            }
            
            @Override
            public void onPageFinished(WebView view,String url) {
                // Guards against this callback arriving after onDestroy has nulled the field.
                if (mBaseWebview == null) {
                    return;
                }
                // Both specs are UNSPECIFIED with size 0, so the web view measures itself to its
                // own content size.
                int w = View.MeasureSpec.makeMeasureSpec (0,View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec (0,View.MeasureSpec.UNSPECIFIED);
                // 重新测量
                mBaseWebview.measure (w,h);
                mBaseWebviewProgressBar.setVisibility (View.GONE);
                // A non-empty title from the intent wins; otherwise the page's own title is shown.
                if (mTitle != null && mTitle.length () > 0) {
                    mBaseWebviewTxtTitle.setText (mTitle);
                } else {
                    mBaseWebviewTxtTitle.setText (view.getTitle ());
                }
                // The subclass hook runs after the progress bar and title are updated.
                onPageFinish (view,url);
                super.onPageFinished (view,url);
            }
            
            @Override
            public void doUpdateVisitedHistory(WebView view,String url,boolean isReload) {
                super.doUpdateVisitedHistory (view,url,isReload);
                // One-shot flag: set it before a load and history is cleared once that page is
                // recorded, so back cannot return to earlier pages. Resetting it first keeps later
                // navigations in history.
                if (mIsNeedClearHistory) {
                    mIsNeedClearHistory = false;
                    view.clearHistory ();
                }
            }
        });
        mBaseWebview.setWebChromeClient (new WebChromeClient () {
            
            // mCustomView is non-null only while a full-screen view, such as video, has replaced
            // the web view in its parent.
            private View                      mCustomView;
            private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;
            
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                // At 100 the bar is hidden; any other value updates it and makes it visible again.
                // onPageFinished hides it as well.
                if (newProgress == 100) {
                    mBaseWebviewProgressBar.setVisibility (View.GONE);
                } else {
                    mBaseWebviewProgressBar.setProgress (newProgress);
                    mBaseWebviewProgressBar.setVisibility (View.VISIBLE);
                }
                super.onProgressChanged (view,newProgress);
            }
            
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback,String acceptType,String capture) {
                mFilePathCallback = filePathCallback;
                uploadPhoto ();
            }
            
            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView view,ValueCallback<Uri[]> filePath,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                mFilePathCallbacks = filePath;
                uploadPhoto ();
                // Returning true tells the web view the chooser is handled here, so the stored
                // mFilePathCallbacks is the one that should receive the picked files.
                return true;
            }
            
            @Override
            public void onShowCustomView(View view,IX5WebChromeClient.CustomViewCallback callback) {
                // Orientation switches to landscape before the duplicate check. A second request
                // while one is showing is dismissed at once through its own callback.
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (mCustomView != null) {
                    callback.onCustomViewHidden ();
                    return;
                }
                // The web view is taken out of its parent and the custom view put in its place;
                // the header is hidden to give it the full screen.
                ViewGroup parent = (ViewGroup) mBaseWebview.getParent ();
                parent.removeView (mBaseWebview);
                parent.addView (view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mBaseWebviewRlHeader.setVisibility (View.GONE);
            }
            
            @Override
            public void onHideCustomView() {
                if (mCustomView == null) {
                    return;
                }
                // Reverses onShowCustomView: portrait orientation, web view back in the parent,
                // callback notified and header shown.
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ViewGroup parent = (ViewGroup) mCustomView.getParent ();
                parent.removeView (mCustomView);
                parent.addView (mBaseWebview);
                mCustomView = null;
                mCustomViewCallback.onCustomViewHidden ();
                mBaseWebviewRlHeader.setVisibility (View.VISIBLE);
            }
            
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        // Back walks the page history and finishes only when none is left; the key is consumed in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBaseWebview.canGoBack ()) { // 表示按返回键
                mBaseWebview.goBack (); // 后退
            } else {
                finish ();
            }
            return true; // 已处理
        }
        return super.onKeyDown (keyCode,event);
    }
    
    @Override
    public void onPause() {
        super.onPause ();
        // Pausing the timers stops JavaScript timers for all web views in the process, and
        // onResume resumes them.
        mBaseWebview.onPause ();
        mBaseWebview.pauseTimers ();
    }
    
    @Override
    public void onResume() {
        super.onResume ();
        mBaseWebview.onResume ();
        mBaseWebview.resumeTimers ();
    }
    
    /**
     * Empty default; an override should read mFilePathCallback or mFilePathCallbacks and answer
     * whichever was set.
     */
    public void uploadPhoto() { // 重写此方法来上传图片
    }
    
    @Override
    protected void onDestroy() {
        // The web view is detached from the frame before it is stopped, cleared and destroyed, and
        // the field is then nulled.
        mBaseWebviewFlLayout.removeAllViews ();
        if (mBaseWebview != null) {
            mBaseWebview.stopLoading ();
            mBaseWebview.clearHistory ();
            mBaseWebview.clearCache (true);
            mBaseWebview.freeMemory ();
            mBaseWebview.pauseTimers ();
            mBaseWebview.destroy ();
            mBaseWebview = null;
        }
        System.gc ();
        super.onDestroy ();
    }
    
    /**
     * Object exposed to page scripts under the name returned by getJavascriptInterfaceName.
     */
    public abstract Object getJavascriptInterfaceObject();
    
    public abstract String getJavascriptInterfaceName();
    
    /**
     * Called for each intercepted navigation except tel: links. Return true if handled, false to
     * let the web view load the URL.
     */
    public abstract boolean onShouldOverrideUrlLoading(WebView view,String url);
    
    /**
     * Called after each finished page, once the progress bar and title are updated.
     */
    public abstract void onPageFinish(WebView view,String url);
    
    /**
     * Receives the initial URL before loading and each intercepted non-tel URL before it is
     * loaded.
     */
    public abstract void setCookier(String url);
}
