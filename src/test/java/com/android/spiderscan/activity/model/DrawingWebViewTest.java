/*
 * Tests DrawingWebViewActivity, opened from the File tab for a dwg file stored on the test server.
 * The PageWebView shadow records each script the app evaluates in the viewer's system WebView,
 * along with its value callback. sent() reads those scripts in order through the mRead cursor.
 * answer() plays the drawing engine by handing a value to the oldest matching script not yet
 * answered, tracked in mAnswered. startViewer() resets both for each new viewer, and pageStarts()
 * reports bench id 7, after which scripts address gum.Apis.getApi(7). One test covers the load
 * URL, the toolbar's scripts, and text search with its tags; the other covers text marks, saving
 * and restoring marks, and view points with their screenshot upload and deletion.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.file.FilesTest;
import com.android.spiderscan.common.view.MultipleTextViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.Files;
import server.Models;

/**
 * The 2D drawing viewer: opened from the file list, its page's engine played by the test through
 * the app's script interface (SpiderBimApp) and the values its scripts wait for.
 */
@Config(shadows = PageWebView.class)
public class DrawingWebViewTest extends FilesTest {

    /**
     * The script recorder for the current viewer's WebView, set by startViewer.
     */
    private PageWebView mPage;
    /**
     * Indexes of recorded scripts already answered, so no script is answered twice.
     */
    private final Set<Integer> mAnswered = new HashSet<>();
    /**
     * How many recorded scripts sent() has returned so far.
     */
    private int mRead;

    /** Opens the user's drawing from the File tab and starts the viewer with the extras it gets. */
    private DrawingWebViewActivity openDrawing(String name) throws Exception {
        ListView list = openFilesTab().findViewById(R.id.content_view);
        idleUntil(() -> names(list).contains(name));
        // Clearing earlier starts makes nextStarted() return the intent that the row tap launches.
        shadowOf(mApp).clearNextStartedActivities();
        open(list, name);
        Intent intent = nextStarted();
        assertEquals(DrawingWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return startViewer(intent);
    }

    /** Starts the viewer; the scripts seen are those of its page. */
    private DrawingWebViewActivity startViewer(Intent intent) {
        // mRead and mAnswered index into PageWebView's record, so they restart at zero together
        // with forget() for each viewer.
        PageWebView.forget();
        DrawingWebViewActivity viewer = start(DrawingWebViewActivity.class, intent);
        // The page view is found by searching the window's whole view tree.
        mPage = PageWebView.of(systemWebView(viewer.getWindow().getDecorView()));
        mAnswered.clear();
        mRead = 0;
        return viewer;
    }

    /**
     * Searches depth-first in child order; returns the first WebView met, or null when the tree
     * has none.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page's script interface. */
    private SpiderBimModel3D app() {
        return (SpiderBimModel3D) mPage.getJavascriptInterface("SpiderBimApp");
    }

    /** The scripts the app has sent since the last call, without the "javascript:" prefix. */
    private List<String> sent() {
        List<String> codes = new ArrayList<>();
        for (String script : PageWebView.scriptsSince(mRead)) {
            // Only a leading "javascript:" is removed; the anchored pattern leaves the same text
            // elsewhere in a script alone.
            codes.add(script.replaceFirst("^javascript:", ""));
        }
        // Moving the cursor by the count returned makes each script appear in exactly one sent()
        // call.
        mRead += codes.size();
        return codes;
    }

    /** Runs the app until it has sent a script that contains call. */
    private void idleUntilSent(String call) throws InterruptedException {
        // The cursor is not moved, so the scripts that ended the wait are still returned by the
        // next sent().
        idleUntil(() -> PageWebView.scriptsSince(mRead).stream().anyMatch(script -> script.contains(call)));
    }

    /** Answers, as the engine does, the oldest waiting script that contains call. */
    private void answer(String call, String value) {
        List<String> scripts = PageWebView.scripts();
        for (int i = 0; i < scripts.size(); i++) {
            // Scripts are scanned oldest first. A script with no callback expects no value, and
            // mAnswered.add is false for one answered before. So the second answer for
            // getCurrentLook(), in the view-point step, skips the script answered at save time and
            // answers the newer one.
            if (scripts.get(i).contains(call) && PageWebView.callback(i) != null && mAnswered.add(i)) {
                PageWebView.callback(i).onReceiveValue(value);
                return;
            }
        }
        throw new AssertionError("no script waits for " + call);
    }

    /** Loads the page: the engine reports its bench id, as the page does once it has started. */
    private void pageStarts(DrawingWebViewActivity viewer) throws Exception {
        // "7" is the bench id the page reports; the drawing toolbar only shows after it.
        app().getBenchIds("7");
        idleUntil(() -> viewer.findViewById(R.id.drawing_webview_ll_drawing).getVisibility() == View.VISIBLE);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensADrawingDrivesItsToolbarAndKeepsSearchTags() throws Exception {
        signInAndCacheUser();
        Files.File plan = sServer.files().addFile(mPhone, "plan.dwg", "dwg", 1, 4096);
        DrawingWebViewActivity viewer = openDrawing("plan.dwg");

        String url = mPage.getLastLoadedUrl();
        // The load URL carries the file's modelGroupId and ends with "&d2=1"; the test server
        // answers it with a page titled after the file.
        assertTrue(url.contains("modelGroupId=" + plan.getModelGroupId()) && url.endsWith("&d2=1"));
        assertTrue(get(url).contains("<title>plan.dwg</title>"));
        assertEquals("plan.dwg", ((TextView) viewer.findViewById(R.id.base_webview_txt_back_title)).getText());
        // The drawing toolbar stays hidden until the page reports its bench id.
        assertEquals(View.GONE, viewer.findViewById(R.id.drawing_webview_ll_drawing).getVisibility());

        pageStarts(viewer);
        // Once started, the only script the app sends sets the measure colour.
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.ms_color = '#FF0000'"), sent());

        viewer.findViewById(R.id.drawing_webview_rb_mark).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.drawing_webview_ll_mark).getVisibility());
        viewer.findViewById(R.id.drawing_webview_rb_mark_square).performClick();
        viewer.findViewById(R.id.drawing_webview_rb_color_4).performClick();
        // Opening marks enables and displays the marker and sets its state; the square button sets
        // type 1, and colour button 4 sets '#36C626'.
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.mk2_enable = true",
                "gum.Apis.getApi(7).PARAMS.mk2_display = true",
                "gum.Apis.getApi(7).PARAMS.mk2_state = 1",
                "gum.Apis.getApi(7).PARAMS.mk2_type = 1",
                "gum.Apis.getApi(7).PARAMS.mk2_color = '#36C626'"), sent());

        viewer.findViewById(R.id.drawing_webview_rb_measure).performClick();
        viewer.findViewById(R.id.drawing_webview_iv_undo).performClick();
        viewer.findViewById(R.id.drawing_webview_rb_measure).performClick();
        // Choosing measure first turns marks off, then starts the measure command and shows
        // measures. Undo steps one measure back. Choosing measure again issues the command once
        // more, hides measures and closes its panel.
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.mk2_enable = false",
                "gum.Apis.getApi(7).PARAMS.mk2_display = false",
                "gum.Apis.getApi(7).UI.do(new gum.Measure2DCommand())",
                "gum.Apis.getApi(7).PARAMS.ms_display = true",
                "gum.Apis.getApi(7)['3D'].backMeasureInfo()",
                "gum.Apis.getApi(7).UI.do(new gum.Measure2DCommand())",
                "gum.Apis.getApi(7).PARAMS.ms_display = false"), sent());
        assertEquals(View.GONE, viewer.findViewById(R.id.drawing_webview_ll_measure).getVisibility());

        viewer.findViewById(R.id.drawing_webview_rb_more).performClick();
        viewer.findViewById(R.id.drawing_webview_txt_more_clockwise).performClick();
        // The more menu also turns marks off; the clockwise item sends the rotation and the
        // control update as one script.
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.mk2_enable = false",
                "gum.Apis.getApi(7).PARAMS.mk2_display = false",
                "gum.Apis.getApi(7)['3D'].rotateLeft(-Math.PI / 2);gum.Apis.getApi(7)['3D'].controlUpdate();"), sent());

        // 查找文字：关键字成为标签，保存在本机，再次打开图纸时仍在
        viewer.findViewById(R.id.drawing_webview_txt_more_check).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.drawing_webview_ll_check).getVisibility());
        EditText key = viewer.findViewById(R.id.drawing_webview_edit_check);
        key.setText("Door");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("gum.Apis.getApi(7)['3D'].matchText(\"Door\")"), sent());
        // A match count of 3 shows as "1/3", a next focus answered with 1 shows "2/3", and a count
        // of 0 shows "0/0".
        answer("matchText", "3");
        TextView page = viewer.findViewById(R.id.drawing_webview_txt_check_page);
        assertEquals("1/3", page.getText().toString());
        viewer.findViewById(R.id.drawing_webview_iv_check_down).performClick();
        answer("nextTextFocus()", "1");
        assertEquals("2/3", page.getText().toString());
        key.setText("Window");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        answer("matchText(\"Window\")", "0");
        assertEquals("0/0", page.getText().toString());
        MultipleTextViewGroup tags = viewer.findViewById(R.id.drawing_webview_mtvg_check_word);
        // Each searched keyword becomes a tag, in search order; tapping a tag puts its text back
        // in the box and searches again.
        assertEquals(List.of("Door", "Window"), tags(tags));
        tags.getChildAt(0).performClick();
        assertEquals("Door", key.getText().toString());
        answer("matchText(\"Door\")", "3");
        assertEquals("1/3", page.getText().toString());

        // 再次打开（如消息带着 Addition 打开）：页面加载完后恢复其视角、测量与标注；查找的标签仍在
        DrawingWebViewActivity again = startViewer(new Intent(viewer.getIntent())
                .putExtra("Addition", "{\"visualPosition\":\"look-1\",\"measures\":[],\"marks\":[{\"type\":1}]}"));
        pageStarts(again);
        // The Addition is applied only after the page reports its model loaded; the wait is for
        // the last script of that restore, which follows the look and the measures.
        app().modelLoadFinished();
        idleUntilSent("addSerializedMarker2DInfos(");
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.ms_color = '#FF0000'",
                "gum.Apis.getApi(7)['3D'].setCurrentLook(\"look-1\")",
                "gum.Apis.getApi(7)['3D'].addSerializedMeasureInfos([])",
                "gum.Apis.getApi(7)['3D'].addSerializedMarker2DInfos([{\"type\":1}])"), sent());
        again.findViewById(R.id.drawing_webview_rb_more).performClick();
        again.findViewById(R.id.drawing_webview_txt_more_check).performClick();
        // The tags are back on the new viewer without another search.
        assertEquals(List.of("Door", "Window"), tags(again.findViewById(R.id.drawing_webview_mtvg_check_word)));
    }

    @Test
    public void savesMarksAndViewPointsRestoresAndDeletesThem() throws Exception {
        signInAndCacheUser();
        // Storage permissions are granted before the viewer opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Files.File plan = sServer.files().addFile(mPhone, "plan.dwg", "dwg", 1, 4096);
        DrawingWebViewActivity viewer = openDrawing("plan.dwg");
        pageStarts(viewer);
        viewer.findViewById(R.id.drawing_webview_rb_mark).performClick();
        viewer.findViewById(R.id.drawing_webview_rb_color_2).performClick();
        // Draining the scripts from the mark setup keeps them out of the asserts below.
        sent();

        // 文字标注：页面报告点中的位置，App 按缩放定字号，输入文字后加到图上
        app().getPosition("{\"params\":{\"x\":12.5,\"y\":40}}");
        idleUntilSent("getBenchCamera().zoom");
        assertEquals(List.of("gum.Apis.getApi(7)['3D'].getBenchCamera().zoom"), sent());
        // With the zoom answered as 2, the text gets size 10.0; its colour is the one picked with
        // colour button 2, and y 40 comes back as 40.0.
        answer("['3D'].getBenchCamera().zoom", "2");
        confirmDialog("model3d_drawing_view_dialog_et_name", "Crack");
        assertEquals(List.of("gum.Apis.getApi(7)['3D'].addMarker2DText({\"x\":12.5,\"y\":40.0,\"text\":\"Crack\","
                + "\"size\":10.0,\"baseLine\":\"middle\",\"align\":\"center\",\"color\":\"#ff0000\"})"), sent());

        // 保存标注：页面给出其标注与当前视角
        String marks = "[{\"type\":4,\"text\":\"Crack\",\"x\":12.5,\"y\":40,\"color\":\"#ef7d43\"}]";
        viewer.findViewById(R.id.drawing_webview_iv_save).performClick();
        // Saving asks the page for its marks and then for its current look, and the answers are
        // given in that order.
        answer("getSerializedMarker2DInfos()", marks);
        answer("getCurrentLook()", "{\"zoom\":2}");
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        List<Models.Addition> saved = sServer.models().additions(plan.getId());
        assertEquals(1, saved.size());
        JSONObject mark = new JSONObject(saved.get(0).getData());
        assertEquals(marks, mark.getJSONArray("data").toString());
        // The record stores the marks array as data, the look as viewPort, and a generated name
        // starting with "记录".
        assertEquals(2, mark.getJSONObject("viewPort").getInt("zoom"));
        assertTrue(mark.getString("name").startsWith("记录"));

        // 再次打开图纸：保存的标注加回页面
        DrawingWebViewActivity again = startViewer(viewer.getIntent());
        pageStarts(again);
        idleUntilSent("addSerializedMarker2DInfos(");
        assertEquals(List.of("gum.Apis.getApi(7).PARAMS.ms_color = '#FF0000'",
                "gum.Apis.getApi(7)['3D'].addSerializedMarker2DInfos(" + marks + ")"), sent());

        // 视点：截图上传后保存，列在视点中，点开恢复，删除
        again.findViewById(R.id.drawing_webview_rb_view).performClick();
        // With no view points saved yet, the empty placeholder shows.
        idleUntil(() -> again.findViewById(R.id.drawing_webview_ll_no_view).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.drawing_webview_ll_add_view).performClick();
        confirmDialog("model3d_new_view_dialog_et_name", "North wing");
        // Adding a view point asks for the look, the marks, the measures and a screenshot; the
        // screenshot answer is a JSON string holding a PNG data URL.
        answer("getCurrentLook()", "\"look-1\"");
        answer("getSerializedMarker2DInfos()", marks);
        answer("getSerializedMeasureInfos()", "[]");
        answer("enginePrintScreen()", "\"data:image/png;base64," + png() + "\"");
        ViewGroup grid = again.findViewById(R.id.drawing_webview_ll_view_grid);
        idleUntil(() -> grid.getChildCount() == 1);
        View item = grid.getChildAt(0);
        assertEquals("North wing", ((TextView) item.findViewById(R.id.model3d_new_view_item_txt_name)).getText());
        // The view point is the drawing's second addition; its url names the uploaded screenshot,
        // and its data keeps the look.
        Models.Addition view = sServer.models().additions(plan.getId()).get(1);
        JSONObject viewData = new JSONObject(view.getData());
        assertTrue(viewData.getString("url").contains("/files/uploads/"));
        assertEquals("look-1", viewData.getJSONObject("data").getString("visualPosition"));

        // Draining first leaves only the restore's scripts for the next assert.
        sent();
        // Restoring clears marks and measures, then sets the look and adds the measures and marks
        // back.
        item.performClick();
        assertEquals(List.of("gum.Apis.getApi(7)['3D'].clearAllMarker2dInfos()",
                "gum.Apis.getApi(7)['3D'].clearAllMeasureInfos()",
                "gum.Apis.getApi(7)['3D'].setCurrentLook(\"look-1\")",
                "gum.Apis.getApi(7)['3D'].addSerializedMeasureInfos([])",
                "gum.Apis.getApi(7)['3D'].addSerializedMarker2DInfos(" + marks + ")"), sent());
        // The check icon deletes the view point after the confirmation; only the mark record stays
        // on the server.
        grid.getChildAt(0).findViewById(R.id.model3d_new_view_item_iv_check).performClick();
        confirm(null);
        idleUntil(() -> "删除视点成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getChildCount());
        assertEquals(List.of(saved.get(0).getId()), ids(sServer.models().additions(plan.getId())));
    }

    /** Types into the input of the dialog shown last and presses its OK button. */
    private static void confirmDialog(String inputId, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The input id is looked up by name in the app's package, so the caller passes it as a
        // string.
        int id = dialog.getContext().getResources().getIdentifier(inputId, "id", dialog.getContext().getPackageName());
        ((EditText) dialog.findViewById(id)).setText(text);
        dialog.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
    }

    /** A small PNG, as the engine's screenshot gives it (base64). */
    private static String png() {
        // An 8 by 8 blue bitmap, PNG-encoded and then base64-encoded with java.util.Base64.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Collects addition ids in list order, to compare with the expected ids.
     */
    private static List<String> ids(List<Models.Addition> additions) {
        List<String> ids = new ArrayList<>();
        for (Models.Addition addition : additions) {
            ids.add(addition.getId());
        }
        return ids;
    }

    /**
     * Reads each child of the tag group as a TextView, in display order.
     */
    private static List<String> tags(MultipleTextViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
