/*
 * Search screen that keeps a per-user search history and lists matches from offline models and
 * from a server search together. bindLayoutId, bindViewId, bindListener and initData are
 * BaseActivity hooks; initData loads the token, user id and saved history. search() records the
 * term, clears the list, adds local offline matches at once, and then appends server results from
 * Model3DPresenter.postSearch. Replies to older requests are dropped by comparing against
 * mSearchRequestId. Tapping a result branches on its tag: cloud files open through the file
 * helpers, links open in Model3DWebViewActivity, and offline models open in WebViewActivity
 * against a local page.
 */
package com.android.spiderscan.activity.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.SearchListAdapter;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.MultipleTextViewGroup;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.SearchEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：搜索页面
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_btn_back)
    ImageButton searchBtnBack;
    @BindView(R.id.search_btn_right)
    TextView searchBtnRight;
    @BindView(R.id.search_edit_search)
    EditText searchEditSearch;
    @BindView(R.id.search_mtvg_word)
    MultipleTextViewGroup searchMtvgWord;
    @BindView(R.id.home_ll_history)
    LinearLayout searchLlHistory;
    @BindView(R.id.search_txt_clear)
    TextView searchTxtClear;
    @BindView(R.id.search_listview)
    ListView searchListView;
    @BindView(R.id.search_rl_no_data)
    RelativeLayout searchRlNoData;
    private Model3DPresenter mModel3DPresenter;
    private FileModelHelper mFileModelHelper;
    private FileAnalysisHelper mFileAnalysisHelper;
    private SearchListAdapter mSearchListAdapter;
    /**
     * Incremented once per server search. Each callback compares its captured id with this value,
     * so only the latest request touches the list.
     */
    private int mSearchRequestId = 0;
    /**
     * Empty until initData. mToken goes into link URLs, and mUserId prefixes the "homeSearchWord"
     * and "unline" storage keys.
     */
    String mToken = "";
    String mUserId = "";
    /**
     * History terms in insertion order, without duplicates, shown as tags in searchMtvgWord and
     * stored in their List.toString() form.
     */
    private List<String> mSearchWordsList = new ArrayList<>();

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.search);
    }

    @Override
    protected void bindViewId() {
        // Must run before any bound view is used, including the adapter setup below and the
        // listeners in bindListener.
        ButterKnife.bind(this);
        mModel3DPresenter = new Model3DPresenter(this, null);
        mFileModelHelper = new FileModelHelper(SearchActivity.this);
        mFileAnalysisHelper = new FileAnalysisHelper(this);
        mSearchListAdapter = new SearchListAdapter(this);
        searchListView.setAdapter(mSearchListAdapter);
    }

    @Override
    protected void bindListener() {
        searchBtnBack.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
        searchBtnRight.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                search();
            }
        });
        // Tapping the field switches back from results to the history tags.
        searchEditSearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                searchLlHistory.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
            }
        });
        searchEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty or blank input shows a toast and returns false for every action, so
                // nothing is consumed and no search runs.
                String content = v.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    UIHelper.showToast(SearchActivity.this, "请输入内容");
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 在键盘中点击搜索
                    search();
                    return true;
                } else {
                    return false;
                }
            }
        });
        searchMtvgWord.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                // The position indexes mSearchWordsList, which fed the tags. Only the field is
                // filled; a search runs when the user submits.
                String txt = mSearchWordsList.get(position);
                searchEditSearch.setText(txt);
            }
        });
        searchTxtClear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Clearing the history first asks for confirmation through a reused tips layout.
                View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.logout_dialog_tips, null);
                TextView textView = view.findViewById(R.id.logout_txt_text);
                textView.setText("确定要删空所有吗？");
                DialogHelper.customAlert(SearchActivity.this, "确定", "取消", view, new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        // Clears the list in memory, the tags and the stored value. The stored
                        // empty string is later read by getHomeSearchWordList as no history.
                        mSearchWordsList.clear();
                        searchMtvgWord.removeAllViews();
                        DBModel.saveOrUpdate(mUserId + "homeSearchWord", "");
                    }
                }, null);
            }
        });
        searchListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tags checked here are set in search(), one per result source. An entry with
                // any other tag does nothing.
                BaseEntity baseEntity = (BaseEntity) parent.getItemAtPosition(position);
                switch (baseEntity.getTag()) {
                    case "fileViewModels"://云端模型
                        SearchEntity.DataBean.FileViewModelsBean fileViewModelsBean = (SearchEntity.DataBean.FileViewModelsBean) baseEntity;
                        Gson gson = new Gson();
                        JSONObject jsonObject = JSONHelper.getStringToJson(gson.toJson(fileViewModelsBean));
                        // File types 0 and 1 are saved locally and opened by FileModelHelper.
                        // Every other type loads its model group through FileAnalysisHelper after
                        // setParam(3).
                        switch (fileViewModelsBean.getFileType()) {
                            case 0:
                            case 1:
                                FileToolsHelper.saveFileData(SearchActivity.this, jsonObject, "file");
                                mFileModelHelper.viewModel(jsonObject);
                                break;
                            default:
                                String modelId = JSONUtil.get(jsonObject, "modelGroupId", "");
                                mFileAnalysisHelper.setParam(3);
                                mFileAnalysisHelper.getBIM3DModelFile(modelId);
                                break;
                        }
                        // The item's addition is a JSON string. When its IsRead is 1, it is set to
                        // 0 and the whole object is sent back through putSpdvModel for that file
                        // id.
                        String addition = JSONHelper.get(jsonObject, "addition", "");
                        if (!TextUtils.isEmpty(addition)) {
                            JSONObject additionJson = JSONHelper.getStringToJson(addition);
                            if (JSONHelper.get(additionJson, "IsRead", 0) == 1) {
                                if (additionJson != null) {
                                    JSONHelper.updateObject(additionJson, "IsRead", 0);
                                    mModel3DPresenter.putSpdvModel(fileViewModelsBean.getId(), additionJson.toString(), null);
                                }
                            }
                        }
                        break;
                    case "linksViewModels"://云端连接模型
                        SearchEntity.DataBean.LinksViewModelsBean linksViewModelsBean = (SearchEntity.DataBean.LinksViewModelsBean) baseEntity;
                        String linkId = linksViewModelsBean.getId();
                        // The viewer URL is built from the base URL, the link id and the stored
                        // token, and opens with an empty ModelGroupId and IsLink set to true.
                        String url = Constant.BaseUrlConstant.getBaseUrl + "mobile/view/spdv-link?linkId=" + linkId + "&token=" + mToken;
                        Intent intent = new Intent(SearchActivity.this, Model3DWebViewActivity.class);
                        intent.putExtra("Title", linksViewModelsBean.getName());
                        intent.putExtra("Url", url);
                        intent.putExtra("ModelGroupId", "");
                        intent.putExtra("IsLink", true);
                        startActivity(intent);
                        break;
                    case "unlineFileViewModels"://离线模型
                        // Offline entries are FileViewModelsBean objects built in search(). Name,
                        // type and unlineFolder are read from their JSON form, with empty strings
                        // as defaults, and the local index page opens with the folder and with the
                        // model type from ModelHelper.modelFileType.
                        SearchEntity.DataBean.FileViewModelsBean unlineFileViewModelsBean = (SearchEntity.DataBean.FileViewModelsBean) baseEntity;
                        Gson gson2 = new Gson();
                        JSONObject jsonObject2 = JSONHelper.getStringToJson(gson2.toJson(unlineFileViewModelsBean));
                        String modelName = JSONUtil.get(jsonObject2, "name", "");
                        String type = JSONUtil.get(jsonObject2, "type", "");
                        String unlineFolder = JSONUtil.get(jsonObject2, "unlineFolder", "");
                        Intent intent2 = new Intent(SearchActivity.this, WebViewActivity.class);
                        intent2.putExtra("Title", modelName);
                        intent2.putExtra("Url", "http://localhost:2000/index.html");
                        intent2.putExtra("UnlineFolder", unlineFolder);
                        intent2.putExtra("ModelType", ModelHelper.modelFileType(type));
                        intent2.putExtra("IsShowUnline", true);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    /**
     * Blank input returns without touching the history or the list.
     */
    private void search() {
        String content = searchEditSearch.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //搜索结果的展示和数据处理
        // Duplicates are not added. The list is saved per user under userId + "homeSearchWord".
        if (!mSearchWordsList.contains(content)) {
            mSearchWordsList.add(content);
            // Stored as List.toString(), for example "[foo, bar]", which getHomeSearchWordList
            // parses back by stripping brackets and splitting on ", ".
            DBModel.saveOrUpdate(mUserId + "homeSearchWord", mSearchWordsList.toString());
        }
        // Rebuilding the tags from the full list keeps the view matching mSearchWordsList, so tag
        // positions stay valid for the click handler.
        searchMtvgWord.removeAllViews();
        searchMtvgWord.setTextViews(mSearchWordsList);
        searchLlHistory.setVisibility(View.GONE);
        searchListView.setVisibility(View.VISIBLE);
        // Earlier results are removed and the view refreshed before new ones arrive, so results
        // for two different terms never mix.
        mSearchListAdapter.getList().clear();
        mSearchListAdapter.notifyDataSetChanged();

        //搜索离线对应的视图模型并展示数据
        DBModel data = DBModel.get(mUserId + "unline");
        // The offline record is a JSON array string, and an empty value or "[]" skips local
        // matching. Names match by case-sensitive substring, so "Tower" matches "Tower A" but not
        // "tower b". The first match gets showTop to head its section.
        if (data != null && !TextUtils.isEmpty(data.Description) && !data.Description.equals("[]")) {
            List<BaseEntity> fileViewModelsBeanList = new ArrayList<>();
            List<JSONObject> list = JSONHelper.getList(JSONHelper.getStringToJsonArray(data.Description));
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = list.get(i);
                String name = JSONHelper.get(jsonObject, "name", "");
                if (name.contains(content)) {
                    SearchEntity.DataBean.FileViewModelsBean fileViewModels = new SearchEntity.DataBean.FileViewModelsBean();
                    fileViewModels.setTag("unlineFileViewModels");
                    fileViewModels.setShowTop(fileViewModelsBeanList.size() == 0 ? true : false);
                    fileViewModels.setName(name);
                    fileViewModels.setImagePath(JSONHelper.get(jsonObject, "imagePath", ""));
                    fileViewModels.setCreateTimeTicks(JSONHelper.get(jsonObject, "createTimeTicks", ""));
                    fileViewModelsBeanList.add(fileViewModels);
                }
            }
            // Offline matches are added before the network call, so they always come ahead of
            // server results.
            mSearchListAdapter.addList(fileViewModelsBeanList);
            mSearchListAdapter.notifyDataSetChanged();
        }

        //网络搜索
        final int requestId = ++mSearchRequestId;
        // The id is captured before the call. Searching "a" and then "ab" gives ids 1 and 2, so a
        // late reply for "a" sees 1 ≠ 2 and is ignored.
        mModel3DPresenter.postSearch(content, new BaseView() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                if (requestId != mSearchRequestId) {
                    return;
                }
                SearchEntity searchEntity = (SearchEntity) baseEntity;
                List<BaseEntity> outputLists = new ArrayList<>();
                // Cloud files and then links are appended after any offline matches. The first
                // item of each section is marked showTop, and each gets the tag the click handler
                // branches on.
                List<SearchEntity.DataBean.FileViewModelsBean> fileViewModelsBeanList = searchEntity.getData().getFileViewModels();
                if (fileViewModelsBeanList != null && fileViewModelsBeanList.size() > 0) {
                    for (int i = 0; i < fileViewModelsBeanList.size(); i++) {
                        fileViewModelsBeanList.get(i).setTag("fileViewModels");
                        fileViewModelsBeanList.get(i).setShowTop(i == 0 ? true : false);
                        outputLists.add(fileViewModelsBeanList.get(i));
                    }
                }
                List<SearchEntity.DataBean.LinksViewModelsBean> linksViewModelsList = searchEntity.getData().getLinksViewModels();
                if (linksViewModelsList != null && linksViewModelsList.size() > 0) {
                    for (int i = 0; i < linksViewModelsList.size(); i++) {
                        linksViewModelsList.get(i).setTag("linksViewModels");
                        linksViewModelsList.get(i).setShowTop(i == 0 ? true : false);
                        outputLists.add(linksViewModelsList.get(i));
                    }
                }
                mSearchListAdapter.addList(outputLists);
                // An empty result needs no refresh because the list was already cleared and
                // notified in search(); only the no-data view is shown.
                if (mSearchListAdapter.getList().size() != 0) {
                    mSearchListAdapter.notifyDataSetChanged();
                    searchRlNoData.setVisibility(View.GONE);
                } else {
                    searchRlNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                // On error the no-data view appears only if the list is empty, so offline matches
                // still hide it.
                if (requestId != mSearchRequestId) {
                    return;
                }
                UIHelper.showToast(SearchActivity.this, error);
                searchRlNoData.setVisibility(mSearchListAdapter.getList().size() != 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // The token is read once here and used for every link URL built during this screen's life.
        mToken = (String) SharedPrefHelper.getParameter(this, "Token", "");
        UserInfoEntity userIngoData = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class);
        // The user id comes from the stored UserInfoEntity and must be set before
        // getHomeSearchWordList builds its key.
        mUserId = userIngoData.getItem().getUserId();
        getHomeSearchWordList();
    }

    /**
     * Reverses the toString storage: "[a, b]" loses its brackets to become "a, b", and splitting
     * on ", " gives [a, b]. An empty or "[]" value leaves the list empty.
     */
    private void getHomeSearchWordList() {
        DBModel data = DBModel.get(mUserId + "homeSearchWord");

        if (data != null && !TextUtils.isEmpty(data.Description) && !data.Description.equals("[]")) {
            String des = data.Description.replace("[", "").replace("]", "");
            mSearchWordsList.addAll(Arrays.asList(des.split(", ")));
        }
        // Tags are set only when history exists, so an empty history leaves the tag group
        // untouched.
        if (mSearchWordsList.size() > 0) {
            searchMtvgWord.setTextViews(mSearchWordsList);
        }
    }

}
