/*
 * Binds JSON file records to file_item rows, with the layout chosen by a status string given at
 * construction and by each record's viewModelsType. A status of null or "2" shows the thumbnail
 * from the record's addition JSON and hides the marks, the red dot and the more button. Other
 * statuses show mark badges from addition and a read-state dot. They also show a more button that
 * reports the clicked record to OnFileClickListener. Type "1" rows, tagged by
 * SpiderViewApplication, get a document icon and a timestamp line, while type "0" rows and
 * untagged rows load imagePath.
 */
package com.android.spiderscan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.JSONUtil;

import org.json.JSONObject;

/**
 * describe：文件
 *
 */
public class FileListAdapter extends BaseJsonAdapter<FileListAdapter.ViewHolder> {

    /**
     * True hides the more button for every status; set through setShowMove and false until then.
     */
    private boolean mIsNoShowMove;
    /**
     * Screen mode: null and "2" take the annotation-screen branch, and "3" shows createTimeTicks
     * in mTxtText instead of mark badges.
     */
    private String mStatus;
    private int mWidth;
    /**
     * May be null, in which case clicks on the more button are ignored.
     */
    private OnFileClickListener mOnFileClickListener;

    public FileListAdapter(Context context, String status, OnFileClickListener mOnFileClickListener) {
        super(context);
        mStatus = status;
        // 12% of screen width, e.g. 1080 px gives 129; the context must be an Activity for the
        // cast.
        mWidth = (int) (UIHelper.getScreenWidth((Activity) context) * 0.12);
        this.mOnFileClickListener = mOnFileClickListener;
    }

    public void setShowMove(boolean isNoShowMove) {
        mIsNoShowMove = isNoShowMove;
    }

    @Override
    protected ViewHolder getViewById(final View view, final JSONObject jsonObject) {
        ViewHolder mViewHolder = new ViewHolder();
        mViewHolder.mRlPicture = (RelativeLayout) view.findViewById(R.id.file_item_rl_picture);
        mViewHolder.mRlReddot = (ImageView) view.findViewById(R.id.file_item_iv_reddot);
        // The picture box, the row height and the more button are all mWidth plus 4 dp, so they
        // share one size.
        UIHelper.setLayoutParams(mViewHolder.mRlPicture, mWidth + UIHelper.dip2px(mContext, 4.0F), mWidth + UIHelper.dip2px(mContext, 4.0F));
        mViewHolder.mIvPicture = (ImageView) view.findViewById(R.id.file_item_iv_picture);
        mViewHolder.mLlLayout = (LinearLayout) view.findViewById(R.id.file_item_ll_layout);
        UIHelper.setLayoutParams(mViewHolder.mLlLayout, mWidth + UIHelper.dip2px(mContext, 4.0F));
        mViewHolder.mLlMark = (LinearLayout) view.findViewById(R.id.file_item_ll_mark);
        mViewHolder.mTxtName = (TextView) view.findViewById(R.id.file_item_txt_name);
        mViewHolder.mTxtText = (TextView) view.findViewById(R.id.file_item_txt_text);
        mViewHolder.mTxtTime = (TextView) view.findViewById(R.id.file_item_txt_time);
        mViewHolder.mTxtMark = (TextView) view.findViewById(R.id.file_item_txt_mark);
        mViewHolder.mTxtMesure = (TextView) view.findViewById(R.id.file_item_txt_mesure);
        mViewHolder.mTxtNewView = (TextView) view.findViewById(R.id.file_item_txt_new_view);
        mViewHolder.mIvMore = (ImageView) view.findViewById(R.id.file_item_iv_more);
        UIHelper.setLayoutParams(mViewHolder.mIvMore, mWidth + UIHelper.dip2px(mContext, 4.0F));
        return mViewHolder;
    }

    @Override
    protected void populateData(int position, final JSONObject jsonObject,
                                final ViewHolder mViewHolder) {

        // For a null or "2" status the thumbnail URL sits inside the addition string, which is
        // parsed as JSON, and common_icon_defult_lit is passed as the fallback image.
        if (mStatus == null || mStatus.equals("2")) {
            //文件批注界面，隐藏标注
            JSONObject addition = JSONHelper.getStringToJson(JSONHelper.get(jsonObject, "addition", ""));
            String imageUrl = JSONHelper.get(addition, "imageUrl", "");
            //得到图片
            GlideHelper.loadNetWorkImageCustom(mContext, mViewHolder.mIvPicture, imageUrl,
                    R.mipmap.common_icon_defult_lit);
            mViewHolder.mLlMark.setVisibility(View.GONE);
            mViewHolder.mRlReddot.setVisibility(View.GONE);
        } else {
            String remark = JSONUtil.get(jsonObject, "remark", "");
            String addition = JSONHelper.get(jsonObject, "addition", "");
            // Status "3" suppresses the marks even when addition is present.
            if (TextUtils.isEmpty(addition) || mStatus.equals("3")) {
                //没有标注的数据
                mViewHolder.mLlMark.setVisibility(View.GONE);
                mViewHolder.mRlReddot.setVisibility(View.GONE);
                if (mStatus.equals("3")) {
                    mViewHolder.mTxtText.setText(JSONUtil.get(jsonObject, "createTimeTicks", ""));
                    mViewHolder.mTxtText.setVisibility(View.VISIBLE);
                }
            } else {
                JSONObject jsonAddition = JSONHelper.getStringToJson(addition);
                // Each missing flag reads as 0, which hides its badge; a nonzero IsRead shows the
                // red dot, e.g. {"Mark":2,"IsRead":1} gives a red new-mark badge plus the dot.
                int mark = JSONHelper.get(jsonAddition, "Mark", 0);
                int measure = JSONHelper.get(jsonAddition, "Measure", 0);
                int view = JSONHelper.get(jsonAddition, "View", 0);
                int isRead = JSONHelper.get(jsonAddition, "IsRead", 0);//是否已读，1为未读
                setMarkView(mViewHolder.mTxtMark, mark, "标注");
                setMarkView(mViewHolder.mTxtMesure, measure, "测量");
                setMarkView(mViewHolder.mTxtNewView, view, "视点");
                mViewHolder.mRlReddot.setVisibility(isRead == 0 ? View.GONE : View.VISIBLE);
                mViewHolder.mLlMark.setVisibility(View.VISIBLE);
            }

            // Runs after the mark block, so a type other than "0" can still hide the marks shown
            // above.
            String type = JSONUtil.get(jsonObject, "viewModelsType", "");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    String imageUrl = JSONUtil.get(jsonObject, "imagePath", "");
                    //得到图片
                    GlideHelper.loadNetWorkImageCustom(mContext, mViewHolder.mIvPicture, imageUrl,
                            R.mipmap.common_icon_defult_lit);
                    // Mirrors the earlier no-mark test: status "3" shows the timestamp text, while
                    // rows with marks hide mTxtText.
                    if (TextUtils.isEmpty(addition) || mStatus.equals("3")) {
                        if (mStatus.equals("3")) {
                            mViewHolder.mTxtText.setText(JSONUtil.get(jsonObject, "createTimeTicks", ""));
                            mViewHolder.mTxtText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewHolder.mTxtText.setVisibility(View.GONE);
                    }
                } else {
                    if (!TextUtils.isEmpty(type)) {
                        mViewHolder.mIvPicture.setImageResource(R.mipmap.common_icon_document);
                    } else {
                        mViewHolder.mIvPicture.setImageResource(R.mipmap.common_icon_defult_lit);
                    }
                    // Rows that are not files always show the timestamp and drop the mark badges.
                    mViewHolder.mTxtText.setText(JSONUtil.get(jsonObject, "createTimeTicks", ""));
                    mViewHolder.mTxtText.setVisibility(View.VISIBLE);
                    mViewHolder.mLlMark.setVisibility(View.GONE);
                }
            } else {
                // Untagged rows only load imagePath; mTxtText and the marks keep what the block
                // above set.
                String imageUrl = JSONUtil.get(jsonObject, "imagePath", "");
                //得到图片
                GlideHelper.loadNetWorkImageCustom(mContext, mViewHolder.mIvPicture, imageUrl,
                        R.mipmap.common_icon_defult_lit);
            }
        }

        mViewHolder.mTxtName.setText(JSONUtil.get(jsonObject, "name", ""));
        mViewHolder.mTxtTime.setText(JSONUtil.get(jsonObject, "createTimeTicks", ""));
        // The more button needs the flag off and a status other than null or "2".
        if (!mIsNoShowMove && mStatus != null && !mStatus.equals("2")) {
            mViewHolder.mIvMore.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.mIvMore.setVisibility(View.GONE);
        }
        mViewHolder.mIvMore.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The same status check is repeated at click time because the listener is attached
                // to every row, hidden button or not.
                if (mOnFileClickListener != null && mStatus != null && !mStatus.equals("2")) {
                    mOnFileClickListener.onClick(v, jsonObject);
                }
            }
        });
    }

    /**
     * Code 0 hides the view, 1 shows grey "有"+type, and 2 shows "新"+type in that type's colours;
     * any other code leaves the view as it was.
     */
    private void setMarkView(TextView mTextView, int code, String type) {

        switch (code) {
            case 0: {
                mTextView.setVisibility(View.GONE);
                break;
            }
            case 2: {
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText("新" + type);
                // type must be one of the three labels passed from populateData; any other label
                // keeps the previous background and colour.
                switch (type) {
                    case "标注":
                        mTextView.setBackgroundResource(R.drawable.file_red_mark);
                        mTextView.setTextColor(mContext.getResources().getColor(R.color.red_ff00));
                        break;
                    case "测量":
                         mTextView.setBackgroundResource(R.drawable.file_org_mark);
                         mTextView.setTextColor(mContext.getResources().getColor(R.color.yellow_fa));
                        break;
                    case "视点":
                         mTextView.setBackgroundResource(R.drawable.file_bule_mark);
                         mTextView.setTextColor(mContext.getResources().getColor(R.color.main_color));
                        break;
                }
                break;
            }

            case 1: {
                mTextView.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText("有" + type);
                mTextView.setBackgroundResource(R.drawable.file_grey_mark);

                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    protected int getLayoutId(JSONObject jsonObject) {
        return R.layout.file_item;
    }

    public class ViewHolder{
        RelativeLayout mRlPicture;
        ImageView mRlReddot;
        ImageView mIvPicture;
        LinearLayout mLlLayout;
        TextView mTxtName;
        TextView mTxtTime;
        TextView mTxtText;
        TextView mTxtMark;
        TextView mTxtNewView;
        TextView mTxtMesure;
        LinearLayout mLlMark;
        ImageView mIvMore;

    }

    /**
     * Receives the clicked view and that row's record.
     */
    public interface OnFileClickListener{
        void onClick(View view, JSONObject jsonObject);
    }
}
