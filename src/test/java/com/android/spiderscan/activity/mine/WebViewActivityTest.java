/*
 * Exercises WebViewActivity under Robolectric. The first test starts the screen with Title, Url
 * and IsShowShare extras. It checks that the saved token is appended to the loaded URL, that
 * sharing sends the bare URL, that links are followed inside the view, and that the back key walks
 * the view's history before finishing. The second test builds the screen with offline extras and
 * talks over real HTTP to the server it runs on port 2000. It calls the page's script interface
 * and checks that destroying the screen stops that server.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.R;
import com.android.spiderscan.andserver.ShadowClassPathDexFile;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web page screen: a page with its title, back within it, sharing it, and an offline model. */
@Config(shadows = ShadowClassPathDexFile.class)
public class WebViewActivityTest extends AppTest {

    @Test
    public void opensThePageSharesItAndGoesBackWithinIt() throws Exception {
        SharedPrefHelper.setParameter(mApp, "Token", "tok1");
        String page = "http://127.0.0.1/active?id=7";
        WebViewActivity web = start(WebViewActivity.class, new Intent().putExtra("Title", "春季活动")
                .putExtra("Url", page).putExtra("IsShowShare", true));
        assertEquals("春季活动", ((TextView) web.findViewById(R.id.base_webview_txt_title)).getText().toString());
        // The SDK view wraps a platform WebView; getView() exposes that inner view, and its
        // ShadowWebView records what is loaded.
        android.webkit.WebView view = (android.webkit.WebView) x5(web).getView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page + "&token=tok1", shadow.getLastLoadedUrl());

        // the shared link is the page without its token
        web.findViewById(R.id.base_webview_btn_right).performClick();
        // The share choices open in a popup window, reached through the application shadow;
        // picking one writes an entry under the ShareAction log tag.
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.popup_window_share_txt_wechat).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WEIXIN <- " + page, ShadowLog.getLogsForTag("ShareAction").get(0).msg);

        // a link within the page is followed by the WebView itself, with the token kept for it
        shadow.pushEntryToHistory(page + "&token=tok1");
        String next = "http://127.0.0.1/rules";
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, next));
        assertEquals(next + "?&token=tok1", web.mUrl);
        shadow.pushEntryToHistory(next);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two history entries, the first back press is consumed and returns to the tokened
        // page; the second press finishes the screen.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(page + "&token=tok1", x5(web).getUrl());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void servesTheOfflineModelWhileTheScreenIsOpen() throws Exception {
        SharedPrefHelper.setParameter(mApp, "Token", "tok1");
        // The model file is written under the app's root directory, in the folder named by
        // UnlineFolder, before the screen starts, so the server has it to serve.
        File folder = new File(BaseApplication.getInstance().getRootDir(), "house");
        folder.mkdirs();
        Files.write(new File(folder, "model.json").toPath(), "{\"floors\":3}".getBytes(StandardCharsets.UTF_8));

        // buildActivity keeps the controller, so the test can later drive pause, stop and destroy
        // itself.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("Title", "住宅").putExtra("Url", "http://localhost:2000/index.html")
                        .putExtra("UnlineFolder", "house").putExtra("ModelType", 1).putExtra("IsShowUnline", true)).setup();
        WebViewActivity web = controller.get();
        android.webkit.WebView view = (android.webkit.WebView) x5(web).getView();
        // the page is loaded once the server has started, from the server
        idleUntil(() -> "http://localhost:2000/index.html".equals(shadowOf(view).getLastLoadedUrl()));
        assertTrue(get("http://localhost:2000/index.html").contains("离线查看"));

        // the page asks for the model; the screen hands it the model's folder on the server
        Object app = shadowOf(view).getJavascriptInterface("SpiderBimApp");
        app.getClass().getMethod("initLoadModel").invoke(app);
        idleUntil(() -> shadowOf(view).getLastEvaluatedJavascript() != null
                && shadowOf(view).getLastEvaluatedJavascript().contains("loadModel"));
        Matcher model = Pattern.compile("loadModel\\('([^']+)'").matcher(shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(model.find());
        assertEquals("http://localhost:2000/house/", model.group(1));
        assertEquals("{\"floors\":3}", get(model.group(1) + "model.json"));

        // closing the screen stops the server
        controller.pause().stop().destroy();
        // Polls until a request is refused. A ConnectException means nothing listens any more; a
        // reply or any other IOException keeps the polling going.
        idleUntil(() -> {
            try {
                get("http://localhost:2000/index.html");
                return false;
            } catch (ConnectException e) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /**
     * The page view is the first child of the web layout frame, cast to the SDK WebView.
     */
    private static WebView x5(WebViewActivity web) {
        return (WebView) ((ViewGroup) web.findViewById(R.id.base_webview_fl_web_layout)).getChildAt(0);
    }

    /**
     * Reads the whole body as UTF-8. A refused connection surfaces from getInputStream as
     * ConnectException, which the shutdown poll relies on.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
