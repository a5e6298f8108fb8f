/*
 * Supplies ViewPager tabs, building one FileTabFragment per tab up front from the matching status
 * value and taking each title from the tab array. notifyDataSetChanged and getItemPosition
 * together make the next refresh report every current page as removed, so the pager rebuilds them.
 * setPrimaryItem records the visible fragment for getCurrentFragment.
 */
package com.android.spiderscan.activity.file.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.spiderscan.activity.file.FileTabFragment;

public class FileTabPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;
    private int mChildCount;
    private Fragment currentFragment;
    private String[] mTabArrs = null;
    private String[] mStatus = null;

    public FileTabPagerAdapter(FragmentManager fm, String[] tabArrs, String[] status) {
        super(fm);
        mStatus = status;
        mTabArrs = tabArrs;

        // status needs at least as many entries as tabArrs, or the loop indexes past its end;
        // getItem then returns these same instances each time.
        mFragments = new Fragment[mTabArrs.length];
        for (int i = 0; i < mTabArrs.length; i++) {
            mFragments[i] = FileTabFragment.newInstance(mStatus[i]);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mTabArrs.length;
    }

    @Override
    public void notifyDataSetChanged() {
        // Arms a countdown equal to the tab count for the getItemPosition calls that follow.
        this.mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 tabs, the next 3 calls return POSITION_NONE so each page is dropped and re-added;
        // later calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabArrs[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Stays null until the pager first sets a primary item.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    // 获取当前选中的Fragment
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
