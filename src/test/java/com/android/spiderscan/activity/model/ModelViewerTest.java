package com.android.spiderscan.activity.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.file.FileDetailActivity;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import server.Files;

/**
 * Base of the tests of the 3D viewer and its screens. The page's engine does not run here: a test
 * plays the page, calling the app's JavaScript interface and answering the scripts the viewer
 * evaluates (PageWebView).
 */
@Config(shadows = PageWebView.class)
public abstract class ModelViewerTest extends SignedInTest {

    protected static final String API = "javascript:gum.Apis.getApi(7)";
    protected static final String RUN = "javascript:gum.Apis.run(7, 'UI', 'do', ";

    protected Files.File mTower;

    @Before
    public void resetPage() {
        PageWebView.forget();
    }

    /** Signs in, gives the user a model and opens it from its details screen, as the user does. */
    protected Model3DWebViewActivity openTower() throws Exception {
        signInAndCacheUser();
        mTower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        FileDetailActivity detail = start(FileDetailActivity.class, new Intent().putExtra("Id", mTower.getId()));
        EditText name = detail.findViewById(R.id.file_detail_et_name);
        idleUntil(() -> name.getText().toString().equals("tower.rvt"));
        detail.findViewById(R.id.file_tab_rb_1).performClick();
        return start(Model3DWebViewActivity.class, nextStarted());
    }

    /** The page tells the app its bench and that the model has loaded. */
    protected static SpiderBimModel3D loadPage() {
        SpiderBimModel3D page = (SpiderBimModel3D) PageWebView.loaded().getJavascriptInterface("SpiderBimApp");
        page.getBenchIds("7");
        page.modelLoadFinished();
        idle();
        return page;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** A small picture, base64 PNG, as the engine's screenshot. */
    protected static String png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
