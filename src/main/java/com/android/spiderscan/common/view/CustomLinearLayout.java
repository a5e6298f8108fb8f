/*
 * A container that swaps its normal content for state views: a loading animation, a generic
 * failure page, a no-network page, a no-data page, and a no-content page that counts down and then
 * closes the Activity. init inflates all of these once and keeps them detached. Most show methods
 * remove the loading view, hide the ordinary children except those tagged as header, and add the
 * wanted state view at full size at the end. Retry taps on the failure and no-network pages go to
 * the registered OnReloadListener. showAllChildView removes the loading view and makes every
 * remaining child visible.
 */
package com.android.spiderscan.common.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.CountDownHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.SystemUtil;

public class CustomLinearLayout extends LinearLayout {
    private View mOnLoadView;
    private View mOnFailView;
    protected TextView mTxtLoad;
    protected TextView mTxtNoHasStr;
    protected TextView mTxtNoDataStr;
    protected TextView mTxtNoData;
    protected TextView mTxtNoNetWorkStr;
    protected TextView mTxtNoNetWork;
    protected TextView mTxtLoadStr;
    private RelativeLayout mLlLoadFailNoNetwork;
    private RelativeLayout mLlLoadFailNoData;
    private View mVgLoadDataFailNoHas;
    private CountDownHelper mCountDownBuilder;
    private OnReloadListener mOnReloadListener;
    private ImageView mIvStart;
    private Context mContext;

    public void startOnLoadView() {
        // The failure view is taken out first, so going back to loading never leaves it on screen.
        // The load view is added only if it is absent, so repeated calls do not stack it.
        removeChildView(mOnFailView);
        hideAllChildView();
        if (isContainsChildView(mOnLoadView) == false)
        {
            addChildView(mOnLoadView);
        }
    }
    private void hideAllChildView() {
        for (int index = 0; index < this.getChildCount(); index++)
        {
            View view = getChildAt(index);
            // String.valueOf turns a missing tag into the text null, so untagged children are
            // hidden. Only children whose tag text contains header stay visible.
            String tagStr = String.valueOf(view.getTag());
            if (!tagStr.contains("header")) {
                view.setVisibility(GONE);
            }
        }
    }

    public void hideAllView() {
        // Unlike hideAllChildView, this also hides header-tagged children and any state view that
        // is attached.
        for (int index = 0; index < this.getChildCount(); index++)
        {
            View view = getChildAt(index);
            view.setVisibility(GONE);
        }
    }

    public void showAllChildView() {
        // Only the loading view is removed. Every other child, including a failure view that is
        // still attached, is made visible.
        removeChildView(mOnLoadView);
        for (int index = 0; index < this.getChildCount(); index++)
        {
            getChildAt(index).setVisibility(VISIBLE);
        }
    }

    public void addChildView(View view)
    {
        // Every state view fills the container at full width and height.
        addView(view, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void removeChildView(View view)
    {
        boolean flag = isContainsChildView(view);
        if (flag == true) {
            this.removeView(view);
        }
    }

    public void showOnFailView(View view) {
        removeChildView(mOnLoadView);
        addChildView(view);
    }

    public void showOnFailView() {
        removeChildView(mOnLoadView);
        // Removing before adding keeps a single copy and moves it to the end. Ordinary children
        // are not hidden here.
        removeChildView(mOnFailView);
        addChildView(mOnFailView);
    }

    public void showOnFailNoHasView() {
        // Starts the countdown with 5. The callbacks set in init refresh the message on each tick
        // and finish the Activity at the end.
        mCountDownBuilder.Run(5);
        removeChildView(mOnLoadView);
        removeChildView(mVgLoadDataFailNoHas);
        hideAllChildView();
        addChildView(mVgLoadDataFailNoHas);
    }

    public void showOnFailNoNetworkView() {
        removeChildView(mOnLoadView);
        removeChildView(mLlLoadFailNoNetwork);
        hideAllChildView();
        addChildView(mLlLoadFailNoNetwork);
    }

    public void showOnFailNoDataView() {
        removeChildView(mOnLoadView);
        removeChildView(mLlLoadFailNoData);
        hideAllChildView();
        addChildView(mLlLoadFailNoData);
    }

    public void removeOnLoadView() {
        removeChildView(mOnLoadView);
    }

    /**
     * Compares by identity, so it answers whether this exact instance is a direct child.
     */
    private boolean isContainsChildView(View view) {
        boolean flag = false;
        for (int index = 0; index < this.getChildCount(); index++)
        {
            View childView = getChildAt(index);
            if (childView == view)
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void init(final Context context) {
        mContext = context;
        mOnLoadView= LayoutInflater.from(context).inflate(R.layout.common_default_start, null);
        mIvStart = (ImageView)mOnLoadView.findViewById(R.id.default_start_image);
        // The context must be an Activity for this cast and the one in onFinished. Image sizes
        // follow the screen width: at 1080 px the loading image is 648 px wide and 648 / 2.1 = 308
        // px high after truncation.
        int width = UIHelper.getScreenWidth((Activity)context);
        UIHelper.setLayoutParams(mIvStart, (int) (0.6*width), (int) ((0.6*width)/2.1));
        GlideHelper.loadLocalGif(context, R.mipmap.icon_load_gif, mIvStart);

        mLlLoadFailNoNetwork = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_default_load_no_network, null);
        mTxtNoNetWorkStr = (TextView) mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_txt_str);
        mTxtNoNetWork = (TextView) mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_txt_load);
        ImageView noNetworkImg = (ImageView) mLlLoadFailNoNetwork.findViewById(R.id.default_load_no_network_iv_image);
        UIHelper.setLayoutParams(noNetworkImg, (int)(0.5466*width), (int)(0.40523924*width + 0.00001*width));
        mTxtNoNetWork.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry tap does nothing until setOnReloadListener has been called.
                if (mOnReloadListener != null) {
                    mOnReloadListener.onReload();
                }
            }
        });

        mLlLoadFailNoData = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.common_default_load_no_data,null);
        mTxtNoDataStr = (TextView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_str);
        mTxtNoData = (TextView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_txt_load);
        ImageView noDataImg =  (ImageView) mLlLoadFailNoData.findViewById(R.id.default_load_no_data_iv_image);
        UIHelper.setLayoutParams(noDataImg, (int)(0.5466*width), (int)(0.40523924*width + 0.00001*width));

        mOnFailView=LayoutInflater.from(context).inflate(R.layout.common_default_load_fail, null);
        mOnFailView.setVisibility(View.VISIBLE);
        mTxtLoad = (TextView)mOnFailView.findViewById(R.id.default_load_txt_load);
        mTxtLoad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnReloadListener != null) {
                    mOnReloadListener.onReload();
                }
            }
        });

        mVgLoadDataFailNoHas = LayoutInflater.from(context).inflate(R.layout.common_default_load_no_has, null);
        mVgLoadDataFailNoHas.setVisibility(View.VISIBLE);

        mTxtNoHasStr = (TextView) mVgLoadDataFailNoHas.findViewById(R.id.default_load_txt_no_has_str);

        mCountDownBuilder = new CountDownHelper(new CountDownHelper.OnCountRunning() {
            @Override
            public void onRuning(long ms) {
                // Each tick writes the remaining value into the no-content page as formatted HTML.
                mTxtNoHasStr.setText(Html.fromHtml("页面在<font color='#893E20'>" + ms + "</font>秒后自动跳转到上一页"));
            }
            // When the countdown ends, the hosting Activity is finished.
            @Override
            public void onFinished() {
                ((Activity)context).finish();
            }
        });
    }

    public CustomLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /*
    * 加载失败接口监听器
    * */
    public interface OnReloadListener {
        /**
         * Called from the retry controls on the generic failure page and the no-network page.
         */
        void onReload();
    }

    public boolean isNetworkConnected() {
        return SystemUtil.isNetworkConnected(mContext);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        // Replaces any earlier listener. Passing null turns the retry controls into no-ops.
        mOnReloadListener = onReloadListener;
    }
}
