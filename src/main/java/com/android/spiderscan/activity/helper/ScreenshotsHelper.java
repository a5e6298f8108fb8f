/*
 * Captures one frame of the current screen through MediaProjection and saves it as a PNG. The
 * steps must run in order: callScreenshots asks the system for capture permission with request
 * code SCREEN_SHOTS_CALL, the hosting Activity hands the returned Intent to parseData, and
 * doScreenshots mirrors the display into a one-image ImageReader. The optional listener hides
 * views before capture and shows them again when the frame arrives or setup fails. A saved file
 * sends SCREEN_SHOTS_SUCCUSS to the Handler; any other outcome shows a toast. The Context must be
 * an Activity, because it is cast to one.
 */
package com.android.spiderscan.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.android.spiderscan.SpiderViewApplication;
import com.android.spiderscan.common.helper.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ScreenshotsHelper {
    private Context mContext;
    private ImageReader mImageReader;
    private VirtualDisplay mVirtualDisplay;
    /**
     * Permission result saved by parseData and read by doScreenshots.
     */
    private Intent mResultData;
    /**
     * Used for the delayed capture, as the thread for image callbacks, and to report success to
     * its owner.
     */
    private Handler mHandler;
    private String mBulideViewErrorTips = "新建视点失败";
    /**
     * Request code the Activity must match in onActivityResult before calling parseData.
     */
    public static final int SCREEN_SHOTS_CALL = 6000;
    public static final int SCREEN_SHOTS_SUCCUSS = 6001;
    private OnHiddenOrShowViewListener mOnHiddenOrShowViewListener;

    public ScreenshotsHelper(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Only starts the system consent dialog; the result comes back to the Activity, not to this
     * class.
     */
    public void callScreenshots() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = mediaProjectionManager.createScreenCaptureIntent();
        ((Activity) mContext).startActivityForResult(intent, SCREEN_SHOTS_CALL);
    }

    public void parseData(Intent data) {
        if (mOnHiddenOrShowViewListener != null)
            mOnHiddenOrShowViewListener.hidden();

        this.mResultData = data;
        // The 300 ms delay gives the hidden views time to leave the screen before mirroring
        // starts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScreenshots();
            }
        }, 300);
    }


    /**
     * Like parseData(Intent), but capture is scheduled only when isStartSwinkLite is true;
     * otherwise it only hides the views and stores the Intent.
     */
    public void parseData(Intent data,boolean isStartSwinkLite) {
        if (mOnHiddenOrShowViewListener != null)
            mOnHiddenOrShowViewListener.hidden();

        this.mResultData = data;

        if(isStartSwinkLite) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doScreenshots();
                }
            }, 300);
        }
    }

    public void doScreenshots() {
        try {
            final MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // RESULT_OK is passed as a fixed value, so this assumes the user granted the stored
            // permission Intent.
            final MediaProjection mMediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
            // Sized to the screen and limited to one buffered image, which fits acquireLatestImage
            // below.
            mImageReader = ImageReader.newInstance(UIHelper.getScreenWidth((Activity) mContext), UIHelper.getScreenHeight((Activity) mContext), PixelFormat.RGBA_8888, 1);
            // AUTO_MIRROR copies the default display into the reader's surface at the system
            // density.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", UIHelper.getScreenWidth((Activity) mContext), UIHelper.getScreenHeight((Activity) mContext), Resources.getSystem().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {

                @Override
                public void onImageAvailable(ImageReader reader) {
                    if (mOnHiddenOrShowViewListener != null)
                        mOnHiddenOrShowViewListener.show();

                    // When no frame is available, capture is torn down the same way as on success,
                    // and the error toast is shown.
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        reader.close();
                        mMediaProjection.stop();
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                        UIHelper.showToast(mContext, mBulideViewErrorTips);
                        return;
                    }
                    Bitmap bitmap = saveImageToLocal(image);
                    if (bitmap != null) {
                        // The bitmap only signals success and is recycled at once; the PNG on disk
                        // is the real result.
                        bitmap.recycle();
                        mHandler.sendEmptyMessage(SCREEN_SHOTS_SUCCUSS);
                    } else {
                        UIHelper.showToast(mContext, mBulideViewErrorTips);
                    }
                    // Capture resources are released after one frame, so each screenshot needs a
                    // fresh doScreenshots call.
                    reader.close();
                    mMediaProjection.stop();
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }
            }, mHandler);
        } catch (Exception ex) {
            // Views hidden by parseData are restored even when setup throws.
            if (mOnHiddenOrShowViewListener != null)
                mOnHiddenOrShowViewListener.show();
            UIHelper.showToast(mContext, mBulideViewErrorTips);
        }
    }


    /**
     * 将截图保存为本地 PNG 文件
     *
     * @param image 截取的图像
     * @return 保存成功时返回裁剪后的位图，否则返回 null
     */
    private Bitmap saveImageToLocal(Image image) {
        // Rows in the buffer can be wider than the image. With width 1080, pixelStride 4 and
        // rowStride 4352, rowPadding is 32 bytes, or 8 pixels. The bitmap is then 1088 wide and is
        // cropped back to 1080.
        int width = image.getWidth();
        int height = image.getHeight();

        final Image.Plane[] planes = image.getPlanes();
        final ByteBuffer buffer = planes[0].getBuffer();

        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        int rowPadding = rowStride - pixelStride * width;
        // create bitmap
        Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride,
                height, Bitmap.Config.ARGB_8888);
        // This copy works only because the bitmap's width, in pixels, equals the buffer's row
        // stride.
        bmp.copyPixelsFromBuffer(buffer);
        //裁剪
        Bitmap croppedBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
        // Closing the Image returns its buffer to the reader.
        image.close();
        File fileImage = null;
        if (croppedBitmap != null) {
            try {
                String filePath = SpiderViewApplication.getInstance().getAbsolutePath() + "/" +
                        SpiderViewApplication.getInstance().getFileFolder() + "/image";

                File fileDir = new File(filePath);
                if (!fileDir.exists())
                    fileDir.mkdirs();

                // Uses a fixed file name, so each capture overwrites the previous screenshot.
                fileImage = new File(filePath, "Screenshots.png");

                if (!fileImage.exists()) {
                    fileImage.createNewFile();
                }
                try (FileOutputStream out = new FileOutputStream(fileImage)) {
                    croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
            } catch (Exception e) {
                // Any write error clears fileImage, so the caller gets null and shows the failure
                // toast.
                e.printStackTrace();
                fileImage = null;
            }
        }

        return fileImage != null ? croppedBitmap : null;
    }


    /**
     * May stay unset; every use is null-checked.
     */
    public void setOnHiddenOrShowViewListener(OnHiddenOrShowViewListener onHiddenOrShowViewListener) {
        this.mOnHiddenOrShowViewListener = onHiddenOrShowViewListener;
    }

    public interface OnHiddenOrShowViewListener {
        void hidden();

        void show();
    }
}
