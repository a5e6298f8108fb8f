/*
 * Tests ShareFileInfoActivity by adding a file and a share on the test server, opening the share
 * list, tapping the row and starting the details screen from the intent the list launched. The
 * list's controller stays in a field, so it can be paused while the details are open and resumed
 * after a share is closed to watch the list reload. The QR code is checked by decoding the shown
 * bitmap with ZXing and comparing its text with the link.
 */
package com.android.spiderscan.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.mine.ShareManagerActivity;
import com.android.spiderscan.activity.mine.ShareManagerTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Files;
import server.Shares;

/** A share's details: its QR code and link, copying the link, closing the share, sending it to another app. */
public class ShareFileInfoTest extends SignedInTest {

    /**
     * Set by openFromList and used again once the details screen has finished.
     */
    private ActivityController<ShareManagerActivity> mManager;

    /** Opens the share list and taps the row of the shared name. */
    private ShareFileInfoActivity openFromList(String name) throws Exception {
        mManager = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        ListView list = ShareManagerTest.shownList(mManager.get());
        idleUntil(() -> ShareManagerTest.names(list).contains(name));
        ShareManagerTest.open(list, name);
        // Pausing the list matches it going behind the details screen, so the later resume is a
        // real return to it.
        mManager.pause();
        return start(ShareFileInfoActivity.class, nextStarted());
    }

    private static String text(ShareFileInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** The text of the QR code the screen shows. */
    private static String qrCode(ShareFileInfoActivity info) throws Exception {
        ImageView view = info.findViewById(R.id.share_file_detail_iv_qrcode);
        // The image is filled in later, so the wait lasts until a BitmapDrawable is present.
        idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Pixels are read row by row, with stride width, into one ARGB array. RGBLuminanceSource
        // turns it into grey levels, HybridBinarizer into black and white, and QRCodeReader into
        // the encoded text.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void showsCopiesAndClosesAShare() throws Exception {
        signInAndCacheUser();
        // 2048 bytes is expected to show as "2KB", and the "0" passed to addShare gives the share
        // the no-visit-code label asserted below.
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        Shares.Share share = sServer.shares().addShare(mPhone, tower.getId(), "0");

        ShareFileInfoActivity info = openFromList("tower.rvt");
        assertEquals("rvt", text(info, R.id.share_file_detail_txt_type));
        assertEquals("2KB", text(info, R.id.share_file_detail_txt_size));
        assertEquals("无访问码", text(info, R.id.share_file_detail_txt_visit_code));
        assertEquals("0次", text(info, R.id.share_file_detail_txt_visit_count));
        String link = text(info, R.id.share_file_detail_txt_link);
        // The link must be the local server's address on any port, the share view path and this
        // share's hash, and the link itself is the failure message.
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/mobile/view/share\\?hash=" + share.getHash()));
        assertEquals(link, qrCode(info));

        info.findViewById(R.id.share_file_detail_btn_copy_link).performClick();
        assertEquals("已复制链接到剪贴板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds exactly the shown link.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // This button closes the share: the screen finishes and the server keeps no share for the
        // user.
        info.findViewById(R.id.share_file_detail_btn_share).performClick();
        idleUntil(info::isFinishing);
        assertEquals("关闭分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.shares().sharesOf(mPhone).isEmpty());
        // Back on the list, which reloads and shows that nothing is shared now.
        mManager.resume();
        View page = (View) ShareManagerTest.shownList(mManager.get()).getParent();
        View empty = mManager.get().findViewById(R.id.common_ll_load_fail);
        // The list's parent hides and the load-fail view shows, which is the state of the list
        // with nothing shared.
        idleUntil(() -> page.getVisibility() == View.GONE && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void sendsTheLinkToWeChat() throws Exception {
        signInAndCacheUser();
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        sServer.shares().addShare(mPhone, tower.getId(), "0");
        ShareFileInfoActivity info = openFromList("tower.rvt");
        String link = text(info, R.id.share_file_detail_txt_link);

        info.findViewById(R.id.common_btn_right).performClick();
        // The right title button opens the share popup, and its WeChat entry is tapped.
        shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.popup_window_share_txt_wechat).performClick();

        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first log under the "ShareAction" tag records the platform and the link that was
        // sent.
        assertEquals("WEIXIN <- " + link, ShadowLog.getLogsForTag("ShareAction").get(0).msg);
    }
}
