/*
 * Writes a bitmap into an image folder and asks the media scanner to index it. getFileName
 * supplies a name from the current time in milliseconds. saveBitmapToFile takes the folder from
 * BaseApplication when an instance exists, and otherwise from the app's private files directory.
 * It picks the encoding from the name's extension and deletes the partial file on any failure.
 */
package com.android.spiderscan.common.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.android.spiderscan.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class BitmapHelper {

    /**
     * 生成图片文件名（按时间命名，PNG）
     */
    public static String getFileName() {
        return System.currentTimeMillis() + ".png";
    }

    /**
     * 保存图片到 <存储根目录>/<应用目录>/image/name，并通知相册扫描。
     * name 以 .png 结尾时存为 PNG，否则存为 JPEG。失败返回 null。
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        if (bitmap == null || name == null || name.isEmpty()) return null;
        BaseApplication application = BaseApplication.getInstance();
        // With no application instance the image goes under the app's internal files directory
        // instead.
        File dir = application != null
                ? new File(application.getAbsolutePath() + "/" + application.getFileFolder() + "/image")
                : new File(context.getFilesDir(), "image");
        if (!dir.exists() && !dir.mkdirs()) return null;

        File file = new File(dir, name);
        // The extension check ignores case, so "A.PNG" is stored as PNG; any other name, ".jpg"
        // included, becomes JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 matters only for JPEG, since PNG is lossless. When compress fails, the
            // stream is closed and set to null so finally does not close it again, and the partial
            // file is deleted.
            if (!bitmap.compress(format, 100, out)) {
                out.close();
                out = null;
                file.delete();
                return null;
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        // 通知相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
