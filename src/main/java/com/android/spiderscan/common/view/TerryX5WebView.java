/*
 * A Tencent X5 SDK WebView subclass that adds only a context constructor.
 */
package com.android.spiderscan.common.view;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * 网页界面使用的X5内核WebView，创建后由BaseWebViewActivity统一配置
 */
public class TerryX5WebView extends WebView {

    public TerryX5WebView(Context context) {
        super(context);
    }
}
