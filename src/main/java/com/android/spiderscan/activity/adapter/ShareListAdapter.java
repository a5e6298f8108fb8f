/*
 * Binds each shared-file JSON record to a row that shows a thumbnail, a name, a remark and a
 * creation-time text. The base adapter asks getLayoutId for the row layout, calls getViewById to
 * build a ViewHolder, and calls populateData to fill it. One thumbnail size, set once in the
 * constructor, is applied to every row.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;

import org.json.JSONObject;

public class ShareListAdapter extends BaseJsonAdapter<ShareListAdapter.ViewHolder> {
    /**
     * Thumbnail edge in pixels: 13% of the screen width, truncated, so a 1080 px screen gives 140.
     */
    private int mWidth;

    /**
     * The context must be an Activity, because it is cast to one to read the screen width.
     */
    public ShareListAdapter(Context context) {
        super(context);
        mWidth = (int) (UIHelper.getScreenWidth((Activity) context) * 0.13);
    }

    @Override
    protected ViewHolder getViewById(View view, JSONObject info) {
        ViewHolder holder = new ViewHolder();
        holder.mIvPicture = (ImageView) view.findViewById(R.id.share_item_iv_picture);
        // Gives the picture a square of mWidth by mWidth, so every row's thumbnail is the same
        // size.
        UIHelper.setLayoutParams(holder.mIvPicture, mWidth, mWidth);

        holder.mIvShare = (ImageView) view.findViewById(R.id.share_item_iv_share);

        holder.mRlLayout = (RelativeLayout) view.findViewById(R.id.share_item_rl_layout);
        UIHelper.setLayoutParams(holder.mRlLayout, mWidth);

        holder.mTxtName = (TextView) view.findViewById(R.id.share_item_txt_name);
        holder.mTxtText = (TextView) view.findViewById(R.id.share_item_txt_text);
        holder.mTxtTime = (TextView) view.findViewById(R.id.share_item_txt_time);
        return holder;
    }

    @Override
    protected void populateData(int position, JSONObject info, final ViewHolder holder) {
        // Most fields come from the nested uploadFileViewModel object, but the time text is read
        // from the outer record.
        JSONObject uploadFileViewModel = JSONHelper.getJsonObject(info, "uploadFileViewModel");
        String imagePath = JSONHelper.get(uploadFileViewModel, "imagePath", "");
        GlideHelper.loadNetWorkImageCustom(mContext, holder.mIvPicture, imagePath, R.mipmap.common_icon_defult_lit);
        holder.mTxtName.setText(JSONHelper.get(uploadFileViewModel, "name", ""));
        holder.mTxtText.setText(JSONHelper.get(uploadFileViewModel, "remark", ""));
        holder.mTxtTime.setText(JSONHelper.get(info, "createTimeTicks", ""));
        // Only the exact string "0" picks the "nor" icon; any other value, including the ""
        // default, picks the "sel" icon.
        if (((String) JSONHelper.get(uploadFileViewModel, "shareState", "")).equals("0")) {
            holder.mIvShare.setImageResource(R.mipmap.tabbar_icon_share_nor);
        } else {
            holder.mIvShare.setImageResource(R.mipmap.tabbar_icon_share_sel);
        }
        // Whatever icon was chosen above, the share icon is then hidden for every row.
        holder.mIvShare.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId(JSONObject info) {
        // Every record uses the same row layout, whatever its contents.
        return R.layout.share_item;
    }

    public class ViewHolder {
        ImageView mIvPicture;
        ImageView mIvShare;
        RelativeLayout mRlLayout;
        TextView mTxtName;
        TextView mTxtText;
        TextView mTxtTime;
    }

}
