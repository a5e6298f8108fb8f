/*
 * Keeps a process-wide list of live activities in opening order, so screens can be finished by
 * instance, by class or all at once. The single instance is created lazily under the class lock.
 * Screens join through addActivity and leave through removeActivity. The finish methods take
 * entries out before calling finish, and AppExit finishes everything and then kills the process.
 */
package com.android.spiderscan.common.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 界面栈管理：所有基类界面在创建时入栈，结束时出栈
 */
public class ActivityStackHelper {

    private static ActivityStackHelper mInstance;
    /**
     * Entries are strong references; an activity stays here until removeActivity, finishActivity
     * or finishAllActivity takes it out.
     */
    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivityStackHelper() {
    }

    /**
     * 单例
     */
    public static synchronized ActivityStackHelper getAppManager() {
        if (mInstance == null) {
            mInstance = new ActivityStackHelper();
        }
        return mInstance;
    }

    /**
     * 添加界面到栈顶，已在栈中的不重复添加
     */
    public void addActivity(Activity activity) {
        // contains compares with equals, so each activity is held at most once and a second add is
        // ignored.
        if (activity != null && !mActivityStack.contains(activity)) {
            mActivityStack.add(activity);
        }
    }

    /**
     * 从栈中移除界面（不结束它）
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
        }
    }

    /**
     * 当前栈，栈底是最早打开的界面
     */
    public Stack<Activity> getActivityStack() {
        return mActivityStack;
    }

    /**
     * 结束指定的界面
     */
    public void finishActivity(Activity activity) {
        if (activity == null) return;
        mActivityStack.remove(activity);
        // A screen that is already finishing is only dropped from the stack, so calling this twice
        // does nothing further.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 结束指定类的所有界面
     */
    public void finishActivity(Class<?> cls) {
        // A copy is walked, because finish() of the base screens removes them from the stack.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有界面
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivityStack);
        // Clearing before finishing means removeActivity calls made by the finishing screens find
        // nothing, and the loop walks its own copy.
        mActivityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束所有界面并结束进程
     */
    public void AppExit(Context context) {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
