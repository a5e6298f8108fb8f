/*
 * Provides a base fragment that inflates the layout id from bindLayoutId. It then runs bindViewId,
 * initOther, initData and bindListener in that order, and returns the inflated view.
 */
package com.android.spiderscan.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View mView;

    protected BaseApplication mBaseApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(bindLayoutId(), container, false);
        // Read in onCreateView, where the fragment is attached to its activity.
        mBaseApplication = (BaseApplication) getActivity().getApplication();
        bindViewId();
        initOther();
        initData();
        bindListener();
        return mView;
    }

    /**
     * Searches only this fragment's view, so it works only after onCreateView has set mView.
     */
    protected View findViewById(int id) {
        return mView.findViewById(id);
    }

    protected abstract int bindLayoutId();

    protected abstract void bindViewId();

    protected void initOther() {

    }

    protected abstract void initData();

    protected abstract void bindListener();

}
