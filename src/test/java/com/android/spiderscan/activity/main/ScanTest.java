/*
 * Follows a QR scan from MainActivity's menu to what the main screen does with the decoded text.
 * The scan helper opens the capture screen through the menu and feeds it a generated QR image
 * through CameraFrames, or presses Back for a cancel. It then checks the result the capture screen
 * sets and hands it to the same MainActivity. The cases are a shared project link, a file share
 * needing its visit code, a plain web address, and a cancel that starts nothing and shows no
 * toast. The @After hook clears the frame source between tests.
 */
package com.android.spiderscan.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.LinkModel3DListActivity;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.activity.setting.CameraFrames;
import com.android.spiderscan.activity.setting.CaptureActivity;
import com.android.spiderscan.common.capture.QRCodeHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.Files;
import server.ProjectApi;
import server.Shares;

/**
 * Scanning from the main screen's menu: the capture screen decodes the camera's frames, and the
 * main screen opens what the code names.
 */
public class ScanTest extends SignedInTest {

    /** The role that the app gives a user who joins a project through a shared link. */
    private static final String SHARE_ROLE = "23140981-36a8-4260-9f80-8181cf334c5d";

    /**
     * Kept so that scan can deliver the capture result to the MainActivity it started from.
     */
    private MainActivity mMain;

    @After
    public void noCamera() {
        // The frame source is set statically, so a QR image left here would reach any later
        // capture screen.
        CameraFrames.setSource(null);
    }

    @Test
    public void aSharedLinkJoinsTheProjectAndOpensItsModels() throws Exception {
        signInAndCacheUser();
        // Builds a fresh phone number from the clock: 136 followed by eight digits taken from
        // nanoTime modulo 100000000.
        String owner = String.format("136%08d", (int) (System.nanoTime() % 100000000));
        sServer.addAccount(owner, "owner", "secret1");
        ProjectApi.Project project = sServer.projects().addProject(owner);
        // The project gets the role that joining by link assigns, so the join can go through.
        sServer.projects().addRole(project, SHARE_ROLE);
        // The link carries this JSON in its t parameter, Base64-encoded first and then
        // URL-encoded.
        String json = "{\"projectId\":\"" + project.getId() + "\",\"modelGroupId\":\"group1\",\"modelGroupName\":\"大楼\"}";
        String code = Constant.SERVER + "mobile/view/model?t="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8");

        scan(code);
        Intent next = nextStarted();
        assertEquals(LinkModel3DListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大楼", next.getStringExtra("Title"));
        assertEquals("group1", next.getStringExtra("ModelGroupId"));
        UserInfoEntity user = (UserInfoEntity) SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class);
        // Joining added the signed-in user to the project's members on the server.
        assertTrue(sServer.projects().members(project).contains(user.getItem().getUserId()));
        // No TempToken is left stored after the flow.
        assertEquals("", SharedPrefHelper.getParameter(mApp, "TempToken", ""));
    }

    @Test
    public void aFileCodeAsksTheVisitCodeAndOpensTheFile() throws Exception {
        signInAndCacheUser();
        String owner = String.format("135%08d", (int) (System.nanoTime() % 100000000));
        sServer.addAccount(owner, "owner", "secret1");
        Files.File file = sServer.files().addFile(owner, "大楼.rvt", "rvt", 0, 1024);
        // The share's visit code is 1234, and the scanned address also carries it in pwd.
        Shares.Share share = sServer.shares().addShare(owner, file.getId(), "0", "1234");

        scan(Constant.SERVER + "mobile/view/share?hash=" + share.getHash() + "&pwd=1234");
        // The visit-code prompt appears after a server reply. The wait also needs the dialog's
        // content frame, whose first child is the code field.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_fl_content) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        FrameLayout content = dialog.findViewById(R.id.dialog_helper_alert_fl_content);
        ((EditText) content.getChildAt(0)).setText("1234");
        dialog.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        Intent next = nextStarted();
        assertEquals(Model3DWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("大楼.rvt", next.getStringExtra("Title"));
        assertEquals(file.getModelGroupId(), next.getStringExtra("ModelGroupId"));
        // A file opened from a share starts the viewer with IsShowModelSave set to true.
        assertTrue(next.getBooleanExtra("IsShowModelSave", false));
    }

    @Test
    public void aWebAddressOpensThePage() throws Exception {
        signInAndCacheUser();
        // An address outside the app's server opens as a plain page in WebViewActivity, with
        // IsAddToken set.
        scan("http://www.alpha.example/news?cat=1");
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.alpha.example/news?cat=1", next.getStringExtra("Url"));
        assertTrue(next.getBooleanExtra("IsAddToken", false));
    }

    @Test
    public void aCancelledScanDoesNothing() throws Exception {
        signInAndCacheUser();
        // null makes scan leave the capture screen with Back, so the main screen receives
        // RESULT_CANCELED.
        scan(null);
        // Idling runs whatever the cancelled result posted. Afterwards, no activity may have
        // started and no toast may have shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the main screen, picks 扫一扫 in its menu, shows the capture screen a QR image of the
     * content (or, for null, leaves with Back), and hands its result to the main screen.
     */
    private void scan(String content) throws Exception {
        // Camera and storage are granted up front so neither screen stops to ask.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        mMain = start(MainActivity.class, null);
        nextStarted(); // the notice
        mMain.findViewById(R.id.home_btn_right).performClick();
        ListView menu = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.text_list_lv_list);
        // Entry 0 of the menu starts CaptureActivity for a result, and that request is reused when
        // the result is delivered.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent request = nextStarted();
        assertEquals(CaptureActivity.class.getName(), request.getComponent().getClassName());

        if (content != null) {
            // The source must be set before the capture screen is built, so its frames are the 400
            // by 400 QR image of the content.
            CameraFrames.setSource(() -> QRCodeHelper.createQRImage(content, 400, 400, null));
        }
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, request).setup();
        if (content == null) {
            capture.get().findViewById(R.id.common_btn_back).performClick();
        }
        // When a code is found, decoding finishes the capture screen by itself; in the cancel
        // case, Back finishes it.
        idleUntil(() -> capture.get().isFinishing());
        int resultCode = shadowOf(capture.get()).getResultCode();
        assertEquals(content == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, resultCode);
        if (content != null) {
            assertEquals(content, shadowOf(capture.get()).getResultIntent().getStringExtra("codedContent"));
        }
        ShadowToast.reset(); // only what the result brings
        // Delivers the captured result to MainActivity together with the original request, as
        // returning from CaptureActivity would.
        shadowOf(mMain).receiveResult(request, resultCode, shadowOf(capture.get()).getResultIntent());
    }
}
