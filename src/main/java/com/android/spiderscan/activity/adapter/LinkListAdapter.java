/*
 * Binds contact rows in one of two modes, fixed by the constructor used. In add mode, each item is
 * a candidate contact with nested "item" and "profile" objects, and tapping the add label sends
 * its id, name, phone and picture through the presenter, showing the result as a toast. Otherwise,
 * each item is a saved contact whose "addition" field is a JSON string holding its picture and
 * phone, and the phone is partly masked. Rows flagged "isCheck" show a selection toggle whose
 * changes are reported to a shared listener as whether every row is now selected. Other rows show
 * a more button that is forwarded to the OnLinkListener.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.listener.MessageCheckListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LinkPresenter;

import org.json.JSONObject;

public class LinkListAdapter extends BaseJsonAdapter<LinkListAdapter.ViewHolder>{

    /**
     * Screen width in pixels, used to size the avatar. Both constructors require an Activity
     * context for the cast.
     */
    private int mWidth;
    private OnLinkListener mOnLinkListener;
    private boolean mIsAdd;
    private LinkPresenter mLinkPresenter;

    /**
     * Listing mode: mIsAdd stays false and mLinkPresenter stays null, so only the listener path
     * runs.
     */
    public LinkListAdapter(Context context, OnLinkListener onLinkListener) {
        super(context);
        mWidth = UIHelper.getScreenWidth((Activity) context);
        mOnLinkListener = onLinkListener;
    }

    /**
     * Add mode when isAdd is true: mOnLinkListener stays null, and the add click calls
     * mLinkPresenter directly, so a non-null presenter is needed.
     */
    public LinkListAdapter(Context context, boolean isAdd, LinkPresenter linkPresenter) {
        super(context);
        mWidth = UIHelper.getScreenWidth((Activity) context);
        mIsAdd = isAdd;
        mLinkPresenter = linkPresenter;
    }

    public interface OnLinkListener {
        void onClick(View v, JSONObject object);
    }

    public class ViewHolder {
        ImageView mIvPicture;
        LinearLayout mLlLayout;
        TextView mTxtName;
        TextView mTxtPhone;
        ImageView mIvMore;
        ImageView mIvCheck;
        TextView mTxtAdd;
    }

    @Override
    protected ViewHolder getViewById(View view, JSONObject object) {
        ViewHolder holder = new ViewHolder();
        holder.mIvPicture = view.findViewById(R.id.link_list_iv_picture);
        // The avatar is 13% of the screen width: 1080 * 0.13 = 140.4 is truncated to 140 pixels.
        UIHelper.setLayoutParams(holder.mIvPicture, (int) (mWidth * 0.13), (int) (mWidth * 0.13));
        holder.mLlLayout = view.findViewById(R.id.link_list_ll_layout);
        UIHelper.setLayoutParams(holder.mLlLayout, (int) (mWidth * 0.13));
        holder.mTxtName = view.findViewById(R.id.link_list_txt_name);
        holder.mTxtPhone = view.findViewById(R.id.link_list_txt_phone);
        holder.mIvMore = view.findViewById(R.id.link_list_iv_more);
        holder.mIvCheck = view.findViewById(R.id.link_list_iv_check);
        holder.mTxtAdd = view.findViewById(R.id.link_list_txt_add);
        return holder;
    }

    @Override
    protected void populateData(int position, JSONObject jsonObject, ViewHolder holder) {
        if (mIsAdd) { // 用户联系人列表，可以添加
            holder.mIvMore.setVisibility(View.GONE);
            holder.mTxtAdd.setVisibility(View.VISIBLE);
            JSONObject item = JSONHelper.getJsonObject(jsonObject, "item");
            JSONObject profile = JSONHelper.getJsonObject(item, "profile");
            String picture = JSONUtil.get(profile, "picture", "");
            GlideHelper.loadNetWorkImageRound(mContext, holder.mIvPicture, picture, R.mipmap.icon_defult_header);
            holder.mTxtName.setText(JSONUtil.get(profile, "name", ""));
            holder.mTxtPhone.setText(JSONHelper.get(item, "phoneNumber", ""));
            // In add mode, the phone is shown unmasked and in the main color.
            holder.mTxtPhone.setTextColor(mContext.getResources().getColor(R.color.main_color));
            holder.mTxtAdd.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    // At click time, these fields are read again from the same item and profile
                    // objects that were captured when the row was bound.
                    String id = JSONHelper.get(item, "id", "");
                    String name = JSONUtil.get(profile, "name", "");
                    String phoneNumber = JSONHelper.get(item, "phoneNumber", "");
                    mLinkPresenter.postSpdvContacts(id, name, phoneNumber, picture, new BaseView() {
                        @Override
                        public void onSuccess(BaseEntity entity) {
                            UIHelper.showToast(mContext, entity.getMessage());
                        }

                        @Override
                        public void onError(String msg) {
                            UIHelper.showToast(mContext, "添加失败");
                        }
                    });
                }
            });
        } else {
            // "addition" arrives as a JSON string and must be parsed before the picture and phone
            // can be read from it.
            JSONObject addition = JSONHelper.getStringToJson(JSONHelper.get(jsonObject, "addition", ""));
            String picture = JSONHelper.getPictureUrl(addition, "picture");
            GlideHelper.loadNetWorkImageRound(mContext, holder.mIvPicture, picture, R.mipmap.icon_defult_header);
            holder.mTxtName.setText(JSONUtil.get(jsonObject, "contactsUserName", ""));
            holder.mTxtPhone.setText(phoneEncryption(JSONUtil.get(addition, "phone", "")));

            // isSelected is captured at bind time. A click writes its negation into the object,
            // and the rebind triggered by notifyDataSetChanged installs a new listener holding the
            // updated value.
            boolean isCheck = JSONUtil.get(jsonObject, "isCheck", false);
            if (isCheck) {
                holder.mIvCheck.setVisibility(View.VISIBLE);
                boolean isSelected = JSONUtil.get(jsonObject, "isSelected", false);
                if (isSelected) {
                    holder.mIvCheck.setImageResource(R.mipmap.common_icon_select_sel);
                } else {
                    holder.mIvCheck.setImageResource(R.mipmap.common_icon_select_nor);
                }

                holder.mIvCheck.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View view) {
                        JSONUtil.updateObject(jsonObject, "isSelected", !isSelected);
                        mList.set(position, jsonObject);
                        notifyDataSetChanged();
                        // 通知发送按钮
                        boolean isAll = true;
                        for (JSONObject object : mList) {
                            if (!JSONUtil.get(object, "isSelected", false)) {
                                isAll = false;
                                break;
                            }
                        }
                        boolean finalIsAll = isAll;
                        // The callback goes through a process-wide singleton and is skipped when
                        // no listener is registered there.
                        if (MessageCheckListener.getInstance().mOnMessageCheckListener != null) {
                            MessageCheckListener.getInstance().mOnMessageCheckListener.callback(finalIsAll);
                        }
                    }
                });
            } else {
                holder.mIvCheck.setVisibility(View.GONE);
            }

            // The more button and the check toggle never show together: the button is visible only
            // when isCheck is false.
            holder.mIvMore.setVisibility(isCheck ? View.GONE : View.VISIBLE);
            holder.mIvMore.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (mOnLinkListener != null) mOnLinkListener.onClick(view, jsonObject);
                }
            });
        }
    }

    // 联系人电话加密
    private String phoneEncryption(String phone) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < phone.length(); i++) {
            // Characters at indices 3 to 6 become asterisks and the rest are kept. So
            // "12345678901" becomes "123****8901", a 5-character "12345" gives "123**", and an
            // empty string gives an empty result.
            if (i > 2 && i < 7) {
                buffer.append("*");
            } else {
                buffer.append(phone.charAt(i));
            }
        }
        return buffer.toString();
    }

    @Override
    protected int getLayoutId(JSONObject object) {
        return R.layout.link_list_item;
    }
}
