/*
 * Tests the screen that lists drawings, models and documents found in device storage. Each test
 * writes files under external storage, runs the full scan through the screen's first dialog and
 * taps a row. Because the screen only starts the upload service, runAnalysis takes that started
 * intent and runs AnalysisService by hand. It then waits for the message dialog the service
 * launches and for the "IsAnalysis" preference to read false. The bytes for each path are fixed,
 * so picking one file twice lets the server recognise it, and a large file already in the cloud
 * makes the next upload exceed the capacity.
 */
package com.android.spiderscan.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.file.FilesTest;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.login.WelcomActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.service.AnalysisService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Local files: the drawings, models and documents on the device, the capacity check, and the
 * upload and conversion of the chosen one, also when another app opens a file with us.
 */
public class DrawingListTest extends FilesTest {

    /** Writes size bytes of noise to the path under the device's storage. */
    private static File put(String path, int size) throws IOException {
        // Paths are relative to the external storage root, and the parent folders are made first
        // because Files.write does not create them.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the path's hash makes the bytes for a given path the same on every run.
        new Random(path.hashCode()).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private void grantStorage() {
        // Granted through the application shadow before any screen starts, so the activity finds
        // them already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the screen, picks the full scan in its first dialog, and waits for the list. */
    private DrawingListActivity scan(List<String> expected) throws InterruptedException {
        DrawingListActivity screen = start(DrawingListActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup options = dialog.findViewById(R.id.select_dialog_rg_group);
        ((RadioButton) options.getChildAt(1)).setChecked(true);
        dialog.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        ListView list = screen.findViewById(R.id.drawing_list_lv_list);
        // Comparing sorted copies checks which files appear but leaves their order free.
        idleUntil(() -> sorted(names(list)).equals(expected));
        return screen;
    }

    private static List<String> sorted(List<String> names) {
        // Sorts a copy, leaving the list passed in as it was.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    private static void choose(DrawingListActivity screen, String name) {
        ListView list = screen.findViewById(R.id.drawing_list_lv_list);
        open(list, name);
    }

    /** Runs the upload service the screen started, and waits for the converted file's dialog. */
    private Intent runAnalysis() throws InterruptedException {
        // A one-element array lets the lambda store the service it finds, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // The null check comes first, so once a service has been found, later polls do not pull
        // and drop another started service.
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(mApp).getNextStartedService()) != null);
        Intent service = started[0];
        assertEquals(AnalysisService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is created here and given
        // the screen's intent with flags 0 and start id 1.
        Robolectric.buildService(AnalysisService.class, service).create().startCommand(0, 1);
        Intent[] dialog = new Intent[1];
        idleUntil(() -> {
            // Each poll takes one started activity, and those of other classes are passed over, so
            // only the message dialog is kept.
            Intent next = shadowOf(mApp).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(MessageDialogActivity.class.getName())) {
                dialog[0] = next;
            }
            // The wait also needs "IsAnalysis" to read false, with true as the default while the
            // key is unset, so the test does not go on while the analysis still counts as running.
            return dialog[0] != null
                    && !(boolean) SharedPrefHelper.getParameter(mApp, "IsAnalysis", true);
        });
        return dialog[0];
    }

    @Test
    public void listsLocalFilesAndUploadsTheChosenOne() throws Exception {
        signInAndCacheUser();
        grantStorage();
        // The test expects this 1,500,000-byte file to arrive as two chunks, as the count below
        // checks.
        put("Download/plan.dwg", 1_500_000);
        put("tencent/QQfile_recv/tower.rvt", 4000);
        put("Documents/notes.pdf", 300);
        // The song and the readme are written but left out of the expected list, so the scan is
        // expected to skip those types.
        put("Music/song.mp3", 300);
        put("Download/readme.md", 300);
        // The file in the QQ receive folder is expected alongside the ones in Download and
        // Documents.
        DrawingListActivity screen = scan(List.of("notes.pdf", "plan.dwg", "tower.rvt"));

        // sServer is static, so its chunk count is read as a baseline rather than assumed to be
        // zero.
        int chunks = sServer.uploads().receivedChunks();
        choose(screen, "plan.dwg");
        Intent drawing = runAnalysis();
        // MessageType 3 is the drawing case, which MessageTest shows opening
        // DrawingWebViewActivity.
        assertEquals(3, drawing.getIntExtra("MessageType", 0));
        assertEquals("plan.dwg", drawing.getStringExtra("Title"));
        assertEquals(chunks + 2, sServer.uploads().receivedChunks());
        // Waits for the layout to show again before the second tap on the same row.
        idleUntil(() -> screen.findViewById(R.id.drawing_list_ll_layout).getVisibility() == View.VISIBLE);

        // the same file again: the server knows its hash, nothing is sent
        Thread.sleep(1000);
        choose(screen, "plan.dwg");
        assertEquals(3, runAnalysis().getIntExtra("MessageType", 0));
        // Still two more than the baseline, so the second pass sent no chunk.
        assertEquals(chunks + 2, sServer.uploads().receivedChunks());

        ListView cloud = openFilesTab().findViewById(R.id.content_view);
        // The cloud files tab lists the uploaded drawing once, not twice.
        idleUntil(() -> names(cloud).equals(List.of("plan.dwg")));
    }

    @Test
    public void aFileBeyondTheCapacityIsNotSent() throws Exception {
        signInAndCacheUser();
        grantStorage();
        // 1024L * 1024 * 1024 is 1,073,741,824 bytes already stored for this user, which together
        // with the new file is expected to go past the capacity.
        sServer.files().addFile(mPhone, "archive.rvt", "rvt", 0, 1024L * 1024 * 1024);
        put("Download/plan.dwg", 1_500_000);
        DrawingListActivity screen = scan(List.of("plan.dwg"));

        int chunks = sServer.uploads().receivedChunks();
        choose(screen, "plan.dwg");
        idleUntil(() -> "云存储空间不足".equals(ShadowToast.getTextOfLatestToast()));
        // No service was started and no chunk arrived, so the capacity check stops the upload
        // before AnalysisService runs.
        assertNull(shadowOf(mApp).getNextStartedService());
        assertEquals(chunks, sServer.uploads().receivedChunks());
    }

    @Test
    public void aFileOpenedFromAnotherAppIsUploaded() throws Exception {
        // With the first-run flag cleared and auto login on, the welcome screen is expected to
        // pass the viewed file straight on to DrawingListActivity.
        SharedPrefHelper.setParameter(mApp, "IsFirstInto", "0");
        SharedPrefHelper.setParameter(mApp, "IsAutoLogin", true);
        signInAndCacheUser();
        grantStorage();
        File tower = put("Download/tower.rvt", 4000);

        int chunks = sServer.uploads().receivedChunks();
        // An ACTION_VIEW intent with a file URI plays the part of another app opening the file.
        Robolectric.buildActivity(WelcomActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(tower))).setup();
        Intent next = nextStarted();
        assertEquals(DrawingListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tower.getPath(), next.getStringExtra("FilePath"));

        // Started with the forwarded intent, which carries the path in "FilePath", the screen goes
        // straight to the upload without a scan dialog.
        DrawingListActivity screen = start(DrawingListActivity.class, next);
        Intent model = runAnalysis();
        // MessageType 2 is the model case, which MessageTest shows opening
        // LinkModel3DListActivity, and the 4000-byte file arrived as one chunk.
        assertEquals(2, model.getIntExtra("MessageType", 0));
        assertEquals("tower.rvt", model.getStringExtra("Title"));
        assertEquals(chunks + 1, sServer.uploads().receivedChunks());
        // When opened from another app, the screen finishes itself after the upload.
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
