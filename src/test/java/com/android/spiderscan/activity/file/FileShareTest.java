/*
 * Opens a file's details, opens the share panel from the right button, shares through it, then
 * checks the share the server stored. The first test reads the private access code off the radio
 * label and the sent link from the ShareAction log. The second test goes through the watermark
 * page: it reads the page's HTML over HTTP and calls the page's JavaScript interface by
 * reflection, as the page's script would. The panel view stays in use after the watermark page
 * closes.
 */
package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.andserver.ShadowClassPathDexFile;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Files;
import server.Shares;

/** Sharing a file from its details: the share panel's choices go to the server, the link to the other app. */
public class FileShareTest extends FilesTest {

    private FileDetailActivity openDetails(Files.File file) throws InterruptedException {
        FileDetailActivity detail = start(FileDetailActivity.class, new Intent().putExtra("Id", file.getId()));
        // The right button only shows once the details are in, so callers can click it straight
        // away.
        idleUntil(() -> detail.findViewById(R.id.common_btn_right).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void sharesAFilePrivatelyToWeChatMoments() throws Exception {
        signInAndCacheUser();
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        FileDetailActivity detail = openDetails(tower);

        detail.findViewById(R.id.common_btn_right).performClick();
        View panel = latestPopup();
        RadioButton secret = panel.findViewById(R.id.popup_window_share_rb_private);
        secret.performClick();
        String label = secret.getText().toString();
        // The label holds a four-character access code between the full-width colon and the
        // closing full-width parenthesis.
        assertTrue(label, label.matches("私密分享（访问码：\\w{4}）"));
        // Takes what lies between the colon and the last character. For a code ab12, the start is
        // just after '：' and length()-1 drops '）', which gives ab12.
        String code = label.substring(label.indexOf('：') + 1, label.length() - 1);
        ((EditText) panel.findViewById(R.id.popup_window_share_edit_remark)).setText("for review");
        panel.findViewById(R.id.popup_window_share_txt_wxcircle).performClick();

        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Shares.Share> shares = sServer.shares().sharesOf(mPhone);
        assertEquals(1, shares.size());
        Shares.Share share = shares.get(0);
        assertEquals(tower.getId(), share.getFileId());
        // The code shown on the panel must be the one the server stored.
        assertEquals(code, share.getSharepwd());
        assertFalse(share.hasWaterMark());
        // The other app gets the link without its code.
        String sent = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        // Only the port is left open in the pattern; the hash must be the stored share's.
        assertTrue(sent, sent.matches("WEIXIN_CIRCLE <- http://127\\.0\\.0\\.1:\\d+/mobile/view/share\\?hash=" + share.getHash()));
    }

    @Test
    @Config(shadows = ShadowClassPathDexFile.class)
    public void sharesAFileWithAWatermarkChosenOnThePage() throws Exception {
        signInAndCacheUser();
        // Two watermarks are added so the chosen one is neither the first nor the only one.
        sServer.shares().addWatermark(mPhone, "Draft");
        Shares.Watermark confidential = sServer.shares().addWatermark(mPhone, "Confidential");
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        FileDetailActivity detail = openDetails(tower);

        detail.findViewById(R.id.common_btn_right).performClick();
        View panel = latestPopup();
        panel.findViewById(R.id.popup_window_share_sb_watermark).performClick();
        // The watermark switch opens WebViewActivity with the title asserted below.
        Intent opened = nextStarted();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("我的水印", opened.getStringExtra("Title"));

        // The page lists the user's watermarks; tapping one hands it to the app.
        WebViewActivity page = start(WebViewActivity.class, opened);
        // The web layout holds the SDK WebView as its first child. Its getView() gives the
        // android.webkit.WebView whose Robolectric shadow records the loaded URL and the
        // JavaScript interfaces.
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) ((ViewGroup) page.findViewById(
                R.id.base_webview_fl_web_layout)).getChildAt(0)).getView();
        String html = get(shadowOf(view).getLastLoadedUrl());
        // Group 1 is the data-watermark attribute as written in the HTML, and group 2 is the
        // item's text up to the next tag. For example, data-watermark="x">Draft< gives x and
        // Draft.
        Matcher item = Pattern.compile("data-watermark=\"([^\"]*)\"[^>]*>([^<]*)<").matcher(html);
        List<String> contents = new ArrayList<>();
        String chosen = null;
        while (item.find()) {
            contents.add(item.group(2));
            if (item.group(2).equals("Confidential")) {
                // Unescapes &quot; before &amp;, so a written &amp;quot; becomes &quot; rather
                // than a quote. This yields the attribute value the page's script would pass.
                chosen = item.group(1).replace("&quot;", "\"").replace("&amp;", "&");
            }
        }
        // The page lists the watermarks in the order they were added.
        assertEquals(List.of("Draft", "Confidential"), contents);
        Object app = shadowOf(view).getJavascriptInterface("SpiderBimApp");
        // Calls the interface registered as SpiderBimApp through reflection, as a tap on the
        // chosen item would.
        app.getClass().getMethod("selectWaterMark", String.class).invoke(app, chosen);
        // Choosing a watermark closes the page, which leaves the share panel open for the next
        // click.
        idleUntil(page::isFinishing);

        panel.findViewById(R.id.popup_window_share_txt_wechat).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        Shares.Share share = sServer.shares().sharesOf(mPhone).get(0);
        assertTrue(share.hasWaterMark());
        assertEquals(confidential.getId(), share.getWatermarkId());
        // The private option was not chosen, so the stored share has an empty password.
        assertEquals("", share.getSharepwd());
    }

    private static String get(String url) throws IOException {
        // A plain GET of the URL the WebView loaded; an HTTP error status makes getInputStream
        // throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
