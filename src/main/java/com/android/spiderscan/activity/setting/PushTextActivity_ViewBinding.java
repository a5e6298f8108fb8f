/*
 * Fills the five view fields of a PushTextActivity from its layout and nulls them again on unbind.
 * Lookups run against the given source view, or against the activity window's decor view when only
 * the activity is passed, and a second unbind throws.
 */
package com.android.spiderscan.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.spiderscan.R;

/**
 * @ClassName: PushTextActivity_ViewBinding
 * @Description: 通知消息
 */
public class PushTextActivity_ViewBinding implements Unbinder {
    private PushTextActivity target;

    @UiThread
    public PushTextActivity_ViewBinding(PushTextActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PushTextActivity_ViewBinding(PushTextActivity target, View source) {
        this.target = target;
        // Each lookup finds the view by id under source and casts it to the given class;
        // ButterKnife throws if the view is absent, and the quoted field name only labels that
        // error.
        target.mCommonBtnBack = Utils.findRequiredViewAsType(source, R.id.common_btn_back, "field 'mCommonBtnBack'", ImageButton.class);
        target.mCommonTxtTitle = Utils.findRequiredViewAsType(source, R.id.common_txt_title, "field 'mCommonTxtTitle'", TextView.class);
        target.mPushTextTxtTitle = Utils.findRequiredViewAsType(source, R.id.push_text_txt_title, "field 'mPushTextTxtTitle'", TextView.class);
        target.mPushTextTxtDesc = Utils.findRequiredViewAsType(source, R.id.push_text_txt_desc, "field 'mPushTextTxtDesc'", TextView.class);
        target.mPushTextTxtText = Utils.findRequiredViewAsType(source, R.id.push_text_txt_text, "field 'mPushTextTxtText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushTextActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the view fields makes any later unbind hit the exception above
        // instead of touching the activity again.
        this.target = null;

        target.mCommonBtnBack = null;
        target.mCommonTxtTitle = null;
        target.mPushTextTxtTitle = null;
        target.mPushTextTxtDesc = null;
        target.mPushTextTxtText = null;
    }
}
