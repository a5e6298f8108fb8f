/*
 * Adapts PopupImageBean items to popup_window_text_item rows that show a picture from the bean's
 * resource id and the bean's name. Views are inflated once and recycled through a ViewHolder
 * stored as the view tag. Each bind overwrites both fields, so reused rows never keep earlier
 * content.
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

public class PopupTextAdapter extends BaseAdapter {

    private Context mContext;
    private List<PopupImageBean> mList;

    public PopupTextAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Only replaces the reference; callers trigger notifyDataSetChanged to redraw.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_text_item, null);
            mViewHolder.mIvPicture = convertView.findViewById(R.id.popup_window_text_item_image);
            mViewHolder.mTxtText = convertView.findViewById(R.id.popup_window_text_item_content);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The drawable is applied as the view's background rather than as its image source, so it
        // is stretched to the view's bounds.
        mViewHolder.mIvPicture.setBackgroundResource(bean.getResId());
        mViewHolder.mTxtText.setText(bean.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView mIvPicture;
        TextView mTxtText;
    }
}
