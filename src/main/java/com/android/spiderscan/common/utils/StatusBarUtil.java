/*
 * Sets the status bar colour or makes the bar transparent over the layout, then picks dark or
 * light bar icons from the brightness of the given colour.
 */
package com.android.spiderscan.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏
 */
public class StatusBarUtil {

    /**
     * 设置状态栏。isTranslucent 为 true 时状态栏透明、内容延伸到状态栏下；为 false 时状态栏为 colorResId 的颜色。
     * 背景色较浅时（Android 6.0 起）状态栏文字和图标为深色，否则为浅色。
     */
    public static void setStatusBar(Activity activity, int colorResId, boolean isTranslucent) {
        // setStatusBarColor needs Lollipop, so older versions and a null activity leave the bar
        // unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorResId);
        // The translucent flag would keep the colour set below from showing, and the bar
        // background is only drawn with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        View decorView = window.getDecorView();
        // Starts from the current flags so that bits not touched here are kept.
        int visibility = decorView.getSystemUiVisibility();
        if (isTranslucent) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            visibility &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses colorResId's colour even in translucent mode: white, with luminance 1.0, gets
            // dark icons, and black, with luminance 0, gets light icons.
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(visibility);
    }
}
