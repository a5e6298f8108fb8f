/*
 * Renders mixed search results, each a BaseEntity whose tag marks it as an online file
 * ("fileViewModels"), an offline file ("unlineFileViewModels") or a link model
 * ("linksViewModels"). All three share the file_item layout, but file rows and link rows show
 * different parts of it. getItemViewType splits them into two recycle pools, and getView
 * configures the matching part only when a view is inflated. Online files also parse their
 * addition JSON to show mark, measure and viewpoint badges through setMarkView, plus a red dot. A
 * row whose isShowTop is true shows a section header above it.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.SearchEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索结果列表 Adapter
 */
public class SearchListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BaseEntity> mList;
    /**
     * Set to 12% of the screen width; for example, on a 1080-pixel screen it is (int)129.6 = 129,
     * and 4 dp are added wherever it sizes a view.
     */
    private int mWidth;// 缩略图的宽高

    public SearchListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        // The context must be an Activity for this cast to succeed.
        mWidth = (int) (UIHelper.getScreenWidth((Activity) context) * 0.12);
    }

    public List<BaseEntity> getList() {
        return mList;
    }

    public void setList(List<BaseEntity> list) {
        mList = list;
    }

    /**
     * New results are inserted at the front, ahead of existing ones, and a null list makes the
     * call do nothing. Callers still need to call notifyDataSetChanged.
     */
    public void addList(List<BaseEntity> list) {
        if (mList != null) {
            mList.addAll(0, list);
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

    // 链接与文件使用不同的复用视图
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getViewTypeCount. Link rows get type 1 and both file tags get type 0, so
        // a recycled view passed to getView always comes from a row built by the same branch
        // below, and its holder points at the right child views.
        return "linksViewModels".equals(mList.get(position).getTag()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        BaseEntity entity = mList.get(position);
        // Both file tags share one view set-up; only the header text, where the time appears and
        // the badge parsing differ between them.
        if (entity.getTag().equals("fileViewModels") || entity.getTag().equals("unlineFileViewModels")) {
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.file_item, null);
                mViewHolder.mLlTitle = convertView.findViewById(R.id.file_item_ll_title);
                mViewHolder.mTxtTitle = convertView.findViewById(R.id.file_item_txt_title);
                // 文件
                mViewHolder.mLlLayout = convertView.findViewById(R.id.file_item_ll_layout);
                // Which part (file or link) is visible is decided only at inflation and not reset
                // on rebind. This works because the view types keep file rows and link rows in
                // separate pools.
                mViewHolder.mLlLayout.setVisibility(View.VISIBLE);
                UIHelper.setLayoutParams(mViewHolder.mLlLayout, mWidth + UIHelper.dip2px(mContext, 4));
                // 链接
                mViewHolder.mLlLink = convertView.findViewById(R.id.file_item_ll_link);
                mViewHolder.mLlLink.setVisibility(View.GONE);
                // 更多
                mViewHolder.mIvMore = convertView.findViewById(R.id.file_item_iv_more);
                mViewHolder.mIvMore.setVisibility(View.VISIBLE);
                UIHelper.setLayoutParams(mViewHolder.mIvMore, mWidth + UIHelper.dip2px(mContext, 4));
                // 文件列表图标
                mViewHolder.mRlPicture = convertView.findViewById(R.id.file_item_rl_picture);
                // Width and height are equal, so the icon box is square; with mWidth 129 and
                // dip2px(4) returning 12, each side is 141 pixels.
                UIHelper.setLayoutParams(mViewHolder.mRlPicture, mWidth + UIHelper.dip2px(mContext, 4),
                        mWidth + UIHelper.dip2px(mContext, 4));
                mViewHolder.mIvPicture = convertView.findViewById(R.id.file_item_iv_picture);
                mViewHolder.mIvReddot = convertView.findViewById(R.id.file_item_iv_reddot);

                mViewHolder.mTxtName = convertView.findViewById(R.id.file_item_txt_name);
                mViewHolder.mLlMark = convertView.findViewById(R.id.file_item_ll_mark);
                mViewHolder.mTxtMark = convertView.findViewById(R.id.file_item_txt_mark);
                mViewHolder.mTxtMesure = convertView.findViewById(R.id.file_item_txt_mesure);
                mViewHolder.mTxtNewView = convertView.findViewById(R.id.file_item_txt_new_view);
                mViewHolder.mTxtTime = convertView.findViewById(R.id.file_item_txt_time);
                mViewHolder.mTxtText = convertView.findViewById(R.id.file_item_txt_text);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            SearchEntity.DataBean.FileViewModelsBean mFileViewModelsBean = (SearchEntity.DataBean.FileViewModelsBean) entity;
            // The section header appears only on rows flagged isShowTop, and its label depends on
            // whether the tag is the online or offline file tag.
            mViewHolder.mLlTitle.setVisibility(mFileViewModelsBean.isShowTop() ? View.VISIBLE : View.GONE);
            mViewHolder.mTxtTitle.setText(entity.getTag().equals("fileViewModels") ? "文件" : "离线");
            // 设置文件图标
            GlideHelper.loadNetWorkImageCustom(mContext, mViewHolder.mIvPicture, mFileViewModelsBean.getImagePath(), R.mipmap.common_icon_defult_lit);
            mViewHolder.mTxtName.setText(mFileViewModelsBean.getName());// 文件名字的显示
            // Online files put the time in mTxtTime and hide mTxtText, while offline files clear
            // mTxtTime and show the time in mTxtText. Both fields are set on every bind, so
            // recycled rows are overwritten.
            if (entity.getTag().equals("fileViewModels")) {
                mViewHolder.mTxtTime.setText(mFileViewModelsBean.getCreateTimeTicks());
                mViewHolder.mTxtText.setVisibility(View.GONE);
            } else {
                mViewHolder.mTxtTime.setText("");
                mViewHolder.mTxtText.setText(mFileViewModelsBean.getCreateTimeTicks());// 文件时间的显示
                mViewHolder.mTxtText.setVisibility(View.VISIBLE);
            }
            // 根据附加信息显示标注、测量、视点及未读标记
            String addition = mFileViewModelsBean.getAddition();
            // Badges are parsed only for online files with a non-empty addition; offline files and
            // files without one hide the badge row and the red dot. Missing keys default to 0,
            // which hides the matching badge.
            if (!TextUtils.isEmpty(addition) && entity.getTag().equals("fileViewModels")) {
                JSONObject json = JSONHelper.getStringToJson(addition);
                int mark = JSONHelper.get(json, "Mark", 0);
                int measure = JSONHelper.get(json, "Measure", 0);
                int newView = JSONHelper.get(json, "View", 0);
                int isRead = JSONHelper.get(json, "IsRead", 0);
                setMarkView(mViewHolder.mTxtMark, mark, "标注");
                setMarkView(mViewHolder.mTxtMesure, measure, "测量");
                setMarkView(mViewHolder.mTxtNewView, newView, "视点");
                // The red dot shows when IsRead is non-zero and hides when it is 0 or missing.
                mViewHolder.mIvReddot.setVisibility(isRead != 0 ? View.VISIBLE : View.GONE);
                mViewHolder.mLlMark.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.mLlMark.setVisibility(View.GONE);
                mViewHolder.mIvReddot.setVisibility(View.GONE);
            }
        } else if (entity.getTag().equals("linksViewModels")) {
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.file_item, null);
                mViewHolder.mLlTitle = convertView.findViewById(R.id.file_item_ll_title);
                mViewHolder.mTxtTitle = convertView.findViewById(R.id.file_item_txt_title);
                // 文件
                mViewHolder.mLlLayout = convertView.findViewById(R.id.file_item_ll_layout);
                mViewHolder.mLlLayout.setVisibility(View.GONE);
                // 链接
                mViewHolder.mLlLink = convertView.findViewById(R.id.file_item_ll_link);
                mViewHolder.mLlLink.setVisibility(View.VISIBLE);
                UIHelper.setLayoutParams(mViewHolder.mLlLink, mWidth + UIHelper.dip2px(mContext, 4));
                // 更多
                mViewHolder.mIvMore = convertView.findViewById(R.id.file_item_iv_more);
                mViewHolder.mIvMore.setVisibility(View.GONE);
                // 链接列表图标
                mViewHolder.mRlPicture = convertView.findViewById(R.id.file_item_rl_picture);
                UIHelper.setLayoutParams(mViewHolder.mRlPicture, mWidth + UIHelper.dip2px(mContext, 4),
                        mWidth + UIHelper.dip2px(mContext, 4));
                mViewHolder.mIvPicture = convertView.findViewById(R.id.file_item_iv_picture);
                mViewHolder.mIvReddot = convertView.findViewById(R.id.file_item_iv_reddot);
                mViewHolder.mIvReddot.setVisibility(View.GONE);
                mViewHolder.mLlMark = convertView.findViewById(R.id.file_item_ll_mark);
                mViewHolder.mLlMark.setVisibility(View.GONE);
                // In link rows the holder's name and time fields point at the link-specific
                // TextViews rather than the file ones, which is why link rows and file rows must
                // not share recycled views.
                mViewHolder.mTxtName = convertView.findViewById(R.id.file_item_txt_link_name);
                mViewHolder.mTxtTime = convertView.findViewById(R.id.file_item_txt_link_time);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            SearchEntity.DataBean.LinksViewModelsBean mLinksViewModelsBean = (SearchEntity.DataBean.LinksViewModelsBean) entity;
            mViewHolder.mLlTitle.setVisibility(mLinksViewModelsBean.isShowTop() ? View.VISIBLE : View.GONE);
            mViewHolder.mTxtTitle.setText("链接模型");
            // 设置链接图标
            String addition = mLinksViewModelsBean.getAddition();
            // With no addition, or no imageUrl inside it, GlideHelper receives an empty URL
            // together with the default icon resource.
            String imageUrl = "";
            if (!TextUtils.isEmpty(addition)) {
                JSONObject json = JSONHelper.getStringToJson(addition);
                imageUrl = JSONHelper.get(json, "imageUrl", "");
            }
            GlideHelper.loadNetWorkImageCustom(mContext, mViewHolder.mIvPicture, imageUrl, R.mipmap.common_icon_defult_lit);
            mViewHolder.mTxtName.setText(mLinksViewModelsBean.getName());
            mViewHolder.mTxtTime.setText(mLinksViewModelsBean.getCreateTimeTicks());
        }

        return convertView;
    }

    /**
     * Sets one badge from its state value: 0 hides it, 1 shows a grey "有" plus the label, and 2
     * shows "新" plus the label. In state 2, 标注, 测量 and 视点 select the file_red_mark, file_org_mark
     * and file_bule_mark backgrounds with matching text colours. Any other state leaves the
     * TextView as the recycled row last had it.
     */
    private void setMarkView(TextView mTxtMark, int mark, String content) {
        int resId;
        switch (mark) {
            case 0:
                mTxtMark.setVisibility(View.GONE);
                break;
            case 1:
                mTxtMark.setVisibility(View.VISIBLE);
                mTxtMark.setText("有" + content);
                mTxtMark.setBackgroundResource(R.drawable.file_grey_mark);
                mTxtMark.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                break;
            case 2:
                mTxtMark.setVisibility(View.VISIBLE);
                mTxtMark.setText("新" + content);
                switch (content) {
                    case "标注":
                        resId = R.drawable.file_red_mark;
                        mTxtMark.setBackgroundResource(resId);
                        mTxtMark.setTextColor(mContext.getResources().getColor(R.color.red_ff00));
                        break;
                    case "测量":
                        resId = R.drawable.file_org_mark;
                        mTxtMark.setBackgroundResource(resId);
                        mTxtMark.setTextColor(mContext.getResources().getColor(R.color.yellow_fa));
                        break;
                    case "视点":
                        resId = R.drawable.file_bule_mark;
                        mTxtMark.setBackgroundResource(resId);
                        mTxtMark.setTextColor(mContext.getResources().getColor(R.color.main_color));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    class ViewHolder {
        LinearLayout mLlTitle;
        TextView mTxtTitle;

        LinearLayout mLlLayout;// 整个文件的项目
        RelativeLayout mRlPicture;// 文件列表图标
        ImageView mIvPicture, mIvReddot;
        /**
         * In link-row holders, mTxtMark, mTxtMesure, mTxtNewView and mTxtText are never assigned
         * and stay null; only file rows use them.
         */
        TextView mTxtName, mTxtMesure, mTxtNewView, mTxtText, mTxtTime, mTxtMark;
        LinearLayout mLlMark;

        /**
         * mLlLayout and mLlLink are alternatives: file rows show mLlLayout and hide mLlLink, and
         * link rows do the opposite.
         */
        LinearLayout mLlLink;// 整个链接的项目
        ImageView mIvMore;
    }
}
