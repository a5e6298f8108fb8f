/*
 * Drives the screenshot editor end to end under native graphics. A white 300×300 PNG goes into
 * shared preferences as a data URL, the editor is started in Type 1, and strokes are sent as
 * synthetic touch drags. Rendered pixels are checked after drawing, after undo and after typing
 * text. Saving is answered by writing the rendered bitmap where the screenshot helper reads it and
 * posting the success message to the editor's handler. The test then waits for the editor to
 * finish, fetches the returned URL and compares the uploaded bytes with the written file.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.SpiderViewApplication;
import com.android.spiderscan.activity.helper.ScreenshotsHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.vilyever.drawingview.DrawingView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * Marking up a viewer's screenshot: drawn on with the pen, rectangle, ellipse and text, undone,
 * captured, uploaded in chunks to the stand-in file service and handed back to the viewer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPictureTest extends SignedInTest {

    /**
     * Exact ARGB values expected for the default pen and for strokes drawn after tapping the
     * color_6 button; pixels are compared whole, so the alpha byte must match too.
     */
    private static final int RED = 0xFFF34343;
    private static final int BLUE = 0xFF2A7FEF;

    /**
     * Sends a three-event gesture sharing one down time: DOWN at the start, one MOVE at the
     * midpoint 10 ms later and UP at the end 20 ms later. For drag(v, 20, 60, 120, 100) the MOVE
     * lands at (70, 80). With equal ends, as for the text tool, the gesture is a tap.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** What the view shows now: its base picture and the drawing over it. */
    private static Bitmap render(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height; this is why the test checks the drawing view's size before rendering.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsOnAScreenshotUndoesAndUploadsIt() throws Exception {
        signIn();
        // 三维查看的截图：去掉引号的 data URL，存在 EnginePrintScreen 中
        Bitmap shot = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        // In Type 1 the editor reads its base picture from this key; the value must be a full data
        // URL with a base64 PNG.
        SharedPrefHelper.setParameter(mApp, "EnginePrintScreen",
                "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));

        EditPictureActivity editor = start(EditPictureActivity.class, new Intent().putExtra("Type", "1"));
        DrawingView drawing = editor.findViewById(R.id.edit_picture_dv_drawview);
        Bitmap base = ((BitmapDrawable) drawing.getBaseLayerImageView().getDrawable()).getBitmap();
        assertEquals(300, base.getWidth());
        // The default "x" would come back if the key were missing, so getting "" shows the editor
        // overwrote the key with an empty value after reading it.
        assertEquals("", SharedPrefHelper.getParameter(mApp, "EnginePrintScreen", "x"));
        // The strokes reach y=190, so the view must be larger than them for the drags and pixel
        // reads to land inside it.
        assertTrue(drawing.getWidth() > 200 && drawing.getHeight() > 200);

        drag(drawing, 20, 20, 120, 20); // 画笔，默认红色
        // From here on shapes render in BLUE. The rectangle spans (20,60) to (120,100), so its
        // left edge passes through (20,80).
        editor.findViewById(R.id.edit_picture_rb_color_6).performClick();
        editor.findViewById(R.id.edit_picture_rb_rectangle).performClick();
        drag(drawing, 20, 60, 120, 100);
        // The ellipse fills the box (20,130)-(120,190); its top point is the middle of the top
        // side, (70,130).
        editor.findViewById(R.id.edit_picture_rb_circular).performClick();
        drag(drawing, 20, 130, 120, 190);
        Bitmap drawn = render(drawing);
        // (70,20) lies on the pen line drawn along y=20 from x=20 to x=120.
        assertEquals(RED, drawn.getPixel(70, 20));
        assertEquals(BLUE, drawn.getPixel(20, 80));
        assertEquals(BLUE, drawn.getPixel(70, 130));

        // Undo removes only the last shape, the ellipse. Its top point turns back to the white
        // base while the rectangle edge stays.
        editor.findViewById(R.id.edit_picture_iv_undo).performClick();
        Bitmap undone = render(drawing);
        assertEquals(Color.WHITE, undone.getPixel(70, 130));
        assertEquals(BLUE, undone.getPixel(20, 80));

        editor.findViewById(R.id.edit_picture_rb_text).performClick();
        // A zero-length drag with the text tool is a tap at (150,220). It adds an EditText as the
        // drawing view's last child, which the next line picks up.
        drag(drawing, 150, 220, 150, 220);
        EditText text = (EditText) drawing.getChildAt(drawing.getChildCount() - 1);
        text.setText("Gap");

        // 保存：先结束文字输入，再请系统截屏
        editor.findViewById(R.id.edit_picture_iv_save).performClick();
        // Saving first detaches the EditText, committing the text into the drawing, then starts
        // the system capture for result with the helper's request code.
        assertNull(text.getParent());
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ScreenshotsHelper.SCREEN_SHOTS_CALL, capture.requestCode);
        Bitmap marked = render(drawing);
        boolean hasText = false;
        // Glyph positions are not fixed, so this scans the 50×25 area right of and below the tap
        // point for any non-white pixel.
        for (int x = 150; x < 200 && !hasText; x++) {
            for (int y = 220; y < 245 && !hasText; y++) {
                hasText = marked.getPixel(x, y) != Color.WHITE;
            }
        }
        assertTrue(hasText);

        // 系统截屏（设备的一部分）：把屏幕存为 ScreenshotsHelper 所用的文件并告知成功
        File image = new File(SpiderViewApplication.getInstance().getAbsolutePath() + "/"
                + SpiderViewApplication.getInstance().getFileFolder() + "/image", "Screenshots.png");
        // FileOutputStream fails if the parent folder is missing, so the image folder is created
        // first.
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            marked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Posting the success code straight to the editor's handler plays the capture finishing,
        // which is what leads to the upload.
        editor.mHandler.sendEmptyMessage(ScreenshotsHelper.SCREEN_SHOTS_SUCCUSS);

        // Waits for the editor to finish before its result code and intent are read.
        idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String url = shadowOf(editor).getResultIntent().getStringExtra("ViewUrl");
        // Passing the URL as the assertion message shows what was returned if it is not under the
        // flow-files path.
        assertTrue(url, url.contains("/files/flow/"));
        byte[] uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = in.readAllBytes();
        }
        // Byte-for-byte equality shows the file reached the server unchanged; decoding it then
        // confirms the red and blue strokes are in the picture.
        assertArrayEquals(Files.readAllBytes(image.toPath()), uploaded);
        Bitmap back = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(RED, back.getPixel(70, 20));
        assertEquals(BLUE, back.getPixel(20, 80));
    }
}
