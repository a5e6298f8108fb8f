/*
 * Finds the list and the confirm button of LinkModel3DListActivity1111 in a view tree by id,
 * throwing when either is missing or of the wrong type, and nulls both fields again on unbind.
 */
package com.android.spiderscan.activity.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

public class LinkModel3DListActivity1111_ViewBinding implements Unbinder {
    private LinkModel3DListActivity1111 target;

    @UiThread
    public LinkModel3DListActivity1111_ViewBinding(LinkModel3DListActivity1111 target) {
        // Searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LinkModel3DListActivity1111_ViewBinding(LinkModel3DListActivity1111 target, View source) {
        this.target = target;

        target.mLinkModel3dLvList = Utils.findRequiredViewAsType(source, R.id.link_model3d_lv_list, "field 'mLinkModel3dLvList'", ListView.class);
        target.mLinkModel3dBtnOk = Utils.findRequiredViewAsType(source, R.id.link_model3d_btn_ok, "field 'mLinkModel3dBtnOk'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LinkModel3DListActivity1111 target = this.target;
        // A second unbind throws, because the target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLinkModel3dLvList = null;
        target.mLinkModel3dBtnOk = null;
    }
}
