/*
 * Provides a base for swipe-back activities. onCreate registers the activity on the app's activity
 * stack and then runs a fixed template: layout, views, extra setup, data, then listeners. Each
 * resume after the first calls resumeRefreshData and sends an analytics tracker if a subclass
 * names one. Umeng tracking wraps resume and pause, and finish and startActivity add transition
 * animations.
 */
package com.android.spiderscan.common.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.spiderscan.R;
import com.android.spiderscan.SpiderViewApplication;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.swipeback.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public abstract class BaseActivity extends SwipeBackActivity {

    protected SpiderViewApplication mBaseApplication;
    /**
     * False until the first onResume, which follows onCreate. This lets the first resume be told
     * apart from a return to the activity.
     */
    private boolean mIsResumeFirstInto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackHelper.getAppManager().addActivity(this);
        setSwipeBackEnable(true);
        // 1: left edge
        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        // The cast requires the app's Application class to be SpiderViewApplication.
        mBaseApplication = (SpiderViewApplication) this.getApplication();

        // The order matters: the layout must exist before views are found, and data is loaded
        // before listeners are bound.
        bindLayoutId();
        bindViewId();
        initOther();
        initData();
        bindListener();
    }

    protected String analyticsActivityName() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the most recent task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String activityClassName = runningTaskInfos.get(0).topActivity.getClassName();
        return activityClassName;
    }

    protected abstract void bindLayoutId();

    protected abstract void bindViewId();

    protected void initOther() {
    }

    protected abstract void initData();

    protected abstract void bindListener();

    protected void resumeRefreshData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume skips resumeRefreshData because onCreate has just loaded the data.
        // Later resumes, such as a return from another screen, refresh it.
        if (mIsResumeFirstInto) {
            resumeRefreshData();
        }
        else {
            mIsResumeFirstInto = true;
        }
        // Only subclasses that return a non-empty name from getAnalyticsTracker send a tracker.
        if (!TextUtils.isEmpty(getAnalyticsTracker())) {
            mBaseApplication.sendDefaultTracker(getAnalyticsTracker());
        }
        MobclickAgent.onResume(this);

    }

    protected String getAnalyticsTracker() {
        return "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Removed from the stack after super.finish, which balances the add in onCreate.
        ActivityStackHelper.getAppManager().removeActivity(this);
        overridePendingTransition(0, R.anim.out_from_right);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity call from a subclass gets the enter animation.
        overridePendingTransition(R.anim.in_from_left, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to Umeng so that share or login flows started from this activity
        // get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
}
