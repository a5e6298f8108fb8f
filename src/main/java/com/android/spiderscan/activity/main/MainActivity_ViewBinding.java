/*
 * Butter Knife view binding for MainActivity: it finds the bottom menu RadioGroup in a source view
 * and assigns it to the Activity's mainTabRgMenu field, and unbind clears that field and drops the
 * target. Calling unbind a second time throws IllegalStateException.
 */
package com.android.spiderscan.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

/**
 * 主页的视图绑定：底部菜单
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the window's decor view, so setContentView must already have run, or the
        // required view lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mainTabRgMenu = Utils.findRequiredViewAsType(source, R.id.main_tab_rg_menu, "field 'mainTabRgMenu'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mainTabRgMenu = null;
    }
}
