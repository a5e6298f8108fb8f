/*
 * Lists contacts fetched page by page through the presenter, keeps the filtered full list in mList
 * and shows either that list or a search subset through the inherited adapter. The IsShare intent
 * extra picks the mode: in share mode every row is selectable, and the text button sends the
 * chosen contacts' user ids back through the ShareLinkCallbackListener singleton. In normal mode
 * the same button ends batch-delete mode. A row tap stores the row in mJSONObject and opens a
 * popup whose rename and delete actions act on that stored row, so a row must be tapped before
 * either action runs. The flags isCheck (row in a selectable mode) and isSelected (row chosen) are
 * written into the contact JSON objects themselves.
 */
package com.android.spiderscan.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.LinkListAdapter;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseListViewActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.models.BaseModel;
import com.android.spiderscan.common.models.BaseResultListModel;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.listener.MessageCheckListener;
import com.android.spiderscan.listener.ShareLinkCallbackListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LinkPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人
 */
public class LinkListActivity extends BaseListViewActivity
        implements BaseView,
        LinkListAdapter.OnLinkListener {

    /**
     * Fields filled by ButterKnife.bind in bindViewId; they stay null until that call runs.
     */
    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.common_btn_right_two)
    ImageButton commonBtnRightTwo;
    @BindView(R.id.common_txt_right_text)
    TextView commonTxtRightText;
    /**
     * Made visible when batch-delete mode starts and hidden again when it ends.
     */
    @BindView(R.id.common_listview_rl_layout)
    RelativeLayout commonRlLayout;
    /**
     * Search bar, hidden while batch-delete mode is on.
     */
    @BindView(R.id.common_listview_ll_search)
    LinearLayout commonLlSearch;
    @BindView(R.id.common_listview_edit_search)
    EditText commonEtSearch;
    /**
     * Select-all toggle whose tag holds "0" or "1": a tap on "0" selects every row and stores "1",
     * and a tap on "1" clears them and stores "0".
     */
    @BindView(R.id.common_listview_txt_all)
    TextView commonListviewTxtAll;
    @BindView(R.id.common_listview_txt_clear)
    TextView commonListviewTxtClear;

    /**
     * 联系人操作弹框（修改备注/删除）
     */
    PopupWindow mPopupWindow;
    /**
     * Created in getBaseJsonAdapter; its public mList is the list the select-all, batch-delete and
     * share loops walk.
     */
    LinkListAdapter mLinkListAdapter;
    /**
     * Contact row last tapped, set in onClick before the popup opens and read by the popup's
     * rename and delete actions.
     */
    JSONObject mJSONObject;
    /**
     * Created in bindLayoutId with this activity as the view that receives list results.
     */
    LinkPresenter mLinkPresenter;
    /**
     * Read from the "IsShare" extra, false when the extra is absent.
     */
    boolean mIsShare;
    /**
     * Full contact list from the last successful load, with soft-deleted rows removed; null until
     * then, which the search handler checks for.
     */
    List<JSONObject> mList;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.common_listview_layout);
        // Presenter and share flag are set here because bindViewId reads mIsShare to decide which
        // toolbar buttons to show.
        mLinkPresenter = new LinkPresenter(this, null);
        mIsShare = getIntent().getBooleanExtra("IsShare", false);
    }

    @Override
    protected void bindViewId() {
        // Must run after setContentView in bindLayoutId, since the bound ids are looked up in that
        // layout.
        ButterKnife.bind(this);
        commonTxtTitle.setText("联系人");
        // The text button serves two roles: it sends the selection in share mode and leaves
        // batch-delete mode otherwise.
        commonTxtRightText.setText("完成");
        commonTxtRightText.setTextColor(getColor(R.color.main_color));
        commonBtnRight.setImageResource(R.mipmap.nav_bar_icon_piliang_delete);
        commonBtnRightTwo.setImageResource(R.mipmap.nav_bar_icon_addfriend);
        // Share mode hides the delete and add-contact icons and shows the text button at once.
        // Normal mode leaves the text button as the layout sets it until batch delete begins.
        if (mIsShare) {
            commonBtnRight.setVisibility(View.GONE);
            commonBtnRightTwo.setVisibility(View.GONE);
            commonTxtRightText.setVisibility(View.VISIBLE);
        } else {
            commonBtnRight.setVisibility(View.VISIBLE);
            commonBtnRightTwo.setVisibility(View.VISIBLE);
        }
        commonLlSearch.setVisibility(View.VISIBLE);

        // Removes any drawables on all four sides of the select-all label.
        commonListviewTxtAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        // The popup is inflated once here and reused for every row tap; it fills the screen and
        // carries its own mask layer.
        View view = LayoutInflater.from(this).inflate(R.layout.link_pop, null);
        //创建PopupWindow对象
        mPopupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        //外部遮蔽层
        RelativeLayout mRlMask = view.findViewById(R.id.link_pop_rl);
        // A tap on the mask closes the popup without acting on the stored row.
        mRlMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        TextView mTxtUpdate = view.findViewById(R.id.link_pop_txt_update);
        // Rename action: closes the popup and opens a dialog prefilled with the row's current
        // contactsUserName, or empty if it has none.
        mTxtUpdate.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopupWindow.dismiss();
                View inflateView = LayoutInflater.from(LinkListActivity.this).inflate(R.layout.model3d_new_view_dialog, null);
                TextView mTxtNewModel = inflateView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                mTxtNewModel.setText("修改备注");
                final EditText mEtDialogPlanName = inflateView.findViewById(R.id.model3d_new_view_dialog_et_name);
                mEtDialogPlanName.setHint("请输入备注");
                mEtDialogPlanName.setText(JSONHelper.get(mJSONObject, "contactsUserName", ""));
                DialogHelper.customAlert(LinkListActivity.this,
                        "保存",
                        "取消",
                        inflateView,
                        new DialogHelper.OnAlertConfirmClickListener() {
                            @Override
                            public void onClick(DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
                                // The name is trimmed, so whitespace-only input counts as empty;
                                // in that case the handler returns before the dialog's confirm
                                // callback is invoked.
                                final String name = mEtDialogPlanName.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    UIHelper.showToast(LinkListActivity.this, "备注名不能为空");
                                    return;
                                }
                                if (onAlertConfirmClick != null)
                                    onAlertConfirmClick.OnClick();
                                // Hides the keyboard opened for the name field before the request
                                // is sent.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null) {
                                    imm.hideSoftInputFromWindow(mEtDialogPlanName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                String id = JSONHelper.get(mJSONObject, "id", "");
                                // This anonymous BaseView receives the rename result instead of
                                // the activity.
                                mLinkPresenter.putSpdvContacts(id, name, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity mEntity) {
                                        // On success the new name is written into the shared row
                                        // object; both lists hold that same object, so the set
                                        // calls store the same reference back. The toast below
                                        // reports success or failure in every case.
                                        if (mEntity != null && mEntity.isSuccess()) {
                                            JSONHelper.updateObject(mJSONObject, "contactsUserName", name);
                                            int index = mBaseJsonAdapter.getList().indexOf(mJSONObject);
                                            // 搜索过滤时适配器列表与完整列表的下标不同
                                            int listIndex = mList.indexOf(mJSONObject);
                                            if (listIndex >= 0) {
                                                mList.set(listIndex, mJSONObject);
                                            }
                                            mBaseJsonAdapter.set(index, mJSONObject);
                                            mBaseJsonAdapter.notifyDataSetChanged();
                                        }
                                        UIHelper.showToast(LinkListActivity.this, mEntity != null && mEntity.isSuccess() ? "修改成功" : "修改失败");
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        UIHelper.showToast(LinkListActivity.this, "修改失败");
                                    }
                                });
                            }
                        },
                        null
                );
            }
        });
        TextView mTxtDelete = view.findViewById(R.id.link_pop_txt_deleted);
        // Delete action: asks for confirmation and then deletes the stored row by its id.
        mTxtDelete.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mPopupWindow.dismiss();
                View inflateView = LayoutInflater.from(LinkListActivity.this).inflate(R.layout.logout_dialog_tips, null);
                TextView mTxtTitle = inflateView.findViewById(R.id.logout_txt_title);
                mTxtTitle.setVisibility(View.VISIBLE);
                mTxtTitle.setText("确定删除该联系人？");
                TextView mTxtText = inflateView.findViewById(R.id.logout_txt_text);
                mTxtText.setText("删除后只能重新添加该联系人");
                DialogHelper.customAlert(LinkListActivity.this,
                        "确定",
                        "取消",
                        inflateView,
                        new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                String id = JSONUtil.get(mJSONObject, "id", "");
                                mLinkPresenter.deleteSpdvContact(id, new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity mEntity) {
                                        if (mEntity != null && mEntity.isSuccess()) {
                                            // Removal from both lists matches by reference,
                                            // because org.json JSONObject does not override
                                            // equals. onLoadFail is then told whether any contact
                                            // remains.
                                            mList.remove(mJSONObject);
                                            mBaseJsonAdapter.getList().remove(mJSONObject);
                                            mBaseJsonAdapter.notifyDataSetChanged();
                                            onLoadFail(mList.size() > 0, 3);
                                        } else {
                                            UIHelper.showToast(LinkListActivity.this, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        //删除失败
                                        UIHelper.showToast(LinkListActivity.this, "删除失败");
                                    }
                                });
                            }
                        },
                        null
                );
            }
        });

        // Gives the popup a background, which older platform versions need before outside touches
        // dismiss a PopupWindow.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
    }

    @Override
    protected LinkListAdapter getBaseJsonAdapter() {
        // The activity is passed twice, as context and as the OnLinkListener, so row taps arrive
        // in onClick.
        mLinkListAdapter = new LinkListAdapter(this, this);
        return mLinkListAdapter;
    }

    @Override
    protected void initOthers() {
        mTxtNoDataStr.setText("暂无联系人");
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        // The divider height is given in dp and converted to pixels for the current screen
        // density.
        mListView.setDividerHeight(UIHelper.dip2px(this, 0.5f));
    }

    @Override
    protected void bindListener() {
        commonBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkListActivity.this.finish();
            }
        });
        // Enters batch-delete mode. The title change to "批量删除" also matters because
        // populateListData reads the title to flag rows on later loads.
        commonBtnRight.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                commonTxtTitle.setText("批量删除");
                commonBtnRight.setVisibility(View.GONE);
                commonBtnRightTwo.setVisibility(View.GONE);
                commonLlSearch.setVisibility(View.GONE);
                commonTxtRightText.setVisibility(View.VISIBLE);
                commonRlLayout.setVisibility(View.VISIBLE);
                // Only isCheck is set here; any earlier isSelected values on the rows are kept.
                for (JSONObject jsonObject : mLinkListAdapter.mList) {
                    JSONUtil.updateObject(jsonObject, "isCheck", true);
                }
                mLinkListAdapter.notifyDataSetChanged();
            }
        });
        commonTxtRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Share send: collects the contactsUserId of every selected row in adapter order
                // and refuses to continue when none is chosen.
                if (mIsShare) {
                    List<String> selectStrId = new ArrayList<>();
                    for (JSONObject jsonObject : mLinkListAdapter.mList) {
                        if (JSONHelper.get(jsonObject, "isSelected", false)) {
                            selectStrId.add(JSONHelper.get(jsonObject, "contactsUserId", ""));
                        }
                    }
                    if (selectStrId.size() == 0) {
                        UIHelper.showToast(LinkListActivity.this, "请选择需要发送的好友");
                        return;
                    }
                    // Ids are joined with commas and no trailing comma. For example, ids "a", "b",
                    // "c" give "a,b,c", and a single id "a" gives "a".
                    StringBuilder userList = new StringBuilder();
                    for (int i = 0; i < selectStrId.size(); i++) {
                        if (i == selectStrId.size() - 1) {
                            userList.append(selectStrId.get(i));
                        } else {
                            userList.append(selectStrId.get(i)).append(",");
                        }
                    }
                    // The result is delivered only if a callback is registered, but the activity
                    // finishes either way.
                    if (ShareLinkCallbackListener.getInstance().mOnCallbackListener != null) {
                        ShareLinkCallbackListener.getInstance().mOnCallbackListener.callback(userList.toString());
                    }
                    finish();
                } else {
                    // Leaves batch-delete mode. The title goes back to "联系人", the exact text
                    // populateListData compares against.
                    commonTxtTitle.setText("联系人");
                    commonBtnRight.setVisibility(View.VISIBLE);
                    commonBtnRightTwo.setVisibility(View.VISIBLE);
                    commonLlSearch.setVisibility(View.VISIBLE);
                    commonTxtRightText.setVisibility(View.GONE);
                    commonRlLayout.setVisibility(View.GONE);
                    for (JSONObject jsonObject : mLinkListAdapter.mList) {
                        JSONUtil.updateObject(jsonObject, "isCheck", false);
                    }
                    mLinkListAdapter.notifyDataSetChanged();
                }
            }
        });
        commonListviewTxtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag other than "0" or "1" leaves isSelect false, so every row is cleared and
                // the tag is left unchanged.
                String tag = (String) v.getTag();
                boolean isSelect = false;
                switch (tag) {
                    case "0":
                        v.setTag("1");
                        isSelect = true;
                        break;
                    case "1":
                        v.setTag("0");
                        break;
                }
                // Applies to the adapter's list only, so while a search filter is active only the
                // shown rows change.
                for (JSONObject jsonObject : mLinkListAdapter.mList) {
                    JSONUtil.updateObject(jsonObject, "isSelected", isSelect);
                }
                mLinkListAdapter.notifyDataSetChanged();
            }
        });
        // The singleton keeps the select-all tag in step with the reported state, so the next
        // select-all tap flips from it. It holds a reference to this activity until onDestroy.
        MessageCheckListener.getInstance().mOnMessageCheckListener = new MessageCheckListener.OnMessageCheckListener() {
            @Override
            public void callback(boolean isCheck) {
                if (isCheck) {
                    commonListviewTxtAll.setTag("1");
                } else {
                    commonListviewTxtAll.setTag("0");
                }
            }
        };
        commonListviewTxtClear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                View inflateView = LayoutInflater.from(LinkListActivity.this).inflate(R.layout.logout_dialog_tips, null);
                TextView mTxtTitle = inflateView.findViewById(R.id.logout_txt_title);
                mTxtTitle.setText("确定删除所选联系人？");
                mTxtTitle.setVisibility(View.VISIBLE);
                TextView mTxtText = inflateView.findViewById(R.id.logout_txt_text);
                mTxtText.setText("删除后只能重新添加");
                DialogHelper.customAlert(LinkListActivity.this,
                        "确定",
                        "取消",
                        inflateView,
                        new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                // Selection is read from the adapter's list, so a search filter
                                // limits which contacts can be deleted.
                                List<JSONObject> dataList = new ArrayList<>();
                                for (JSONObject jsonObject : mLinkListAdapter.mList) {
                                    if (JSONHelper.get(jsonObject, "isSelected", false)) {
                                        dataList.add(jsonObject);
                                    }
                                }
                                // With nothing selected, a toast is shown and no request is sent.
                                if (dataList.size() == 0) {
                                    UIHelper.showToast(LinkListActivity.this, "请至少选择一个");
                                    return;
                                }
                                // One delete request goes out per selected contact, last first.
                                // Each reply is handled on its own: a success removes that contact
                                // and recomputes emptiness, and a failure shows its own toast.
                                for (int i = dataList.size() - 1; i >= 0; i--) {
                                    String id = JSONHelper.get(dataList.get(i), "id", "");
                                    // Final copy so each callback removes exactly the contact its
                                    // request was for.
                                    final JSONObject selected = dataList.get(i);
                                    mLinkPresenter.deleteSpdvContact(id, new BaseView() {
                                        @Override
                                        public void onSuccess(BaseEntity mEntity) {
                                            if (mEntity != null && mEntity.isSuccess()) {
                                                mList.remove(selected);
                                                mBaseJsonAdapter.getList().remove(selected);
                                                mBaseJsonAdapter.notifyDataSetChanged();
                                                onLoadFail(mList.size() > 0, 3);
                                            } else {
                                                UIHelper.showToast(LinkListActivity.this, "删除失败");
                                            }
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            //删除失败
                                            UIHelper.showToast(LinkListActivity.this, "删除失败");
                                        }
                                    });
                                }
                            }
                        },
                        null
                );
            }
        });
        commonBtnRightTwo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(LinkListActivity.this, AddLinkActivity.class));
            }
        });
        // Search runs only on the keyboard's search action and filters mList locally; no request
        // is made.
        commonEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) commonEtSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(commonEtSearch.getWindowToken(), 0);
                    }
                    String searchString = commonEtSearch.getText().toString();
                    // Before the first successful load there is nothing to filter; the action is
                    // still consumed.
                    if (mList == null)
                        return true;
                    // An empty query restores the full list to the adapter.
                    if (TextUtils.isEmpty(searchString)) {
                        mBaseJsonAdapter.setList(mList);
                        mBaseJsonAdapter.notifyDataSetChanged();
                        onLoadFail(true, 0);
                    } else {
                        List<JSONObject> dataList = new ArrayList<>();
                        // A contact matches on a case-sensitive substring of contactsUserName,
                        // otherwise on the phone field of the JSON string stored under "addition".
                        // For example, "il" matches the name "Lily", but "li" does not.
                        for (JSONObject jsonObject : mList) {
                            String userName = JSONHelper.get(jsonObject, "contactsUserName", "");
                            if (userName.contains(searchString)) {
                                dataList.add(jsonObject);
                            } else {
                                JSONObject addition = JSONHelper.getStringToJson(JSONHelper.get(jsonObject, "addition", ""));
                                String userPhone = JSONUtil.get(addition, "phone", "");
                                if (userPhone.contains(searchString))
                                    dataList.add(jsonObject);
                            }
                        }
                        // When nothing matches, the adapter's list is left as it was and only
                        // onLoadFail is called with false.
                        if (dataList.size() > 0) {
                            mBaseJsonAdapter.setList(dataList);
                            mBaseJsonAdapter.notifyDataSetChanged();
                            onLoadFail(true, 0);
                        } else {
                            onLoadFail(false, 3);
                        }
                    }
                    // Returning true consumes the search action; any other editor action returns
                    // false so default handling applies.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initList() {
        // Requests the current page with this activity as the view, so the result arrives in
        // onSuccess.
        mLinkPresenter.getLinkList(mPageIndex, mPageSize, this, mIOAuthCallBack);
    }

    @Override
    protected void resumeRefreshData() {
        super.resumeRefreshData();
        // The page index is reset to the application's first page before reloading, so a resume
        // refetches from the start.
        mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
        initList();
    }

    @Override
    protected List<JSONObject> populateListData(List<JSONObject> list) {
        // The title doubles as the mode flag: any title other than "联系人" (batch-delete mode) flags
        // new rows as selectable, and share mode always does.
        boolean isCheck = !commonTxtTitle.getText().toString().equals("联系人");
        for (JSONObject jsonObject : list)
            JSONUtil.updateObject(jsonObject, "isCheck", isCheck || mIsShare);

        // Walks backward so removals do not skip rows. For example, with [A, B] both soft-deleted,
        // a forward walk would remove A at i=0, shift B to 0, end at i=1 and keep B.
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject jsonObject = list.get(i);
            JSONObject messageRecord = JSONHelper.getJsonObject(jsonObject, "messageRecord");
            if (messageRecord != null && JSONHelper.get(messageRecord, "softDeleted", false)) {
                list.remove(jsonObject);
            }
        }
        // An empty result resets the select-all toggle so its next tap selects.
        if (list.size() == 0) {
            commonListviewTxtAll.setTag("0");
        }
        return list;
    }

    @Override
    public void onSuccess(BaseEntity mEntity) {
        // The entity is converted to JSON text with Gson so BaseResultListModel can parse it into
        // a list.
        BaseModel mBaseModel = new BaseResultListModel(new Gson().toJson(mEntity));
        // On failure mList keeps its earlier value, which may still be null.
        if (mBaseModel.mIsSuccess)
            mList = populateListData(mBaseModel.ToList());
    }

    /**
     * List load errors are ignored here.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the singleton's listener stops later callbacks from setting tags on this
        // finished activity's views.
        MessageCheckListener.getInstance().mOnMessageCheckListener = null;
    }

    @Override
    public void onClick(View view, JSONObject jsonObject) {
        // The row must be stored before the popup shows, since the popup's actions read
        // mJSONObject; nothing is shown if the popup was never built.
        mJSONObject = jsonObject;
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
