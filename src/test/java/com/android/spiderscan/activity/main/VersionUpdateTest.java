/*
 * Tests the version check against versions published on the shared fake server. The main screen
 * offers a newer version at start, and accepting it runs DownloadService, writes the apk and opens
 * one install session. An announcement dialog shown on its own screen must leave the offer open.
 * The About screen toasts when the published version is not newer. withdrawVersions clears the
 * published versions after each test.
 */
package com.android.spiderscan.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.mine.AboutUsActivity;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Checking for a newer version: at start the main screen offers it and downloads and installs it. */
public class VersionUpdateTest extends SignedInTest {

    /**
     * Runs after every test, so a version published by one test is not offered in the next.
     */
    @After
    public void withdrawVersions() {
        sServer.versions().clear();
    }

    @Test
    public void offersANewerVersionThenDownloadsAndInstallsIt() throws Exception {
        // The payload is 100 KiB, 102400 bytes.
        byte[] apk = new byte[100 * 1024];
        for (int i = 0; i < apk.length; i++) {
            // The cast keeps only the low 8 bits, so the pattern repeats every 256 bytes; index
            // 300, for example, holds 44. A truncated or shuffled download then fails
            // assertArrayEquals.
            apk[i] = (byte) i;
        }
        sServer.versions().publish("v1.1.0", "修复若干问题", apk);
        // The storage and phone-state permissions are granted on Robolectric's shadow of the app
        // before the main screen starts.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Without this, the package manager would refuse an install request and no install session
        // would be created.
        shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
        signInAndCacheUser();
        start(MainActivity.class, null);
        // The first activity start queued by the main screen is taken off the queue without being
        // checked.
        nextStarted();
        // The wait passes only for a dialog whose layout has the update-content text, so an
        // earlier dialog of another kind does not satisfy it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_updata_txt_content) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复若干问题", ((TextView) offer.findViewById(R.id.version_updata_txt_content)).getText().toString());

        offer.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        Intent download = shadowOf(mApp).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // The latest dialog after the OK click is the progress dialog that the download updates.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Robolectric does not run started services, so the captured intent is handed to a built
        // IntentService and handled on the test thread.
        Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent();
        // Progress updates are posted to the main looper; idling it applies them before the bar
        // and text are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.version_update_progress_progressbar)).getProgress());
        assertEquals("下载完成", ((TextView) progress.findViewById(R.id.version_update_progress_txt_text)).getText().toString());

        // The apk is saved under the app's folder as apk/spiderscan-<version>.apk.
        File file = new File(BaseApplication.getInstance().getAbsolutePath() + "/"
                + BaseApplication.getInstance().getFileFolder() + "/apk/spiderscan-v1.1.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(1, mApp.getPackageManager().getPackageInstaller().getAllSessions().size());
        assertNotNull(mApp.getPackageManager().getPackageInstaller().getAllSessions().get(0));
    }

    @Test
    public void anAnnouncementOnItsOwnScreenLeavesTheOfferOpen() throws Exception {
        // The 16-byte payload is never checked here.
        sServer.versions().publish("v1.1.0", "修复若干问题", new byte[16]);
        signInAndCacheUser();
        sServer.messages().addMessage(mPhone, "1", "维护通知", "今晚维护", "{}");
        start(MainActivity.class, null);
        // The first started activity here is the announcement, and its intent is kept to open
        // MessageDialogActivity below.
        Intent announcement = nextStarted();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_updata_txt_content) != null);
        Dialog offer = ShadowDialog.getLatestDialog();

        start(MessageDialogActivity.class, announcement);
        // Compares by identity, so the wait ends when any dialog other than the offer becomes the
        // latest.
        idleUntil(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The offer must still be showing while the notice is on top, and again after the notice
        // closes.
        assertTrue(offer.isShowing());
        notice.findViewById(R.id.message_notification_iv_close).performClick();
        assertFalse(notice.isShowing());
        assertTrue(offer.isShowing());
    }

    @Test
    public void saysWhenThisIsTheNewestVersion() throws Exception {
        // v1.0.0 matches the version the About screen shows ("版本 1.0.0" in AboutUsTest), so it is
        // not newer. No sign-in happens in this test.
        sServer.versions().publish("v1.0.0", "首个版本", new byte[16]);
        AboutUsActivity about = start(AboutUsActivity.class, null);
        about.findViewById(R.id.about_us_txt_version).performClick();
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
