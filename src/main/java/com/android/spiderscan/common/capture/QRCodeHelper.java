/*
 * Turns a text into a black-and-white QR bitmap of the requested size and can stamp a logo over
 * its center. createQRImage has ZXing encode the text into a bit matrix, copies each cell into an
 * ARGB pixel array and builds the bitmap from it. It then hands that bitmap to addLogo, which
 * draws onto the same bitmap in place.
 */
package com.android.spiderscan.common.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeHelper {

    /**
     * 生成 width x height 的二维码图片，logo 不为空时缩放后画在中间；内容为空或生成失败返回 null
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        // Zero or negative sizes would break the pixel array and createBitmap, so these inputs
        // return null before any encoding.
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 中间盖上 logo 后仍可识别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Quiet zone of one module around the code, narrower than the ZXing default of four, so
        // the code fills more of the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major layout: pixel (x, y) sits at y * width + x, matching the stride of width
        // passed to setPixels below.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    /**
     * logo 占二维码宽高的 1/5，居中
     */
    private static void addLogo(Bitmap qrBitmap, Bitmap logo) {
        int qrWidth = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth <= 0 || logoHeight <= 0) {
            return;
        }
        // The smaller ratio keeps the aspect ratio and keeps both sides within a fifth of the
        // code; e.g. a 500x500 code and a 200x100 logo give min(0.5, 1.0) = 0.5, drawn 100x50 at
        // (200, 225).
        float scale = Math.min(qrWidth / 5f / logoWidth, qrHeight / 5f / logoHeight);
        int drawWidth = (int) (logoWidth * scale);
        int drawHeight = (int) (logoHeight * scale);
        int left = (qrWidth - drawWidth) / 2;
        int top = (qrHeight - drawHeight) / 2;
        Canvas canvas = new Canvas(qrBitmap);
        // A null source rect draws the whole logo, scaled into the destination rect; drawing works
        // because createBitmap returned a mutable bitmap.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + drawWidth, top + drawHeight), null);
    }
}
