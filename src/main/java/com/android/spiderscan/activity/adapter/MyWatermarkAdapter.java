/*
 * Shows a list of WaterMarkEntity.DataBean items, one my_watermark_item row each, displaying the
 * item's content text. The screen width is read once at construction and used to size each row's
 * image when that row is first inflated. Recycled rows reuse the ViewHolder stored in the view
 * tag.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.entity.WaterMarkEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的水印Adapter
 */

public class MyWatermarkAdapter extends BaseAdapter {

    private Context mContext;
    private List<WaterMarkEntity.DataBean> mList;
    private int mWidth;

    public MyWatermarkAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mWidth = UIHelper.getScreenWidth((Activity) context);
    }

    public List<WaterMarkEntity.DataBean> getList() {
        return mList;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so callers must refresh
     * the view themselves.
     */
    public void setList(List<WaterMarkEntity.DataBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in that case.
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
        WaterMarkEntity.DataBean mWaterMarkBean = mList.get(position);
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_watermark_item, null);
            mViewHolder.mIvImage = convertView.findViewById(R.id.my_watermark_item_iv_image);
            // The image size is derived from the screen width: on a 1080-pixel screen the width is
            // (1080 - 30) * 0.5 = 525 and the height is (int)(1080 * 0.119) = 128. It is applied
            // only to newly inflated rows.
            UIHelper.setLayoutParams(mViewHolder.mIvImage, (int) ((mWidth - 30) * 0.5), (int) (mWidth * 0.119));
            mViewHolder.mIvEdit = convertView.findViewById(R.id.my_watermark_item_iv_edit);
            mViewHolder.mTxtText = convertView.findViewById(R.id.my_watermark_item_txt_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTxtText.setText(mWaterMarkBean.getContent());
        return convertView;
    }

    class ViewHolder {
        ImageView mIvImage;
        ImageView mIvEdit;
        TextView mTxtText;
    }
}
