/*
 * Lists annotations or measurements as numbered rows, with the mode chosen by the isMeasure flag
 * (false for the one-argument constructor). Annotation rows take a label and a gray icon from the
 * item's "type". Measurement rows format a value from the nested "result" object according to the
 * item's "state". In both modes, the eye icon toggles the item's "display" flag in place,
 * refreshes the list and hands the updated object to the OnClickShowListener. getView reuses row
 * views through the ViewHolder stored in each view's tag.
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
import com.android.spiderscan.common.helper.JSONHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkMeasureListAdapter extends BaseAdapter {

    private Context mContext;
    private List<JSONObject> mList;
    private boolean mIsMeasure;
    private OnClickShowListener mOnClickShowListener;

    public MarkMeasureListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public MarkMeasureListAdapter(Context context, boolean isMeasure) {
        mContext = context;
        mIsMeasure = isMeasure;
        mList = new ArrayList<>();
    }

    // 获取数据
    public List<JSONObject> getList() {
        return mList;
    }

    // 添加数据
    public void setList(List<JSONObject> data) {
        // The caller's list is kept as is, not copied, so later clear or remove calls change that
        // same list. A null list makes getCount return 0.
        mList = data;
        notifyDataSetChanged();
    }

    // 清空数据
    public void clear() {
        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }
    }

    // 删除单个
    public void remove(int index) {
        // index must lie within the list, or List.remove throws IndexOutOfBoundsException.
        if (mList != null) {
            mList.remove(index);
            notifyDataSetChanged();
        }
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
        void onClick(JSONObject object);
    }

    public void setOnClickShowListener(OnClickShowListener onClickShowListener) {
        mOnClickShowListener = onClickShowListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final JSONObject object = mList.get(position);
        final ViewHolder holder;
        // Inflating only when no convertView is passed, and storing the holder in the tag, lets
        // later calls skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mark_measure_item, null);
            holder.mTxtNumber = convertView.findViewById(R.id.mark_measure_item_txt_number);
            holder.mTxtLeft = convertView.findViewById(R.id.mark_measure_item_txt_left);
            holder.mIvShow = convertView.findViewById(R.id.mark_measure_item_iv_show);
            holder.mTxtText = convertView.findViewById(R.id.mark_measure_item_txt_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Row numbers are 1-based: position 0 shows "1".
        holder.mTxtNumber.setText(String.valueOf(position + 1));

        // 根据mIsMeasure判断是测量还是批注
        if (!mIsMeasure) {
            int resourcesId = 0;
            String text = "";
            // A missing "type" defaults to 1, the rectangle. Types other than 1, 2, 3, 4 and 7
            // keep the empty label and a resource id of 0, and passing 0 to setBackgroundResource
            // removes the left view's background.
            int type = JSONHelper.get(object, "type", 1);
            // 根据type判断当前批注类型，赋予对应内容
            switch (type) {
                case 1:
                    text = "矩形";
                    resourcesId = R.mipmap.measure_icon_juxing_gray;
                    break;
                case 2:
                    text = "椭圆";
                    resourcesId = R.mipmap.measure_icon_circle_gray;
                    break;
                case 3:
                    text = "手绘曲线";
                    resourcesId = R.mipmap.measure_icon_quxian_gray;
                    break;
                case 4:
                    text = "文字";
                    resourcesId = R.mipmap.measure_icon_wenzi_gray;
                    break;
                case 7:
                    text = "箭头";
                    resourcesId = R.mipmap.measure_icon_arrow_gray;
                    break;
            }

            holder.mTxtText.setText(text);
            holder.mTxtLeft.setBackgroundResource(resourcesId);

            // display is captured for this bind. The click handler writes its negation into the
            // same object, and notifyDataSetChanged rebinds the row with the new icon and a
            // handler holding the new value.
            final boolean display = JSONHelper.get(object, "display", false);
            if (display) {
                holder.mIvShow.setImageResource(R.mipmap.common_icon_show);
            } else {
                holder.mIvShow.setImageResource(R.mipmap.measure_icon_hide_nor);
            }

            holder.mIvShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONHelper.updateObject(object, "display", !display);
                    // The same instance is put back at its position, so the listener receives the
                    // already-updated object.
                    mList.set(position, object);
                    notifyDataSetChanged();
                    // 隐藏或显示元素
                    if (mOnClickShowListener != null) mOnClickShowListener.onClick(object);
                }
            });
        } else {
            holder.mTxtLeft.setVisibility(View.GONE);
            // A missing state defaults to 0, which is distance. Any value other than 0, 1 or 5
            // shows only the coordinate label.
            int state = JSONHelper.get(object, "state", 0); // 0=测距，1=角度，5=面
            JSONObject result = JSONHelper.getJsonObject(object, "result");
            String text = "";
            switch (state) {
                // 面积
                case 5:
                    double area = JSONHelper.get(result, "area", 0.0);
                    // The "0.00" pattern always prints two decimals: 3.14159 gives "3.14" and 0.5
                    // gives "0.50". 0.0 is the default passed for a missing value.
                    text = "面积：" + new DecimalFormat("0.00").format(area) + "mm²";
                    break;
                // 角度
                case 1:
                    double angle = JSONHelper.get(result, "angle", 0.0);
                    text = "角度：" + new DecimalFormat("0.00").format(angle) + "°";
                    break;
                // 测距
                case 0:
                    // The distance is read from the key "d".
                    double distance = JSONHelper.get(result, "d", 0.0);
                    text = "长度：" + new DecimalFormat("0.00").format(distance) + "mm";
                    break;
                default:
                    text = "坐标";
                    break;
            }
            holder.mTxtText.setText(text);

            final boolean display = JSONHelper.get(object, "display", false);
            if (display) {
                holder.mIvShow.setImageResource(R.mipmap.common_icon_show);
            } else {
                holder.mIvShow.setImageResource(R.mipmap.measure_icon_hide_nor);
            }
            holder.mIvShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONHelper.updateObject(object, "display", !display);
                    mList.set(position, object);
                    notifyDataSetChanged();
                    // 隐藏或显示元素
                    if (mOnClickShowListener != null) mOnClickShowListener.onClick(object);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        TextView mTxtNumber;
        TextView mTxtLeft;
        ImageView mIvShow;
        TextView mTxtText;
    }
}
