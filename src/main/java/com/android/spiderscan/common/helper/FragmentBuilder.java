/*
 * Switches fragments inside one container using hide and show rather than replace, so each
 * fragment keeps its view and state. registerFragement records each fragment with a tag and an
 * added flag, and reuses a fragment the manager has restored. switchFragment hides every added
 * fragment except the target, then shows or adds the target, all in one transaction.
 */
package com.android.spiderscan.common.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 在一个容器里切换多个 Fragment：按注册顺序编号，切换时隐藏其他、显示目标（首次显示时添加）
 */
public class FragmentBuilder {

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTags = new ArrayList<>();
    /**
     * Kept in step with mFragments and mTags by index; an entry is true once its fragment is in
     * the manager, either restored or added by switchFragment.
     */
    private final List<Boolean> mAdded = new ArrayList<>();

    public FragmentBuilder(FragmentActivity activity, int containerId) {
        this.mFragmentManager = activity.getSupportFragmentManager();
        this.mContainerId = containerId;
    }

    /**
     * 注册一个 Fragment，编号为注册顺序
     */
    public void registerFragement(String title, Fragment fragment) {
        // The tag carries the container id, so builders sharing one manager keep apart.
        String tag = mContainerId + ":" + title;
        // After the activity is recreated the manager already holds the restored fragment.
        Fragment restored = mFragmentManager.findFragmentByTag(tag);
        // E.g. container id 100 and title "home" give the tag "100:home"; when a fragment with
        // that tag is found, it is used and the passed one is dropped.
        mFragments.add(restored != null ? restored : fragment);
        mTags.add(tag);
        mAdded.add(restored != null);
    }

    /**
     * 显示第 index 个 Fragment，其他的隐藏
     */
    public void switchFragment(int index) {
        // An index out of range is ignored, and no transaction is started.
        if (index < 0 || index >= mFragments.size()) return;
        Fragment target = mFragments.get(index);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i != index && mAdded.get(i)) {
                transaction.hide(mFragments.get(i));
            }
        }
        if (mAdded.get(index)) {
            transaction.show(target);
        } else {
            transaction.add(mContainerId, target, mTags.get(index));
            mAdded.set(index, true);
        }
        // Allows a commit after onSaveInstanceState, at the cost that this switch may be lost when
        // the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
