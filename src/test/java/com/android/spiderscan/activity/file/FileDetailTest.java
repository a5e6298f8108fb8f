/*
 * Drives FileDetailActivity against files added on the test server for the signed-in user, then
 * checks both the screen and the server's record. The details load after the activity starts, so
 * each test waits for the name field to fill before clicking any tab.
 */
package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import server.Files;

/** A file's details: shown from the server, renamed, opened in the viewer of its type, downloaded. */
public class FileDetailTest extends FilesTest {

    /**
     * Also works for the EditText name field, since EditText is a TextView.
     */
    private static String text(FileDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsRenamesAndOpensAFile() throws Exception {
        signInAndCacheUser();
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);

        FileDetailActivity detail = start(FileDetailActivity.class, new Intent().putExtra("Id", tower.getId()));
        idleUntil(() -> text(detail, R.id.file_detail_et_name).equals("tower.rvt"));
        assertEquals("rvt", text(detail, R.id.file_detail_txt_type));
        // The 2048 bytes given to addFile show as 2KB.
        assertEquals("2KB", text(detail, R.id.file_detail_txt_size));

        // The second tab is clicked before the fields are edited; common_btn_action is the button
        // that saves them.
        detail.findViewById(R.id.file_tab_rb_2).performClick();
        EditText name = detail.findViewById(R.id.file_detail_et_name);
        name.setText(" ");
        detail.findViewById(R.id.common_btn_action).performClick();
        // Checked at once with no idle, because the blank-name check runs inside the click, before
        // any request is sent.
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("tower v2.rvt");
        ((EditText) detail.findViewById(R.id.file_detail_et_desc)).setText("Level 2");
        Thread.sleep(900); // the save button drops taps closer than 900 ms
        detail.findViewById(R.id.common_btn_action).performClick();
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Read from the server's record, so this proves the save reached the server and not just
        // the screen.
        assertEquals("tower v2.rvt", tower.getName());
        assertEquals("Level 2", tower.getRemark());

        detail.findViewById(R.id.file_tab_rb_1).performClick();
        // The first tab starts the viewer. Its Title must be the new name and its Url must carry
        // the file's modelGroupId.
        Intent viewer = nextStarted();
        assertEquals(Model3DWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("tower v2.rvt", viewer.getStringExtra("Title"));
        assertTrue(viewer.getStringExtra("Url").contains("modelGroupId=" + tower.getModelGroupId()));
    }

    @Test
    public void downloadsTheFileThatTheServerHolds() throws Exception {
        signInAndCacheUser();
        byte[] content = "tower model bytes".getBytes(StandardCharsets.UTF_8);
        // The content is given as bytes so the downloaded file can be compared byte for byte; the
        // JSON string argument is passed as shown.
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, content, "{\"Download\":1}");

        FileDetailActivity detail = start(FileDetailActivity.class, new Intent().putExtra("Id", tower.getId()));
        idleUntil(() -> text(detail, R.id.file_detail_et_name).equals("tower.rvt"));
        detail.findViewById(R.id.file_tab_rb_3).performClick();
        // The third tab asks for confirmation, and its OK button starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> "文件下载成功".equals(ShadowToast.getTextOfLatestToast()));
        BaseApplication app = BaseApplication.getInstance();
        // The file lands in file/ under the app's folder, with the name it has on the server.
        File file = new File(app.getAbsolutePath() + "/" + app.getFileFolder() + "/file/tower.rvt");
        assertArrayEquals(content, java.nio.file.Files.readAllBytes(file.toPath()));
    }
}
