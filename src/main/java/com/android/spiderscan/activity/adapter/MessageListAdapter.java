/*
 * Binds message JSON objects to rows of the message_item layout, with BaseJsonAdapter calling
 * getLayoutId, getViewById and populateData and holding the shared mList of rows. Each row shows a
 * title, sender name and time from the JSON, an icon chosen by msgType, and a red dot driven by
 * the nested messageRecord. When a row's isCheck flag is set, a tick image toggles that row's
 * isSelected flag in place and redraws the list. It then reports through the MessageCheckListener
 * singleton whether every row in mList is now selected.
 */
package com.android.spiderscan.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.listener.MessageCheckListener;

import org.json.JSONObject;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseJsonAdapter<MessageListAdapter.ViewHolder> {

    public MessageListAdapter(Context activity) {
        super(activity);
    }

    @Override
    protected ViewHolder getViewById(View convertView, JSONObject jsonObject) {
        // Looks up the six child views of one row; every row uses the same layout, so the JSON
        // argument is not consulted here.
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.mIvCheck = convertView.findViewById(R.id.message_item_iv_check);
        mViewHolder.mIvIcon = convertView.findViewById(R.id.message_item_iv_icon);
        mViewHolder.mIvReddot = convertView.findViewById(R.id.message_item_iv_reddot);
        mViewHolder.mTxtTitle = convertView.findViewById(R.id.message_item_txt_title);
        mViewHolder.mTxtName = convertView.findViewById(R.id.message_item_txt_name);
        mViewHolder.mTxtTime = convertView.findViewById(R.id.message_item_txt_time);
        return mViewHolder;
    }

    @Override
    protected int getLayoutId(JSONObject jsonObject) {
        return R.layout.message_item;
    }

    @Override
    protected void populateData(final int position, final JSONObject jsonObject, ViewHolder viewHolder) {
        viewHolder.mTxtTitle.setText(JSONUtil.get(jsonObject, "msgTitle", ""));
        // The sender name comes from the nested userModel object, and JSONUtil.get is given an
        // empty-string default for a missing name.
        JSONObject userModelService = JSONHelper.getJsonObject(jsonObject, "userModel");
        viewHolder.mTxtName.setText("发送人：" + JSONUtil.get(userModelService, "userName", ""));
        viewHolder.mTxtTime.setText(JSONUtil.get(jsonObject, "createTimeTicks", ""));
        // isCheck switches the row into selection mode; a missing flag counts as false, which
        // hides the tick image.
        boolean isCheck = JSONUtil.get(jsonObject, "isCheck", false);
        if (isCheck) {
            viewHolder.mIvCheck.setVisibility(View.VISIBLE);
            // The selection state is captured at bind time. The click handler calls
            // notifyDataSetChanged, so the row is rebound and this captured value is refreshed
            // before the next click.
            final boolean isSelected = JSONUtil.get(jsonObject, "isSelected", false);
            if (isSelected) {
                viewHolder.mIvCheck.setImageResource(R.mipmap.common_icon_select_sel);
            } else {
                viewHolder.mIvCheck.setImageResource(R.mipmap.common_icon_select_nor);
            }
            viewHolder.mIvCheck.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // The toggle mutates the JSONObject in place, and the set call stores that
                    // same object back at its position before the list is redrawn.
                    JSONUtil.updateObject(jsonObject, "isSelected", !isSelected);
                    mList.set(position, jsonObject);
                    notifyDataSetChanged();
                    // 判断是否全部选中
                    boolean isAll = true;
                    // Scans the rows and stops at the first unselected one. For example, with rows
                    // selected, selected, unselected, isAll ends false after the third check; an
                    // empty mList leaves isAll true.
                    for (JSONObject json : mList) {
                        if (!JSONUtil.get(json, "isSelected", false)) {
                            isAll = false;
                            break;
                        }
                    }
                    // The listener is optional; with none registered, the selection still changes
                    // but nothing is told about it.
                    if (MessageCheckListener.getInstance().mOnMessageCheckListener != null) {
                        MessageCheckListener.getInstance().mOnMessageCheckListener.callback(isAll);
                    }
                }
            });
        } else {
            viewHolder.mIvCheck.setVisibility(View.GONE);
        }
        // A missing msgType defaults to 1. Values other than 1, 2 and 3 leave the icon untouched,
        // so a recycled row keeps the icon it showed before.
        int msgType = JSONUtil.get(jsonObject, "msgType", 1);
        switch (msgType) {
            case 3:
                viewHolder.mIvIcon.setImageResource(R.mipmap.news_icon_common);
                break;
            case 1:
                viewHolder.mIvIcon.setImageResource(R.mipmap.news_icon_xitong);
                break;
            case 2:
                // For msgType 2 the additon field holds a JSON string that is parsed again. Its
                // inner type 2 picks one icon, and any other value, including a missing one read
                // as 0, picks the other.
                String additon = JSONHelper.get(jsonObject, "additon", "");
                JSONObject json = JSONHelper.getStringToJson(additon);
                int type = JSONHelper.get(json, "type", 0);
                int resId;
                switch (type) {
                    case 2:
                        resId = R.mipmap.news_icon_wenjianjia;
                        break;
                    default:
                        resId = R.mipmap.news_icon_wenjian;
                        break;
                }
                viewHolder.mIvIcon.setImageResource(resId);
                break;
            default:
                break;
        }
        // The red dot is hidden only when messageRecord exists and its status is true; a missing
        // record, or a false or missing status, shows it.
        JSONObject messageRecord = JSONHelper.getJsonObject(jsonObject, "messageRecord");
        if (messageRecord != null) {
            boolean status = JSONHelper.get(messageRecord, "status", false);
            viewHolder.mIvReddot.setVisibility(status ? View.GONE : View.VISIBLE);
        } else {
            viewHolder.mIvReddot.setVisibility(View.VISIBLE);
        }
    }

    public class ViewHolder {
        ImageView mIvCheck;// 选中的图标
        ImageView mIvIcon;// 头部图标
        ImageView mIvReddot;// 是否已读
        TextView mTxtTitle;// 标题
        TextView mTxtName;// 传送人名字
        TextView mTxtTime;// 发送时间
    }
}
