/*
 * Provides a base for AutoLayout fragment activities. It registers each instance on the activity
 * stack and runs a fixed setup: layout, views, listeners, fragments, extra setup, then data.
 */
package com.android.spiderscan.common.base;

import android.os.Build;
import android.os.Bundle;

import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.OrientationHelper;
import com.zhy.autolayout.AutoLayoutActivity;

public abstract class BaseFragmentActivity extends AutoLayoutActivity {

    protected BaseApplication mBaseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API 26 and only for translucent or floating activities,
        // OrientationHelper.fixOrientation is called. It is called before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && OrientationHelper.isTranslucentOrFloating(this)) {
            OrientationHelper.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        ActivityStackHelper.getAppManager().addActivity(this);
        mBaseApplication = (BaseApplication) getApplication();
        // Unlike BaseActivity, listeners are bound before fragments and data, so the listeners
        // exist before initFragments and initData run.
        bindLayoutId();
        bindViewId();
        bindListener();
        initFragments();
        initOther();
        initData();
    }

    protected abstract void bindLayoutId();

    protected abstract void bindViewId();

    protected void initOther() {

    }

    protected abstract void bindListener();

    protected abstract void initFragments();

    protected abstract void initData();

}
