/*
 * Loads images into ImageViews through Glide, behind one shared guard. Each method first checks
 * canLoad and then builds its request from Glide.with(context). The network loads show
 * defaultResId while loading and on error, and cache to disk. The methods differ in how they scale
 * and show the result: fitted inside the view, center-cropped with a cross-fade, center-cropped
 * into a circle, or played as a GIF from a resource.
 */
package com.android.spiderscan.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 图片加载（Glide）
 */
public class GlideHelper {

    /**
     * 加载网络图片，完整显示；加载中和失败时显示 defaultResId
     */
    public static void loadNetWorkImage(Context context, ImageView imageView, String url, int defaultResId) {
        if (!canLoad(context)) return;
        // Glide.with(context) ties the load to that activity's lifecycle, so it stops when the
        // screen is destroyed.
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载网络缩略图，居中裁剪填满控件；加载中和失败时显示 defaultResId
     */
    public static void loadNetWorkImageCustom(Context context, ImageView imageView, String url, int defaultResId) {
        if (!canLoad(context)) return;
        Glide.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * 加载网络图片为圆形（头像）；加载中和失败时显示 defaultResId
     */
    public static void loadNetWorkImageRound(Context context, final ImageView imageView, String url, int defaultResId) {
        if (!canLoad(context)) return;
        // The callback builds its drawable from the application context's resources.
        final Context appContext = context.getApplicationContext();
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(defaultResId)
                .error(defaultResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(appContext.getResources(), resource);
                        // setCircular clips to a circle whose diameter is the bitmap's shorter
                        // side, and the centerCrop above fills the view first.
                        drawable.setCircular(true);
                        imageView.setImageDrawable(drawable);
                    }
                });
    }

    /**
     * 加载本地 GIF 资源并播放
     */
    public static void loadLocalGif(Context context, int resId, ImageView imageView) {
        if (!canLoad(context)) return;
        Glide.with(context)
                .load(resId)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * Glide refuses to start a load for a destroyed activity.
     */
    private static boolean canLoad(Context context) {
        if (context == null) return false;
        // Non-activity contexts, such as the application, always pass; Activity.isDestroyed exists
        // from API 17 on.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }
}
