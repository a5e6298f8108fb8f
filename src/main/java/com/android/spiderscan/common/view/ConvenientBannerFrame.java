/*
 * Shows one ViewPager page per item in mDatas, builds each page with a holder from mHolderCreator,
 * and keeps a row of indicator ImageViews with the current item's dot selected. When looping, the
 * adapter reports the item count times LOOP_FACTOR and the pager starts in the middle, and
 * toRealPosition folds any pager position back to an item index with modulo. Nothing is shown
 * until setPages supplies a holder creator. Every setter ends in resetPages, which installs a
 * fresh adapter and returns to the first item.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页轮播控件：每条数据一页，页面由holder创建和填充，底部一排页码指示点
 */
public class ConvenientBannerFrame<T> extends FrameLayout {

    // 循环时页数放大的倍数
    private static final int LOOP_FACTOR = 300;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private CBViewHolderCreator mHolderCreator;
    /**
     * Replaced, not copied, by setPages and setData; page positions are indices into it.
     */
    private List<T> mDatas = new ArrayList<>();
    private boolean mIsCanLoop = true;

    public ConvenientBannerFrame(Context context) {
        this(context, null);
    }

    public ConvenientBannerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps the enlarged pager position to an item before selecting its dot.
                selectIndicator(toRealPosition(position));
            }
        });
    }

    /**
     * @param holderCreator 每页新建一个holder
     * @param datas         每条数据一页
     */
    public ConvenientBannerFrame<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas;
        resetPages();
        return this;
    }

    /**
     * 是否循环翻页；不循环时停在最后一页
     */
    public ConvenientBannerFrame<T> setCanLoop(boolean canLoop) {
        mIsCanLoop = canLoop;
        resetPages();
        return this;
    }

    /**
     * @param datas               每条数据一页
     * @param indicatorResId      指示点图片，当前页为selected状态
     * @param indicatorMarginBottom 指示点离底部的距离（px）
     */
    public void setData(List<T> datas, int indicatorResId, int indicatorMarginBottom) {
        mDatas = datas;
        mIndicatorLayout.removeAllViews();
        // 4 dp rounded to pixels: at density 3, (int)(4 * 3 + 0.5) = 12.
        int margin = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
        // One dot per item, so dots and pages share indices.
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView indicator = new ImageView(getContext());
            indicator.setImageResource(indicatorResId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(indicator, params);
        }
        // These are FrameLayout params from the constructor's addView, so the cast holds.
        LayoutParams params = (LayoutParams) mIndicatorLayout.getLayoutParams();
        params.bottomMargin = indicatorMarginBottom;
        mIndicatorLayout.setLayoutParams(params);
        resetPages();
    }

    private void resetPages() {
        // Without a holder creator no page can be built, so the adapter is left unset.
        if (mHolderCreator == null) {
            return;
        }
        // A new adapter makes the pager read the count again after data or looping changes.
        mViewPager.setAdapter(new BannerPagerAdapter());
        // 循环时从中间开始，两个方向都能翻
        int first = isLooping() ? mDatas.size() * (LOOP_FACTOR / 2) : 0;
        // The start is a multiple of the item count, so it maps to item 0: 5 items start at 5 *
        // 150 = 750, and 750 % 5 = 0, matching selectIndicator(0).
        mViewPager.setCurrentItem(first, false);
        selectIndicator(0);
    }

    private boolean isLooping() {
        // A list of one item or none never loops.
        return mIsCanLoop && mDatas.size() > 1;
    }

    private int toRealPosition(int position) {
        // Keeps the modulo from running on an empty list.
        return mDatas.isEmpty() ? 0 : position % mDatas.size();
    }

    private void selectIndicator(int realPosition) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            // A position with no matching dot leaves every dot unselected.
            mIndicatorLayout.getChildAt(i).setSelected(i == realPosition);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping 5 items gives 1500 pages.
            return isLooping() ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int realPosition = toRealPosition(position);
            // A new holder per page, filled with the page's real item index and data.
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), realPosition, mDatas.get(realPosition));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem.
            container.removeView((View) object);
        }
    }
}
