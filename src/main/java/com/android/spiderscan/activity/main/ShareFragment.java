/*
 * Shows the share screen: a title bar with a popup button on the right, and two tabs that swap
 * content fragments inside share_tab_content. bindViewId must bind the views before touching them.
 * It then sets up the title bar and registers both tab fragments with a FragmentBuilder, showing
 * the first. bindListener maps radio button checks to the same tab indices, and the status bar is
 * set to white on each resume.
 */
package com.android.spiderscan.activity.main;

import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.share.ShareTabNewFragment;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.FragmentBuilder;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.NavBarListPopupWindowNew2;

/**
 * 分享
 */

public class ShareFragment extends BaseFragment{

    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.common_v_line)
    View commonVLine;
    @BindView(R.id.share_tab_rg_menu)
    RadioGroup shareTabRgMenu;
    /**
     * Holds both tab fragments. It is created in bindViewId and used by the radio listener, which
     * needs it to be non-null.
     */
    private FragmentBuilder mFragmentBuilder;

    @Override
    protected int bindLayoutId() {
        return R.layout.share_fragment;
    }

    @Override
    protected void bindViewId() {
        // Fills the @BindView fields from mView; every view call below depends on this running
        // first.
        ButterKnife.bind(this, mView);

        commonBtnBack.setVisibility(View.GONE);
        commonVLine.setVisibility(View.GONE);
        commonTxtTitle.setText("分享");

        //右上角的选项
        commonBtnRight.setVisibility(View.VISIBLE);
        commonBtnRight.setImageResource(R.mipmap.navbar_icon_add);
        // The popup is built around the right button and is not kept in a field.
        new NavBarListPopupWindowNew2(getActivity(), commonBtnRight);

        mFragmentBuilder = new FragmentBuilder(getActivity(), R.id.share_tab_content);
        mFragmentBuilder.registerFragement("文件", ShareTabNewFragment.newInstance("0"));
        mFragmentBuilder.registerFragement("视点", ShareTabNewFragment.newInstance("1"));
        // Index 0 matches the first registration, the 文件 tab, so that tab opens by default.
        mFragmentBuilder.switchFragment(0);
    }

    @Override
    protected void bindListener() {
        shareTabRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Any other checked id leaves the current tab unchanged.
                switch (i) {
                    case R.id.share_tab_rb_1:
                        mFragmentBuilder.switchFragment(0);
                        break;
                    case R.id.share_tab_rb_2:
                        mFragmentBuilder.switchFragment(1);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);
    }
}
