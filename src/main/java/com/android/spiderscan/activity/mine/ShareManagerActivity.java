package com.android.spiderscan.activity.mine;

import android.support.v4.app.FragmentManager;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.ShareFragment;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.utils.StatusBarUtil;

/**
 * 分享管理：承载分享页（文件/视点两个分享列表）
 */
public class ShareManagerActivity extends BaseActivity {

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_share_manager);
    }

    @Override
    protected void bindViewId() {
    }

    @Override
    protected void initData() {
        // The fragment's tabs go into its own share_tab_content through this activity's fragment
        // manager. After a recreation the manager already holds the restored fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.share_manager_fl_content) == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.share_manager_fl_content, new ShareFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void bindListener() {
    }
}
