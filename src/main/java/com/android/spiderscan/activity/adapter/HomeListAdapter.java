/*
 * Renders one row per JSON item in a home file list, reading every shown field from the item's
 * nested "uploadFileViewModel" object. The constructor caches the screen width, and getViewById
 * uses it to size the thumbnail and its container. populateData fills the row from the nested
 * object, or sets default content when that object is absent.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.utils.JSONUtil;

import org.json.JSONObject;

public class HomeListAdapter extends BaseJsonAdapter<HomeListAdapter.ViewHolder>{

    /**
     * Screen width in pixels, captured once in the constructor. The context must be an Activity,
     * or the cast throws ClassCastException.
     */
    private int mWidth;

    public HomeListAdapter(Context context) {
        super(context);
        mWidth = UIHelper.getScreenWidth((Activity) context);
    }

    public class ViewHolder {
        ImageView mIvPicture;
        LinearLayout mLlLayout;
        TextView mTxtName;
        TextView mTxtText;
        TextView mTxtTime;
    }

    @Override
    protected ViewHolder getViewById(View view, JSONObject object) {
        ViewHolder holder = new ViewHolder();
        holder.mIvPicture = view.findViewById(R.id.file_item_iv_picture);
        // The thumbnail is a square 12% of the screen width, truncated by the int cast: on a
        // 1080-pixel screen, 1080 * 0.12 = 129.6 becomes 129.
        UIHelper.setLayoutParams(holder.mIvPicture, (int) (mWidth * 0.12), (int) (mWidth * 0.12));
        holder.mLlLayout = view.findViewById(R.id.file_item_ll_layout);
        UIHelper.setLayoutParams(holder.mLlLayout, (int) (mWidth * 0.12));
        holder.mTxtName = view.findViewById(R.id.file_item_txt_name);
        holder.mTxtText = view.findViewById(R.id.file_item_txt_text);
        holder.mTxtTime = view.findViewById(R.id.file_item_txt_time);
        return holder;
    }

    @Override
    protected void populateData(final int position, final JSONObject object, ViewHolder holder) {
        JSONObject uploadFileViewModel = JSONHelper.getJsonObject(object, "uploadFileViewModel");
        if (uploadFileViewModel != null) {
            // 处理图片
            String type = JSONUtil.get(uploadFileViewModel, "type", "");
            // A non-empty "type" means the file has an image, which is loaded from "imagePath"
            // with the small default icon as its placeholder. An empty or missing type gets the
            // generic document icon instead.
            if (!TextUtils.isEmpty(type)) {
                String imagePath = JSONUtil.get(uploadFileViewModel, "imagePath", "");
                GlideHelper.loadNetWorkImageCustom(mContext, holder.mIvPicture, imagePath, R.mipmap.common_icon_defult_lit);
            } else {
                holder.mIvPicture.setImageResource(R.mipmap.common_icon_document);
            }
            // 处理内容
            holder.mTxtName.setText(JSONUtil.get(uploadFileViewModel, "name", ""));
            holder.mTxtText.setText(JSONUtil.get(uploadFileViewModel, "remark", ""));
            // The creation time is shown exactly as the stored string, with no date formatting.
            holder.mTxtTime.setText(JSONUtil.get(uploadFileViewModel, "createTimeTicks", ""));
        } else {
            // With no nested object, each view is set explicitly to the default icon or to empty
            // text, so no field keeps earlier content.
            holder.mIvPicture.setImageResource(R.mipmap.common_icon_defult_lit);
            holder.mTxtName.setText("");
            holder.mTxtText.setText("");
            holder.mTxtTime.setText("");
        }
    }

    @Override
    protected int getLayoutId(JSONObject object) {
        return R.layout.home_file_item;
    }
}
