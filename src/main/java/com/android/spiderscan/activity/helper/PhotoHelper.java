/*
 * Lets the user pick an avatar from the camera or the gallery, crops it to a 300x300 square
 * through the system crop Activity, and copies the result into the app's image folder. The host
 * Activity drives the steps from its onActivityResult: after code 100 it calls crop(), after 200
 * it calls choose() with the returned Uri, and after 300 it calls path(). Camera and crop output
 * go to new MediaStore entries held in mPhotoUri and mCropUri. Because of this, the steps must be
 * called in that order on the same helper instance.
 */
package com.android.spiderscan.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像选取：拍照（请求码 100）或相册选图（200），再裁剪为正方形（300），path() 为裁剪结果文件
 */
public class PhotoHelper {
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 200;
    private static final int REQUEST_CROP = 300;

    private Activity mActivity;
    private PermissionHelper mPermissionHelper;
    /**
     * Built on the first show and reused afterwards, so its three rows are created only once.
     */
    private PopupWindow mPopupWindow;
    private Uri mPhotoUri;
    private Uri mCropUri;

    public PhotoHelper(Activity activity) {
        this.mActivity = activity;
        this.mPermissionHelper = new PermissionHelper(activity);
    }

    /**
     * 底部弹出：拍照、从相册选择、取消
     */
    public void show(View v) {
        if (mPopupWindow == null) {
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.addView(createItem("拍照", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    // When the permission is missing, the listener is set after getPermission;
                    // this still works because PermissionHelper delivers its result later on the
                    // main thread. A refusal does nothing here, since no negative listener is set.
                    if (mPermissionHelper.hasPermission(Manifest.permission.CAMERA)) {
                        takePhoto();
                    } else {
                        mPermissionHelper.getPermission(Manifest.permission.CAMERA);
                        mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted() {
                                takePhoto();
                            }
                        });
                    }
                }
            }));
            layout.addView(createItem("从相册选择", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startForResult(intent, REQUEST_ALBUM);
                }
            }));
            layout.addView(createItem("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            }));
            // The transparent background together with setOutsideTouchable lets a tap outside the
            // popup dismiss it.
            mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 拍照返回后裁剪照片
     */
    public void crop() {
        // Does nothing if this instance has not yet started the camera.
        if (mPhotoUri != null) {
            crop(mPhotoUri);
        }
    }

    /**
     * 相册选图返回后裁剪所选图片
     */
    public void choose(Uri uri) {
        crop(uri);
    }

    /**
     * 裁剪结果保存到应用图片目录，返回文件路径；失败返回 null
     */
    public String path() {
        if (mCropUri == null) {
            return null;
        }
        // The image folder lies under the app's root path and file folder; if it cannot be
        // created, the Activity's cache directory is used instead.
        File dir = new File(BaseApplication.getInstance().getAbsolutePath() + "/"
                + BaseApplication.getInstance().getFileFolder() + "/image");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = mActivity.getCacheDir();
        }
        // The timestamp in the name means each call writes a new file rather than overwriting the
        // last one.
        File file = new File(dir, "header_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(mCropUri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void takePhoto() {
        // A new MediaStore entry is made for every photo taken.
        mPhotoUri = newImageUri("photo_");
        if (mPhotoUri == null) {
            UIHelper.showToast(mActivity, "无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        // The write grant lets the camera app write into the MediaStore Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startForResult(intent, REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        mCropUri = newImageUri("crop_");
        if (mCropUri == null) {
            UIHelper.showToast(mActivity, "无法保存图片");
            return;
        }
        // If no app handles this action, startForResult shows a toast instead of crashing.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect 1:1 and output 300x300; with return-data false, the image is written to mCropUri
        // rather than returned inside the result Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        intent.putExtra("outputFormat", "JPEG");
        startForResult(intent, REQUEST_CROP);
    }

    /**
     * 在媒体库中新建一张图片，作为相机或裁剪的输出位置
     */
    private Uri newImageUri(String prefix) {
        ContentValues values = new ContentValues();
        // The display name is the prefix plus the current time in milliseconds, for example
        // "crop_" followed by the millis and ".jpg".
        values.put(MediaStore.Images.Media.DISPLAY_NAME, prefix + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A failed insert, whether it throws or returns null, becomes null, and both callers then
        // show a toast.
        try {
            return mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        try {
            // A missing handler shows a toast, so the caller gets no result and no exception.
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            UIHelper.showToast(mActivity, "没有可用的应用");
        }
    }

    private TextView createItem(String text, View.OnClickListener listener) {
        TextView textView = new TextView(mActivity);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        // Each row is 50dp high, converted to pixels for this device.
        int height = UIHelper.dip2px(mActivity, 50);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        textView.setOnClickListener(listener);
        return textView;
    }
}
