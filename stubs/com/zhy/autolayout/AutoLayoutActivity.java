// Stand-in for com.zhy:autolayout, which no served registry provides. The library scales layouts
// to the design size; here the layouts are used as written, so this is a plain FragmentActivity.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

/**
 * 屏幕适配的Activity基类
 */
public class AutoLayoutActivity extends FragmentActivity {
}
