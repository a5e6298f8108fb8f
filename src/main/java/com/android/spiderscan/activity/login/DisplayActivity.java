/*
 * Shows a non-looping banner of three guide images and intercepts the back key so the app exits
 * only on a second press within 1.8 seconds. initData copies pics into localImages, and that same
 * list goes both to each page holder and to the banner itself. The back handling keeps the time of
 * the last warning press in mFirstTime.
 */
package com.android.spiderscan.activity.login;

import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.login.holder.LocalImageHolderView;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.ConvenientBannerFrame;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

/**
 * 闪屏界面
 */
public class DisplayActivity extends BaseActivity{

    @BindView(R.id.display_banner)
    ConvenientBannerFrame mDisplayBanner;
    private ArrayList<Integer> localImages=new ArrayList<>();
    private int[] pics={R.mipmap.guide1,R.mipmap.guide2,R.mipmap.guide3};
    /**
     * Starts at zero so the first back press is treated as a warning press.
     */
    private long mFirstTime=0;

    @Override
    protected void bindLayoutId() {
        setSwipeBackEnable(false);
        StatusBarUtil.setStatusBar(this, R.color.white,false);
        setContentView(R.layout.display);
        ButterKnife.bind(this);
    }

    @Override
    protected void bindViewId() {
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData() {
        for (int i = 0; i <pics.length ; i++) {
            localImages.add(pics[i]);
        }
        mDisplayBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView(localImages);
            }

        },localImages)
                .setCanLoop(false)
                .setData(localImages, R.drawable.common_tab_selector_banner_xian,400);
    }
    //双击退出
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of a press counts, so holding the key or releasing it does not
        // count as a second press; returning true stops the default back handling from closing the
        // screen.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK
                &&event.getAction()==KeyEvent.ACTION_DOWN
                &&event.getRepeatCount()==0){
            exitProgrames();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    public void exitProgrames(){
        long now= System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and records about 10000; a press at 11500
        // is 1500 ms later, not over 1800, so the activity finishes and the process is killed.
        if(now-mFirstTime>1800){
            UIHelper.showToast(this,"再按一次退出程序！");
            mFirstTime=System.currentTimeMillis();
        }else{
            finish();//结束程序
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
