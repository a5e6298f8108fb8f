/*
 * Narrows and orders a list of file records, held as JSONObjects, in response to the header
 * controls of a file list, and reports each result through OnFilterCallbackListener. The
 * constructor finds the header views, and init() binds the format popup, the sort-key popup, the
 * reverse toggle, the search box and its open and cancel buttons; each of these updates shared
 * state and calls filter(). filter() runs up to four steps on mFilterList, the current view, in a
 * fixed order: rebuild by format from the source, sort by the chosen key, reverse, then search.
 * setList must supply the source first; until then the controls show a loading toast or report
 * onFail.
 */
package com.android.spiderscan.activity.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.view.ListPopupWindow;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FilterHelper {
    private Context mContext;
    private LinearLayout mSelectorHeadLlLayout;
    private LinearLayout mSelectorHeadLlSearch;
    private ImageView mSelectorHeadSearch;
    private TextView mSelectorHeadTxtAll;
    private TextView mSelectorHeadTxtTime;
    private ImageView mSelectorHeadIvFilter;
    private EditText mSelectorHeadEditSearch;
    private TextView mSelectorHeadTxtCancel;
    /**
     * Snapshot of mFilterList taken when a search starts. Searches filter this snapshot and cancel
     * restores it, so the matches from one search never narrow the next.
     */
    private List<JSONObject> mSearchList = new ArrayList<>();
    /**
     * Source list set by setList. Format filtering always starts again from it, and nothing here
     * modifies it.
     */
    private List<JSONObject> mList;
    /**
     * Compared against the popup labels inside filter(), so each starting value must equal the
     * first option of its popup.
     */
    private String mFormatText = "全部格式";
    private String mOtherText = "时间";
    private String mSearchText = "";
    /**
     * The list last reported. Format filtering replaces it with a new list, but
     * Collections.reverse changes it in place, so a list passed to setFilterList or taken from
     * getFilterList can be reordered by later passes.
     */
    private List<JSONObject> mFilterList;
    private OnFilterCallbackListener mFilterCallbackListener;
    /**
     * Kept across calls, so every later pass that rebuilds or re-sorts the list reverses it while
     * it is set.
     */
    private boolean mIsSort = false;

    /**
     * Set when the search box opens and cleared by the first non-empty search, which takes the
     * snapshot at that moment.
     */
    private boolean mIsIntoSearch = false;
    private boolean mIsHide3DModel = false;
    private boolean mIsHide2DModel = false;
    /**
     * When set, each record's name and type are read from its nested uploadFileViewModel object
     * instead of from the record itself.
     */
    private boolean mIsShare = false;
    /**
     * The time key sorts only when this is set; otherwise the time key keeps the order that the
     * format step built.
     */
    private boolean mIsFilterTime = false;

    public void setIsShare(boolean isShare) {
        mIsShare = isShare;
    }

    public void setFilterTime(boolean filterTime) {
        mIsFilterTime = filterTime;
    }

    public void setList(List<JSONObject> mList) {
        this.mList = mList;
    }

    public List<JSONObject> getFilterList() {
        return mFilterList;
    }

    public void setFilterList(List<JSONObject> mFilterList) {
        this.mFilterList = mFilterList;
    }

    public FilterHelper(Context context, View view) {
        this(context, view, false);
    }

    public FilterHelper(Context context, View view, boolean hide3DModel) {
        this(context, view, false, hide3DModel);
    }

    /**
     * The view must contain all eight header views. init() runs last because it binds listeners to
     * those views and reads both hide flags. The shorter constructors pass false for the 2D flag,
     * and the two-argument one also passes false for the 3D flag.
     */
    public FilterHelper(Context context, View view, boolean hide2DModel, boolean hide3DModel) {
        mContext = context;
        mIsHide3DModel = hide3DModel;
        mIsHide2DModel = hide2DModel;
        mSelectorHeadLlLayout = view.findViewById(R.id.file_selector_header_ll_layout);
        mSelectorHeadLlSearch = view.findViewById(R.id.file_selector_header_ll_search);
        mSelectorHeadSearch = view.findViewById(R.id.file_selector_header_iv_search);
        mSelectorHeadTxtAll = view.findViewById(R.id.file_selector_header_txt_all);
        mSelectorHeadTxtTime = view.findViewById(R.id.file_selector_header_txt_time);
        mSelectorHeadIvFilter = view.findViewById(R.id.file_selector_header_iv_filter);
        mSelectorHeadEditSearch = view.findViewById(R.id.file_selector_header_edit_search);
        mSelectorHeadTxtCancel = view.findViewById(R.id.file_selector_header_txt_cancel);
        init();
    }

    private void init() {
        List<PopupImageBean> listAll = new ArrayList<>();
        listAll.add(new PopupImageBean("全部格式", true));
        // Hiding 2D removes both the 2D drawing and the other document options, while hiding 3D
        // removes only the 3D model option. "全部格式" (all formats) is always first and preselected.
        if (!mIsHide2DModel) {
            listAll.add(new PopupImageBean("二维图纸", false));
        }
        if (!mIsHide3DModel) {
            listAll.add(new PopupImageBean("三维模型", false));
        }
        if (!mIsHide2DModel) {
            listAll.add(new PopupImageBean("其他文档", false));
        }
        new ListPopupWindow(mContext, mSelectorHeadTxtAll, listAll, new ListPopupWindow.OnClickCallbackListener() {
            @Override
            public void callback(String text) {
                //全部格式 二维 三维 其他
                if (text.equals(mFormatText)) {
                    return;
                }
                if (mList == null || mList.size() == 0) {
                    UIHelper.showToast(mContext, "数据加载中...");
                    return;
                }
                mSelectorHeadTxtAll.setText(text);
                mFormatText = text;
                filter(true, true, false, false);
            }
        });


        // The sort keys are time, name and size, with time preselected to match the starting
        // mOtherText.
        List<PopupImageBean> listOther = new ArrayList<>();
        listOther.add(new PopupImageBean("时间", true));
        listOther.add(new PopupImageBean("名称", false));
        listOther.add(new PopupImageBean("大小", false));
        new ListPopupWindow(mContext, mSelectorHeadTxtTime, listOther, new ListPopupWindow.OnClickCallbackListener() {
            @Override
            public void callback(String text) {
                if (text.equals(mOtherText)) {
                    return;
                }
                mSelectorHeadTxtTime.setText(text);
                mOtherText = text;
                if (mList == null) {
                    UIHelper.showToast(mContext, "数据加载中...");
                    return;
                }
                // Re-sorts mFilterList in place, so the current format filter is kept. The time key
                // without time sorting rebuilds from mList with the current format filter instead.
                filter(text.equals("时间") && !mIsFilterTime, true, false, false);
            }
        });

        mSelectorHeadIvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList == null) {
                    UIHelper.showToast(mContext, "数据加载中...");
                    return;
                }
                // The tag must already be the String "0" or "1", set on the view outside this
                // code; a null or non-String tag throws here. "0" turns reversing on and "1" turns
                // it off, and in both cases the current list is reversed once without re-sorting.
                String status = (String) view.getTag();
                if (status.equals("0")) {
                    view.setTag("1");
                    mIsSort = true;
                    mSelectorHeadIvFilter.setImageResource(R.mipmap.common_icon_filter);
                } else {
                    view.setTag("0");
                    mIsSort = false;
                    mSelectorHeadIvFilter.setImageResource(R.mipmap.common_icon_filter1);
                }
                filter(false, false, true, false);
            }
        });

        mSelectorHeadEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. Returning true consumes it; false
                // lets other actions, and the loading case, fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mList == null) {
                        UIHelper.showToast(mContext, "数据加载中...");
                        return false;
                    } else {
                        InputMethodManager imm = (InputMethodManager) mSelectorHeadEditSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            //点击搜索时关闭键盘
                            imm.hideSoftInputFromWindow(mSelectorHeadEditSearch.getWindowToken(), 0);
                        }
                        mSearchText = mSelectorHeadEditSearch.getText().toString();
                        filter(false, false, false, true);
                        return true;
                    }
                }
                return false;
            }
        });
        mSelectorHeadSearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mSelectorHeadLlLayout.setVisibility(View.GONE);
                mSelectorHeadLlSearch.setVisibility(View.VISIBLE);
                mIsIntoSearch = true;
                // Clearing the snapshot makes the next non-empty search take a fresh one from
                // whatever mFilterList holds at that time.
                mSearchList.clear();
            }
        });
        mSelectorHeadTxtCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mSelectorHeadLlLayout.setVisibility(View.VISIBLE);
                mSelectorHeadLlSearch.setVisibility(View.GONE);
                mIsIntoSearch = false;
                mSearchText = "";
                if (mFilterList == null || mSearchList == null) {
                    return;
                }
                // With a snapshot, cancel puts the pre-search list back into mFilterList and drops
                // the snapshot. With none, it keeps mFilterList and copies it into mSearchList.
                if (mSearchList.size() != 0) {
                    mFilterList.clear();
                    mFilterList.addAll(mSearchList);
                    mSearchList.clear();
                } else {
                    mSearchList.addAll(mFilterList);
                }
                // No step is selected, so this pass only reports the restored list.
                filter(false, false, false, false);
            }
        });
    }

    /**
     * @param format  分格式
     * @param common  分其他条件
     * @param sort    是否排序
     * @param isClick 是否点击搜索
     */
    public void filter(boolean format, boolean common, boolean sort, boolean isClick) {
        // An empty or missing source ends every pass with onFail, whatever flags are passed.
        if (mList == null || mList.size() == 0) {
            if (mFilterCallbackListener != null) {
                mFilterCallbackListener.onFail();
            }
            return;
        }
        if (format) {
            List<JSONObject> formatList = new ArrayList<>();
            switch (mFormatText) {
                case "全部格式":
                    formatList.addAll(mList);
                    break;

                default:
                    for (JSONObject jsonObject : mList) {
                        String modelType;
                        if (mIsShare) {
                            modelType = JSONHelper.get(JSONHelper.getJsonObject(jsonObject, "uploadFileViewModel"), "type", "").toLowerCase();
                        } else {
                            modelType = JSONHelper.get(jsonObject, "type", "").toLowerCase();
                        }
                        // ModelHelper.modelFileType returns 0 for a 3D model, 1 for a 2D drawing
                        // and 2 for anything else. A record whose type is "RVT" is lowercased to
                        // "rvt", gets 0 and is kept only under "三维模型".
                        int type = ModelHelper.modelFileType(modelType);
                        if (mFormatText.equals("二维图纸") && type == 1) {
                            formatList.add(jsonObject);
                        }
                        if (mFormatText.equals("三维模型") && type == 0) {
                            formatList.add(jsonObject);
                        }
                        if (mFormatText.equals("其他文档") && type == 2) {
                            formatList.add(jsonObject);
                        }
                    }
                    break;
            }
            mFilterList = formatList;
        }
        if (common) {
            switch (mOtherText) {
                case "时间":
                    if (mIsFilterTime) {
                        StringHelper.timeSort(mFilterList, mIsShare);
                    }
                    break;
                case "名称":
                    StringHelper.stringSort(mFilterList, mIsShare);
                    break;

                case "大小":
                    StringHelper.sizeSort(mFilterList, mIsShare);
                    break;
            }
        }
        // Reversal runs on an explicit toggle, or when the toggle is on and this pass rebuilt or
        // re-sorted the list, because those steps produce a fresh order that the toggle must flip
        // again.
        if (sort || (mIsSort && (format || common))) {
            Collections.reverse(mFilterList);
        }
        if (isClick) {
            List<JSONObject> searchList = new ArrayList<>();
            if (!TextUtils.isEmpty(mSearchText)) {
                // Only the first non-empty search after the box opens takes the snapshot; later
                // searches in the same session filter that same snapshot.
                if (mIsIntoSearch) {
                    mIsIntoSearch = false;
                    mSearchList.clear();
                    mSearchList.addAll(mFilterList);
                }
                for (JSONObject jsonObject : mSearchList) {
                    String name;
                    if (mIsShare) {
                        name = JSONHelper.get(JSONHelper.getJsonObject(jsonObject, "uploadFileViewModel"), "name", "");
                    } else {
                        name = JSONHelper.get(jsonObject, "name", "");
                    }
                    String searchNameLower = name.toLowerCase();
                    String searchNameUpper = name.toUpperCase();

                    // The match is a case-insensitive substring test: the name "Plan-A.dwg" with
                    // the text "a.DW" becomes "plan-a.dwg" and "a.dw", which matches. The
                    // upper-case test then catches characters whose lower-case and upper-case
                    // forms compare differently.
                    if (searchNameLower.contains(mSearchText.toLowerCase())) {
                        searchList.add(jsonObject);
                        continue;
                    }
                    if (searchNameUpper.contains(mSearchText.toUpperCase())) {
                        searchList.add(jsonObject);
                    }
                }
                mFilterList = searchList;
            } else {
                // With empty search text and no snapshot, the pass reports a copy of mFilterList
                // and leaves it unchanged; with a snapshot, it restores the snapshot as
                // mFilterList.
                searchList.clear();
                if (mSearchList == null || mSearchList.size() <= 0) {
                    searchList.addAll(mFilterList);
                } else {
                    searchList.addAll(mSearchList);
                    mFilterList = searchList;
                }
            }
            // A search pass reports the search result and returns, so the general report below is
            // skipped.
            if (searchList.size() > 0) {
                if (mFilterCallbackListener != null) {
                    mFilterCallbackListener.onSuccess(searchList);
                }
            } else if (mFilterCallbackListener != null) {
                mFilterCallbackListener.onFail();
            }
            return;
        }
        // A non-empty list goes to onSuccess and an empty one to onFail, so callers never receive
        // an empty success.
        if (mFilterList.size() > 0) {
            if (mFilterCallbackListener != null) {
                mFilterCallbackListener.onSuccess(mFilterList);
            }
        } else if (mFilterCallbackListener != null) {
            mFilterCallbackListener.onFail();
        }
    }

    public void setOnFilterCallbackListener(OnFilterCallbackListener onFilterCallbackListener) {
        mFilterCallbackListener = onFilterCallbackListener;
    }

    /**
     * Called once per filter pass: onSuccess receives the list now shown, and onFail signals an
     * empty result or a missing source.
     */
    public interface OnFilterCallbackListener {
        void onSuccess(List<JSONObject> list);

        void onFail();
    }
}
