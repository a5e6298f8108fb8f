/*
 * Binds JSON drawing-file records to rows of the drawing_file_item layout. getViewById looks up
 * the views once and sizes the icon and row from the screen width. populateData then fills each
 * row with an icon chosen by model type, the name, and a date-plus-size line.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.DateHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.JSONUtil;

import org.json.JSONObject;

/**
 * describe：图纸
 *
 */
public class DrawingFileListAdapter extends BaseJsonAdapter<DrawingFileListAdapter.ViewHolder> {

    /**
     * Screen width in pixels, read once at construction; the context must be an Activity, or the
     * cast in the constructor throws.
     */
    private int mWidth;

    public DrawingFileListAdapter(Context context) {
        super(context);
        this.mWidth = UIHelper.getScreenWidth((Activity) context);
    }

    @Override
    protected ViewHolder getViewById(final View view, final JSONObject jsonObject) {
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.mIvPicture = (ImageView) view.findViewById(R.id.drawing_file_item_iv_picture);
        // The icon is 10% by 11.9% of screen width, truncated; e.g. a 1080 px screen gives 108 by
        // 128.
        UIHelper.setLayoutParams(mViewHolder.mIvPicture, (int)(mWidth * 0.1), (int)(mWidth * 0.119));
        mViewHolder.mLlLayout = (LinearLayout) view.findViewById(R.id.drawing_file_item_ll_layout);
        // Row height is 14.28% of screen width, e.g. 1080 px gives 154.
        UIHelper.setLayoutParams(mViewHolder.mLlLayout, (int)(mWidth * 0.14279999999999998));
        mViewHolder.mTxtName = (TextView) view.findViewById(R.id.drawing_file_item_txt_name);
        mViewHolder.mTxtTime = (TextView) view.findViewById(R.id.drawing_file_item_txt_time);
        return mViewHolder;
    }

    @Override
    protected void populateData(int position, final JSONObject jsonObject,
                                final ViewHolder mViewHolder) {
        // A missing modelType defaults to 1 and shows document_icon_dwg; 2 shows
        // document_icon_sanwei; any other value shows document_icon_weizhi.
        switch (JSONUtil.get(jsonObject, "modelType", 1)) {
            case 1: {
                mViewHolder.mIvPicture.setImageResource(R.mipmap.document_icon_dwg);
                break;
            }
            case 2: {
                mViewHolder.mIvPicture.setImageResource(R.mipmap.document_icon_sanwei);
                break;
            }
            default: {
                mViewHolder.mIvPicture.setImageResource(R.mipmap.document_icon_weizhi);
                break;
            }
        }
        mViewHolder.mTxtName.setText(JSONUtil.get(jsonObject, "name", ""));
        // createTime must be a numeric string; a missing value becomes "" and Long.parseLong then
        // throws NumberFormatException.
        long createTime = Long.parseLong(JSONUtil.get(jsonObject, "createTime", ""));
        //文件转换为kb和M
        String str_size = FileToolsHelper.getFileSize(JSONHelper.get(jsonObject, "size", 0L));
        // A missing size reads as 0; the date and size text are joined with three spaces.
        mViewHolder.mTxtTime.setText(DateHelper.getStringformatLong(createTime) + "   " + str_size);
    }

    @Override
    protected int getLayoutId(JSONObject jsonObject) {
        return R.layout.drawing_file_item;
    }

    public class ViewHolder{
        ImageView mIvPicture;
        LinearLayout mLlLayout;
        TextView mTxtName;
        TextView mTxtTime;

    }
}
