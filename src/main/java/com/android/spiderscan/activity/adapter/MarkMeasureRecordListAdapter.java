/*
 * Lists saved viewport records, each a BIMViewPortEntity.DataBean whose data string is parsed as
 * JSON to give the row's name and creation time. The time is formatted from a 10- or 13-digit
 * timestamp. For any other length, or when parsing fails, it falls back to the bean's
 * createTimeTicks text. The show icon is assigned an image but kept hidden.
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
import com.android.spiderscan.common.helper.DateHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkMeasureRecordListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BIMViewPortEntity.DataBean> mList;
    private OnClickShowListener mOnClickShowListener;

    public MarkMeasureRecordListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    // 获取数据
    public List<BIMViewPortEntity.DataBean> getList() {
        return mList;
    }

    // 添加数据
    public void setList(List<BIMViewPortEntity.DataBean> data) {
        // The caller's list is kept, not copied. clear and remove then work on that same list and
        // assume it is non-null.
        mList = data;
        notifyDataSetChanged();
    }

    // 清空数据
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    // 删除单个
    public void remove(int index) {
        mList.remove(index);
        notifyDataSetChanged();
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

    public interface OnClickShowListener {
        void onClick(BIMViewPortEntity.DataBean object);
    }

    public void setOnClickShowListener(OnClickShowListener onClickShowListener) {
        mOnClickShowListener = onClickShowListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BIMViewPortEntity.DataBean object = mList.get(position);
        ViewHolder holder;
        // A new row is inflated only when no view is passed in; otherwise the holder is recovered
        // from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mark_measure_record_item, null);
            holder.mTxtText = convertView.findViewById(R.id.mark_measure_record_item_txt_name);
            holder.mTxtTime = convertView.findViewById(R.id.mark_measure_record_item_txt_time);
            holder.mIvShow = convertView.findViewById(R.id.mark_measure_record_item_iv_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject data = JSONHelper.getStringToJson(object.getData());
        holder.mTxtText.setText(JSONHelper.get(data, "name", ""));

        try {
            String createTime = String.valueOf(JSONHelper.get(data, "createTime", ""));
            // The value is turned into text and stripped of double quotes, so a number stored as
            // quoted text still has the expected length and parses.
            createTime = createTime.replace("\"", "");
            // 10位为秒级时间戳，13位为毫秒级时间戳
            if (createTime.length() == 10) {
                long creatTimeLong = Long.parseLong(createTime);
                holder.mTxtTime.setText(DateHelper.getStringformatLong(creatTimeLong * 1000L, "yyyy.MM.dd HH:mm"));
            } else if (createTime.length() == 13) {
                long creatTimeLong = Long.parseLong(createTime);
                holder.mTxtTime.setText(DateHelper.getStringformatLong(creatTimeLong, "yyyy.MM.dd HH:mm"));
            } else {
                // Any other length, including an empty string, shows the createTimeTicks text
                // instead.
                holder.mTxtTime.setText(object.getCreateTimeTicks());
            }
        } catch (Exception e) {
            // A value of the right length that is not a number makes Long.parseLong throw, and the
            // catch falls back to the same createTimeTicks text.
            holder.mTxtTime.setText(object.getCreateTimeTicks());
        }

        object.isDisplay();
        holder.mIvShow.setImageResource(R.mipmap.common_icon_show);
        // The icon is always hidden, so each row shows only the name and the time.
        holder.mIvShow.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder {
        TextView mTxtText;
        TextView mTxtTime;
        ImageView mIvShow;
    }
}
