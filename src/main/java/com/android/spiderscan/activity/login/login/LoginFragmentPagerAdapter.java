/*
 * Supplies the two login tabs to a ViewPager: position 0 builds a LoginPhoneFragment and position
 * 1 a LoginAccoutFragment, a new one on each getItem call.
 */
package com.android.spiderscan.activity.login.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.spiderscan.common.base.BaseFragment;

public class LoginFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount and getPageTitle both read this array, so a new tab needs a title here and a
     * matching case in getItem.
     */
    String[] mTabArrs = {"验证码登录", "密码登录"};

    public LoginFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new LoginPhoneFragment();//验证码登录
                break;
            case 1:
                fragment = new LoginAccoutFragment();//账号密码登录
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mTabArrs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabArrs[position];
    }
}
