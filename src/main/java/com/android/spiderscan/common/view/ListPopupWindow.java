/*
 * A full-width drop-down that lists PopupImageBean names under an anchor view and reports the
 * chosen name. The constructor builds the adapter and the content, and hooks the anchor's click to
 * show the popup. init then applies the window settings. Picking an item marks it as the only
 * checked entry, passes its name to the callback and dismisses the popup. A tap on the backdrop
 * only dismisses it.
 */
package com.android.spiderscan.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.PopupListAdapter;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import java.util.List;

public class ListPopupWindow extends PopupWindow {
    private View mConvertView;
    public ListPopupWindow(final Context context, View v, List<PopupImageBean> popupImageBeanList, final OnClickCallbackListener listener) {

        final PopupListAdapter mTextAdaper = new PopupListAdapter(context);
        mTextAdaper.setList(popupImageBeanList);
        mConvertView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.text_list_listview, null);

        mConvertView.findViewById(R.id.text_list_top_line).setVisibility(View.VISIBLE);
        final View listContainer = mConvertView.findViewById(R.id.text_list_view);
        // This container is the backdrop behind the list, and tapping it closes the popup.
        listContainer.setBackground(new ColorDrawable(0x90000000));
        listContainer.setVisibility(View.VISIBLE);

        listContainer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
            }
        });
        ListView listView = (ListView) mConvertView
                .findViewById(R.id.text_list_lv_list);
        listView.setBackgroundColor(context.getColor(R.color.white));
        listView.setDivider(new ColorDrawable(context.getColor(R.color.grey_e5)));
        listView.setDividerHeight(UIHelper.dip2px(context, 0.5f));

        listView.setAdapter(mTextAdaper);
        listView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<PopupImageBean> list = mTextAdaper.getList();
                for (int index = 0; index < list.size(); index++) {
                    // Exactly one entry ends up checked, the tapped position i, and all the others
                    // are cleared.
                    list.get(index).setCheck(index == i);
                }
                mTextAdaper.setList(list);
                mTextAdaper.notifyDataSetChanged();
                // The callback is optional. With a null listener the checks are still updated and
                // the popup still dismisses.
                if (listener != null)
                {
                   listener.callback(list.get(i).getName());
                }
                dismiss();
            }
        });
        // Replaces any click listener the anchor already had. Each tap on the anchor shows the
        // popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // Stretch the popup from below the anchor to the bottom of the screen
                    Rect visibleFrame = new Rect();
                    view.getGlobalVisibleRect(visibleFrame);
                    int height = UIHelper.getStatusBarHeight(context);
                    int heightPix = view.getResources().getDisplayMetrics().heightPixels;
                    // For example, a 1920 px screen, an anchor bottom of 400 and a 60 px status
                    // bar give 1920 - 400 + 60 = 1580 px.
                    int popupHeight = heightPix - visibleFrame.bottom +  height;
                    setHeight(popupHeight);
                    showAsDropDown(view);
                } else {
                    // Below API 24 the WRAP_CONTENT height set in init is kept.
                    showAsDropDown(view);
                }
            }
        });



        init();

    }

    private void init() {
        setContentView(mConvertView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside or the back key dismiss the
        // popup. Animation style 0 turns off the show and hide animations.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(0);
        if (getBackground() != null) {
            // mutate gives this popup its own drawable state, so zeroing the alpha does not affect
            // other users of the same drawable.
            getBackground().mutate().setAlpha(0);
        }
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(16);
    }

    public interface OnClickCallbackListener {
        void callback(String value);
    }
}
