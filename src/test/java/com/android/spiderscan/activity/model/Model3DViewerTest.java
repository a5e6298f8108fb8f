/*
 * Exercises the 3D viewer while the test plays the page's engine. Scripts the viewer evaluates are
 * read from the recording web view shadow, and engine replies are given by answering a script's
 * callback with a JSON-encoded value. Most tests open the tower model from its details screen and
 * report the page loaded. They then press buttons and compare the exact scripts sent since a
 * recorded count. Results from other screens are injected with receiveResult, and effects on the
 * server are checked through its models, shares and files.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import server.Files;
import server.Models;

/** The 3D viewer: opening a model, its toolbar, saved views, the screenshot, sharing, saving. */
public class Model3DViewerTest extends ModelViewerTest {

    @Test
    public void opensAModelAndSendsToolbarCommands() throws Exception {
        Model3DWebViewActivity viewer = openTower();
        // The last loaded URL is the project URL for the tower's model group. Fetching it from the
        // server returns a page titled with the model's name.
        String url = PageWebView.loaded().getLastLoadedUrl();
        assertTrue(url, url.startsWith(Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + mTower.getModelGroupId()));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes()).contains("<title>tower.rvt</title>"));
        }
        // The 3D toolbar stays hidden until the page reports that the model has loaded.
        assertEquals(View.GONE, viewer.findViewById(R.id.base_webview_ll_3d_model).getVisibility());

        loadPage();
        // Loading registers render begin and render finish listeners that call back into the
        // SpiderBimApp interface.
        assertEquals(List.of(
                API + "['3D'].addGUMRenderEventListener('renderbegin', function(ev) {if (SpiderBimApp){SpiderBimApp.renderbegin();}});",
                API + "['3D'].addGUMRenderEventListener('renderfinish', function(ev) {if (SpiderBimApp){SpiderBimApp.renderfinish();}});"),
                PageWebView.scripts());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_ll_3d_model).getVisibility());

        // Only scripts sent after this count are compared, so the listener registrations above are
        // left out.
        int sent = PageWebView.scripts().size();
        click(viewer, R.id.base_webview_txt_kuangxuan);
        click(viewer, R.id.base_webview_txt_pouqie);
        click(viewer, R.id.base_webview_txt_measure);
        click(viewer, R.id.base_webview_txt_home);
        // each tool turns the one before it off by sending its command again; home turns off the last
        assertEquals(List.of(RUN + "[new gum.ZoomWinCommand()])",
                RUN + "[new gum.ClippingCommand()])", RUN + "[new gum.ZoomWinCommand()])",
                RUN + "[new gum.MeasureCommand()])", RUN + "[new gum.ClippingCommand()])",
                RUN + "[new gum.MeasureCommand()])", RUN + "[new gum.HomeCommand()])"),
                PageWebView.scriptsSince(sent));

        sent = PageWebView.scripts().size();
        click(viewer, R.id.base_webview_txt_roam);
        // Roam mode forces landscape, shows the roam pad and hides the header; undo leaves it and
        // goes back to portrait with the header shown.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_rl_roam).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.base_webview_rl_header).getVisibility());
        click(viewer, R.id.base_webview_btn_roam_right);
        click(viewer, R.id.base_webview_btn_roam_up);
        // Lets 400 ms of posted work run between pressing up and undo. The expected scripts below
        // include two further setWanderMoveState(6) calls before the wander command is sent again
        // to leave roam mode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        click(viewer, R.id.base_webview_btn_roam_undo);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_rl_header).getVisibility());
        assertEquals(List.of("javascript:gum.Apis.run(7, 'UI', 'do',[new gum.WanderCommand()])",
                API + "['3D'].setWanderMoveState(3)", API + "['3D'].setWanderMoveState(4)",
                API + "['3D'].setWanderMoveState(6)", API + "['3D'].setWanderMoveState(6)",
                "javascript:gum.Apis.run(7, 'UI', 'do',[new gum.WanderCommand()])"),
                PageWebView.scriptsSince(sent));

        // a linked model's viewer shows the engine's structure tree instead of the model list
        PageWebView.forget();
        // Started after forget, so the script list holds only what this link viewer sends.
        Model3DWebViewActivity link = start(Model3DWebViewActivity.class, new Intent()
                .putExtra("IsLink", true).putExtra("Title", "Site link")
                .putExtra("Url", Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + mTower.getModelGroupId()));
        click(link, R.id.base_webview_btn_right);
        assertEquals(List.of("javascript:spdv4app.modelStructTreeShow()"), PageWebView.scripts());
    }

    @Test
    public void savesListsRestoresAndDeletesViews() throws Exception {
        // Grants both storage permissions before the saved-view flow runs.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Model3DWebViewActivity viewer = openTower();
        SpiderBimModel3D page = loadPage();

        click(viewer, R.id.base_webview_txt_view);
        ViewGroup grid = viewer.findViewById(R.id.base_webview_ll_view_grid);
        // With no saved views on the server, the empty-state layout appears once the list has been
        // fetched.
        idleUntil(() -> viewer.findViewById(R.id.base_webview_ll_no_view).getVisibility() == View.VISIBLE);

        click(viewer, R.id.base_webview_iv_add_view);
        // Answers the current-look request made by the add button with the JSON string
        // "look-lobby", as the engine would.
        PageWebView.answer(API + "['3D'].getCurrentLook()", "\"look-lobby\"");
        // Pressing OK with an empty name only shows the toast and keeps the dialog open for the
        // name.
        dialogView(R.id.dialog_helper_alert_btn_ok).performClick();
        assertEquals("请输入视点名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(R.id.model3d_new_view_dialog_et_name)).setText("Lobby");
        dialogView(R.id.dialog_helper_alert_btn_ok).performClick();
        // Confirming a name disables the engine's ng_enable parameter; the next finished frame is
        // then taken as the picture.
        assertEquals(API + ".PARAMS.ng_enable = false", PageWebView.scripts().get(PageWebView.scripts().size() - 1));

        // the next frame the engine finishes is taken as the view's picture and goes to the editor
        page.renderfinish();
        idle();
        String screenshot = "data:image/png;base64," + png();
        // The reply is a JSON string holding a data URL. The viewer stores it unchanged under
        // EnginePrintScreen, starts the editor in Type 1 and turns ng_enable back on.
        PageWebView.answer(API + "['3D'].enginePrintScreen()", "\"" + screenshot + "\"");
        Intent edit = shadowOf(viewer).peekNextStartedActivityForResult().intent;
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("Type"));
        assertEquals(screenshot, SharedPrefHelper.getParameter(mApp, "EnginePrintScreen", ""));
        assertEquals(API + ".PARAMS.ng_enable = true", PageWebView.scripts().get(PageWebView.scripts().size() - 1));

        // the editor hands back the marked-up picture's address
        String picture = Constant.SERVER + "files/uploads/lobby.png";
        // Plays the editor returning RESULT_OK with a ViewUrl; the viewer then saves the view on
        // the server and adds one grid item.
        shadowOf(viewer).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("ViewUrl", picture));
        idleUntil(() -> grid.getChildCount() == 1);
        assertEquals("Lobby", ((TextView) grid.getChildAt(0).findViewById(R.id.model3d_new_grid_item_txt_name)).getText().toString());
        Models.Addition saved = sServer.models().additions(mTower.getId()).get(0);
        // The saved addition's JSON holds the look under data, together with the picture address.
        assertTrue(saved.getData(), saved.getData().contains("\"data\":\"look-lobby\"") && saved.getData().contains(picture));

        int sent = PageWebView.scripts().size();
        // Tapping a saved view restores it by passing the stored look string to setCurrentLook.
        grid.getChildAt(0).performClick();
        assertEquals(List.of(API + "['3D'].setCurrentLook(\"look-lobby\")"), PageWebView.scriptsSince(sent));

        // Deleting asks for confirmation, then removes the addition on the server; the grid
        // empties and the empty state shows again.
        grid.getChildAt(0).findViewById(R.id.model3d_new_grid_item_iv_deleted).performClick();
        dialogView(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> "删除视点成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_ll_no_view).getVisibility());
        assertTrue(sServer.models().additions(mTower.getId()).isEmpty());
    }

    @Test
    public void sharingHandsOverToShareAndSavesAViewWithItsUploadedPicture() throws Exception {
        Model3DWebViewActivity viewer = openTower();
        loadPage();

        // The action button asks the engine for the current look and shows the share popup.
        click(viewer, R.id.base_webview_btn_action);
        PageWebView.answer(API + "['3D'].getCurrentLook()", "\"look-share\"");
        PopupWindow share = shadowOf(mApp).getLatestPopupWindow();
        assertTrue(share.isShowing());

        int sent = PageWebView.scripts().size();
        share.getContentView().findViewById(R.id.popup_window_share_txt_wechat).performClick();
        idle();
        // Choosing a share target freezes navigation, asks for the look again and requests a
        // screenshot. Both requests are answered below, after which navigation is turned back on.
        assertEquals(List.of(API + "['3D'].setNavigateEnable(false)", API + "['3D'].getCurrentLook()",
                API + "['3D'].enginePrintScreen()"), PageWebView.scriptsSince(sent));
        PageWebView.answer(API + "['3D'].getCurrentLook()", "\"look-share\"");
        String png = png();
        PageWebView.answer(API + "['3D'].enginePrintScreen()", "\"data:image/png;base64," + png + "\"");
        assertEquals(API + "['3D'].setNavigateEnable(true)", PageWebView.scripts().get(PageWebView.scripts().size() - 1));

        // the share is made, the picture uploaded and the view saved under a name of the time
        idleUntil(() -> !sServer.models().additions(mTower.getId()).isEmpty() && !sServer.shares().sharesOf(mPhone).isEmpty());
        assertEquals(mTower.getId(), sServer.shares().sharesOf(mPhone).get(0).getFileId());
        String data = sServer.models().additions(mTower.getId()).get(0).getData();
        // The view's name starts with a fixed prefix followed by the time, so only the prefix is
        // matched.
        assertTrue(data, data.contains("\"name\":\"视点") && data.contains("\"data\":\"look-share\""));
        // Pulls the url field out of the JSON text with a regex. It must point to an uploaded,
        // non-empty picture.
        String picture = data.replaceAll(".*\"url\":\"([^\"]*)\".*", "$1");
        try (InputStream in = new URL(picture).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void savesASharedModelToMyFiles() throws Exception {
        // Builds an 11-digit number from 139 and the last eight digits of nanoTime, zero-padded,
        // so each run gets a new owner account. For example, a nanoTime ending 123456789 gives
        // 13923456789.
        String owner = "139" + String.format("%08d", System.nanoTime() % 100000000);
        sServer.addAccount(owner, "owner", "secret1");
        Files.File shared = sServer.files().addFile(owner, "bridge.ifc", "ifc", 0, 4096);
        // The owner shares bridge.ifc; the receiving user's preferences are given the file id and
        // this hash below.
        String hash = sServer.shares().addShare(owner, shared.getId(), "0").getHash();
        signInAndCacheUser();
        // the shared file's id and hash, as receiving the share keeps them
        SharedPrefHelper.setParameter(mApp, "ListModelId", shared.getId());
        SharedPrefHelper.setParameter(mApp, "ListModelHash", hash);
        // IsShowModelSave makes the save button visible once the page has loaded.
        Model3DWebViewActivity viewer = start(Model3DWebViewActivity.class, new Intent()
                .putExtra("Url", Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + shared.getModelGroupId())
                .putExtra("Title", "bridge.ifc").putExtra("ModelIds", "1").putExtra("ModelId", shared.getId())
                .putExtra("ModelGroupId", shared.getModelGroupId()).putExtra("IsShowModelSave", true));
        loadPage();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_btn_save).getVisibility());

        // After confirmation, the shared model is copied into the signed-in user's files and
        // becomes their only top-level file.
        click(viewer, R.id.base_webview_btn_save);
        dialogView(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> "保存到文件成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Files.File> mine = sServer.files().topFiles(mPhone);
        assertEquals(1, mine.size());
        assertEquals("bridge.ifc", mine.get(0).getName());
    }
}
