/*
 * Feeds a popup's list with PopupImageBean items, showing each item's name and a check mark only
 * on items whose isCheck is true. Rows are inflated from popup_window_list_item on first use and
 * reused afterwards through a ViewHolder kept in the view tag.
 */
package com.android.spiderscan.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹框listview Adapter
 */
public class PopupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PopupImageBean> mList;

    public PopupListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public List<PopupImageBean> getList() {
        return mList;
    }

    /**
     * Swaps in the caller's list without notifying observers, so a later notifyDataSetChanged is
     * needed for the popup to redraw.
     */
    public void setList(List<PopupImageBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        PopupImageBean bean = mList.get(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_list_item, null);
            mViewHolder.mIvCheck = convertView.findViewById(R.id.popup_window_list_item_check);
            mViewHolder.mTxtText = convertView.findViewById(R.id.popup_window_list_item_content);
            // The text colour is set once per inflated row, so every row uses the same colour.
            // Context.getColor(int) requires API level 23 or later.
            mViewHolder.mTxtText.setTextColor(mContext.getColor(R.color.black_33));
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtText.setText(bean.getName());
        // Visibility is set on both branches because a recycled row may still carry the check mark
        // of a previous item.
        if (bean.isCheck()) {
            mViewHolder.mIvCheck.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mIvCheck.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView mIvCheck;
        TextView mTxtText;
    }
}
