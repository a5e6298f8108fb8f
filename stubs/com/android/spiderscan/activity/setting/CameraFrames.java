package com.android.spiderscan.activity.setting;

import android.graphics.Bitmap;

/**
 * 相机取景的替身：扫码界面从这里取取景画面。相机是设备，这里由设置进来的画面来源代替
 * （例如测试或调试时交给它一张二维码图片）；没有来源时取不到画面。
 */
public class CameraFrames {

    /**
     * 画面来源，每次取一帧，暂无画面时返回null
     */
    public interface Source {
        Bitmap nextFrame();
    }

    private static Source sSource;

    public static void setSource(Source source) {
        sSource = source;
    }

    /**
     * 取下一帧画面，没有来源或暂无画面时返回null
     */
    public static Bitmap nextFrame() {
        Source source = sSource;
        return source == null ? null : source.nextFrame();
    }
}
