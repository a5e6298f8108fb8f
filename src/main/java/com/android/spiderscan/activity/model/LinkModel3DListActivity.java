/*
 * Shows a checkable tree of linked models and their spatial-structure nodes for one model group,
 * then turns the user's selection into model ids, model paths and instance guids and opens the 3D
 * web view with them. The tree comes from one of two sources. If the screen is returning to a
 * result web view for the same group, it is restored from a snapshot saved in DBModel under
 * "LinkData". Otherwise it comes from the presenter's relation list, which populateData flattens
 * through covertData into Node entries. On confirm, the selection is gathered on the UI thread,
 * deduplicated and joined on a worker thread, then handed to mHandler, which builds the URL and
 * intent, opens or returns to the web view, and saves the current tree snapshot.
 */
package com.android.spiderscan.activity.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.login.WelcomActivity;
import com.android.spiderscan.activity.model.treelist.NewListViewAdapter;
import com.android.spiderscan.activity.model.treelist.Node;
import com.android.spiderscan.common.base.BaseDetailActivity;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.LinkModel3DNewItem;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkModel3DListActivity extends BaseDetailActivity {

    @BindView(R.id.link_model3d_lv_list)
    ListView mLinkModel3dLvList;
    @BindView(R.id.link_model3d_btn_ok)
    Button mLinkModel3dBtnOk;

    private String mModelGroupId;
    private boolean mIsShowModelSave;
    private String mModelId;
    private String mTitle;
    private String mToken;
    private String mModelIds;
    private boolean mIsResultWebView;
    private BIMPresenter mBIMPresenter;
    private NewListViewAdapter mNewAdapter;
    /**
     * Flat list of tree nodes given to the adapter, filled by initListData or populateData and
     * serialized by mHandler as the "LinkData" snapshot.
     */
    List<Node> dataList;

    @Override
    protected void bindLayoutIds() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.link_model3d);
        // Token defaults to an empty string when none is stored; it is appended unencoded to the
        // web view URL.
        mToken = (String) SharedPrefHelper.getParameter(this, "Token", "");
        mIsShowModelSave = getIntent().getBooleanExtra("IsShowModelSave", false);
        mModelGroupId = getIntent().getStringExtra("ModelGroupId");
        mModelId = getIntent().getStringExtra("ModelId");
        mJson = getIntent().getStringExtra("Json");
        // Each entry of the passed "items" array is later matched by its "name" to pick up its
        // "modelPath".
        mModelUrls = JSONHelper.getList(JSONHelper.getStringToJson(mJson), "items");
    }

    @Override
    protected void bindViewIds() {
        ButterKnife.bind(this);
        mTitle = getIntent().getStringExtra("Title");
        mTxtCommonTitle.setText(mTitle);
        mModelIds = getIntent().getStringExtra("ModelIds");
        mIsResultWebView = getIntent().getBooleanExtra("IsResultWebView", false);
        mBIMPresenter = new BIMPresenter(this, null);
        // Resets the stored guid entry to empty; it is refilled only when a selection has more
        // than 1000 instance guids.
        DBModel.saveOrUpdate("Guids", "");
    }

    @Override
    protected void bindListeners() {
        mBtnCommonBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // When this is the only activity on the stack, the welcome screen is opened first
                // so finishing does not leave the app with no screen.
                if (ActivityStackHelper.getAppManager().getActivityStack().size() == 1) {
                    startActivity(new Intent(LinkModel3DListActivity.this, WelcomActivity.class));
                }
                finish();
            }
        });
        mLinkModel3dBtnOk.setOnClickListener(new OnMultiClickListener(){
            @Override
            public void onMultiClick(View v) {
                // The button does nothing until the adapter exists, that is, until tree data has
                // been loaded or restored.
                if (null != mNewAdapter) {
                    UIHelper.showOnLoadingDialog(LinkModel3DListActivity.this, "正在处理，请稍后...", false);
                    List<Node> checkNodes = mNewAdapter.getSelectedNode();
                    // An empty selection closes the loading dialog it just opened, shows a toast
                    // and stops before any thread is started.
                    if (checkNodes.size() == 0) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(LinkModel3DListActivity.this, "请至少选择一个模型");
                        return;
                    }
                    ArrayList<String> modelIds = new ArrayList<>();
                    ArrayList<String> modelUrls = new ArrayList<>();
                    ArrayList<String> instanceGuids = new ArrayList<>();
                    for (Node node : checkNodes) {
                        LinkModel3DNewItem itemNew = (LinkModel3DNewItem) node.getData();
                        // A node whose item has a model name is a model node: its id is added,
                        // plus the path of every items entry whose name equals that model name.
                        if (!TextUtils.isEmpty(itemNew.getModelName())) {
                            modelIds.add(String.valueOf(itemNew.getNewModelId()));
                            for (JSONObject jsonObject : mModelUrls) {
                                String name = JSONHelper.get(jsonObject, "name", "");
                                if (name.equals(itemNew.getModelName())) {
                                    modelUrls.add(JSONHelper.get(jsonObject, "modelPath", ""));
                                }
                            }
                        } else {
                            // A structure node contributes only when isHasData is false: its
                            // instance guids, the model id of its nearest model ancestor and every
                            // model path in the items list.
                            if (!itemNew.isHasData()) {
                                instanceGuids.addAll(itemNew.getInstanceGuids());
                                getNewModelIdByParent(node);
                                // A value of -1 means no ancestor with a model name has been
                                // found, so no id is added.
                                if (modelId != -1) {
                                    modelIds.add(String.valueOf(modelId));
                                }
                                for (JSONObject jsonObject : mModelUrls) {
                                    modelUrls.add(JSONHelper.get(jsonObject, "modelPath", ""));
                                }
                            }
                        }
                    }
                    // Deduplication and joining run on a worker thread; the result goes through
                    // mHandler because the activity switch must happen on the main thread.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            ArrayList<String> modelIds1 = removeDuplicate(modelIds);
                            ArrayList<String> modelUrls1 = removeDuplicate(modelUrls);

                            ArrayList<String> instanceGuids2 = removeDuplicate(instanceGuids);
                            JSONArray jsonArray = new JSONArray();
                            for (String guid : instanceGuids2) {
                                jsonArray.put(guid);
                            }
                            // Guids stays empty when there are none or more than 1000; for example
                            // 1500 guids are written to DBModel, the extra stays empty and
                            // IsNoGuids becomes true.
                            String guids = "";
                            // large guid lists go through the database instead of the intent
                            if (instanceGuids2.size() > 0 && instanceGuids2.size() <= 1000) {
                                guids = jsonArray.toString();
                            } else if (instanceGuids2.size() > 1000) {
                                DBModel.saveOrUpdate("Guids", jsonArray.toString());
                            }
                            StringBuilder sbModelIds = new StringBuilder();
                            // Joins with commas and no trailing separator, so ["5","7"] becomes
                            // "5,7"; an empty list gives "".
                            for (int i = 0; i < modelIds1.size(); i++) {
                                sbModelIds.append(modelIds1.get(i));
                                if (i != modelIds1.size() - 1) sbModelIds.append(",");
                            }
                            StringBuilder sbModelUrls = new StringBuilder();
                            for (int i = 0; i < modelUrls1.size(); i++) {
                                sbModelUrls.append(modelUrls1.get(i));
                                if (i != modelUrls1.size() - 1) sbModelUrls.append(",");
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            Bundle bundel = new Bundle();
                            bundel.putString("Guids", guids);
                            bundel.putString("ModelIds", sbModelIds.toString());
                            bundel.putString("ModelUrls", sbModelUrls.toString());
                            msg.setData(bundel);
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Walks up the parents recursively until an item with a model name is found and stores its id
     * in the modelId field; if the root is reached without one, modelId keeps its previous value.
     */
    private void getNewModelIdByParent(Node node) {
        if (null != node.getParent()) {
            Node parent = node.getParent();
            LinkModel3DNewItem itemNew = (LinkModel3DNewItem) parent.getData();
            if (!TextUtils.isEmpty(itemNew.getModelName())) {
                modelId = itemNew.getNewModelId();
            } else {
                getNewModelIdByParent(parent);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                UIHelper.hideOnLoadingDialog();
                Intent intent = new Intent(LinkModel3DListActivity.this, Model3DWebViewActivity.class);
                String modelIds = msg.getData().getString("ModelIds");
                String modelUrls = msg.getData().getString("ModelUrls");
                // Query values are concatenated without URL encoding; double quotes are stripped
                // from the whole string before it is put in the intent.
                String url = Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + mModelGroupId + "&modelids=" + modelIds +
                        "&path=" + modelUrls + "&token=" + mToken;
                String guids = msg.getData().getString("Guids");
                intent.putExtra("Guids", guids);
                // IsNoGuids is true whenever guids is empty, which covers both no selected guids
                // and the case where they were stored in the database instead.
                intent.putExtra("IsNoGuids", TextUtils.isEmpty(guids));
                intent.putExtra("Title", mTitle);
                intent.putExtra("ModelIds", modelIds);
                intent.putExtra("Json", mJson);
                intent.putExtra("ModelId", mModelId);
                intent.putExtra("ModelGroupId", mModelGroupId);
                intent.putExtra("IsShowModelSave", mIsShowModelSave);
                intent.putExtra("Url", url.replace("\"", ""));
                // When opened for a result, the old and new id lists are compared as sorted
                // arrays, ignoring order; for example "3,1" and "1,3" both sort to [1,3], so the
                // result is returned to the existing web view. Any other difference closes that
                // web view and starts a fresh one.
                if (mIsResultWebView) {
                    String[] arr1 = mModelIds.split(",");
                    String[] arr2 = modelIds.split(",");
                    Arrays.sort(arr1);
                    Arrays.sort(arr2);
                    if (Arrays.equals(arr1, arr2)) {
                        setResult(RESULT_OK, intent);
                    } else {
                        ActivityStackHelper.getAppManager().finishActivity(Model3DWebViewActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ActivityStackHelper.getAppManager().finishActivity(Model3DWebViewActivity.class);
                    startActivity(intent);
                }
                // Each node is saved through its toString as "groupId;json", the format that
                // initListData splits on ';' to restore the tree.
                List<String> dataNodes = new ArrayList<>();
                for (Node node : dataList) {
                    dataNodes.add(node.toString());
                }
                DBModel.saveOrUpdate("LinkData", mModelGroupId + ";" + new Gson().toJson(dataNodes));
                finish();
            }
        }
    };
    private List<JSONObject> mModelUrls;
    private String mJson;
    /**
     * Shared result of getNewModelIdByParent, read right after each call in the OK handler.
     */
    int modelId = -1;
    /**
     * Flat accumulation of every model and structure item produced by covertData, in depth-first
     * order.
     */
    List<LinkModel3DNewItem> mItemNewList = new ArrayList<>();

    /**
     * Keeps the first occurrence of each value in original order, so [a, b, a] becomes [a, b]; the
     * contains check makes it quadratic in list size.
     */
    public ArrayList<String> removeDuplicate(ArrayList<String> list) {
        ArrayList<String> currGuids = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            if (!currGuids.contains(list.get(i))) {
                currGuids.add(list.get(i));
            }
        }
        return currGuids;
    }

    @Override
    protected void initDatas() {
        initListData();
        // An empty list means no usable snapshot, so the relation list is requested from the
        // presenter; otherwise the restored nodes are shown directly.
        if (dataList.size() == 0) {
            mBIMPresenter.getModelRelationList(mModelGroupId, mIOAuthCallBack);
        } else {
            initNewListViewAdapter();
        }
    }

    /**
     * Handles two JSON shapes. An object with "modelName" is a model: it is recorded, its
     * "children" are converted, and then the entries under spatialStructure become structure nodes
     * parented to that model. An object without it is a structure node that carries its own guid
     * and parentGuid, and its children are converted recursively.
     */
    private void covertData(JSONObject jsonObject) {
        if (jsonObject.has("modelName")) {
            // Missing ids default to 1, not to 0 or -1.
            int parentNewModelId = JSONHelper.get(jsonObject, "parentNewModelId", 1);
            int newModelId = JSONHelper.get(jsonObject, "newModelId", 1);
            int orgModelId = JSONHelper.get(jsonObject, "orgModelId", 1);
            String modelName = JSONHelper.get(jsonObject, "modelName", "");
            boolean hasFile = JSONHelper.get(jsonObject, "hasFile", false);

            // The last constructor argument records whether a spatialStructure object was present.
            JSONArray jsonChldrenjs = JSONHelper.getArray(jsonObject, "children");
            JSONObject jsonObj = JSONHelper.getJsonObject(jsonObject, "spatialStructure");
            mItemNewList.add(new LinkModel3DNewItem(newModelId,
                    parentNewModelId,
                    orgModelId,
                    modelName,
                    hasFile,
                    jsonObj != null));
            if (jsonChldrenjs != null && jsonChldrenjs.length() > 0) {
                for (int i = 0; i < jsonChldrenjs.length(); i++) {
                    covertData(jsonChldrenjs.optJSONObject(i));
                }
            }

            if (jsonObj != null) {
                JSONArray jsonArrayObjs = JSONHelper.getArray(jsonObj, "children");
                // Only the first child of spatialStructure's "children" is read; its own children
                // are the top-level structure nodes.
                JSONObject jsonArrayObj = JSONHelper.getJsonObject(jsonArrayObjs, 0);
                JSONArray jbs = JSONHelper.getArray(jsonArrayObj, "children");
                for (int i = 0; i < jbs.length(); i++) {
                    String guid = JSONHelper.get(jbs.optJSONObject(i), "guid", "");
                    // The parent key is the model's newModelId as a string, the same string used
                    // as the model node's id in populateData, so these nodes hang under that model
                    // in the tree.
                    String parentGuid = String.valueOf(newModelId);
                    String name = JSONHelper.get(jbs.optJSONObject(i), "name", "");
                    String type = JSONHelper.get(jbs.optJSONObject(i), "type", "");
                    List<String> instanceGuids = new ArrayList<>();

                    JSONArray arr = JSONHelper.getArray(jbs.optJSONObject(i), "instanceGuids");
                    for (int j = 0; j < arr.length(); j++) {
                        instanceGuids.add(arr.optString(j));
                    }
                    mItemNewList.add(new LinkModel3DNewItem(guid,
                            parentGuid,
                            name,
                            type,
                            instanceGuids));
                    JSONArray jbs2 = JSONHelper.getArray(jbs.optJSONObject(i), "children");
                    for (int j = 0; j < jbs2.length(); j++) {
                        covertData(jbs2.optJSONObject(j));
                    }
                }
            }
        } else {
            String guid = JSONHelper.get(jsonObject, "guid", "");
            String parentGuid = JSONHelper.get(jsonObject, "parentGuid", "");
            String name = JSONHelper.get(jsonObject, "name", "");
            String type = JSONHelper.get(jsonObject, "type", "");
            List<String> instanceGuids = new ArrayList<>();
            JSONArray arr = JSONHelper.getArray(jsonObject, "instanceGuids");
            for (int j = 0; j < arr.length(); j++) {
                instanceGuids.add(arr.optString(j));
            }

            mItemNewList.add(new LinkModel3DNewItem(guid,
                    parentGuid,
                    name,
                    type,
                    instanceGuids));
            JSONArray jsonArray = JSONHelper.getArray(jsonObject, "children");
            for (int i = 0; i < jsonArray.length(); i++) {
                covertData(jsonArray.optJSONObject(i));
            }
        }
    }

    @Override
    protected void populateData(String datas) {
        // A missing or empty items array returns before any adapter is created, so the OK button
        // stays inactive.
        JSONArray jsonItems = JSONHelper.getArray(JSONHelper.getStringToJson(datas), "items");
        if (null == jsonItems || jsonItems.length() == 0) return;

        for (int i = 0; i < jsonItems.length(); i++) {
            covertData(jsonItems.optJSONObject(i));
        }
        for (LinkModel3DNewItem item : mItemNewList) {
            if (!TextUtils.isEmpty(item.getModelName())) {
                // Model items without a file are left out of the tree, while structure items are
                // always added; their nodes may then reference a parent id that is not present.
                if (item.isHasFile()) {
                    dataList.add(new Node(String.valueOf(item.getNewModelId()),
                            String.valueOf(item.getParentNewModelId()),
                            item.getModelName(), false, item));
                }
            } else {
                dataList.add(new Node(String.valueOf(item.getGuid()),
                        String.valueOf(item.getParentGuid()),
                        item.getName(), false, item));
            }
        }
        initNewListViewAdapter();
    }

    private void initListData() {
        DBModel dbModel = DBModel.get("LinkData");
        // The snapshot is used only when returning to a result web view and its stored group id
        // matches; any parse error leaves an empty list, which makes initDatas fetch from the
        // server.
        if (mIsResultWebView && dbModel != null && !TextUtils.isEmpty(dbModel.Description)) {
            try {
                // The stored text has the form "groupId;json"; the part after the first ';' is the
                // JSON array of node strings.
                if (dbModel.Description.split(";")[0].equals(mModelGroupId)) {
                    List<String> newNote = new Gson().fromJson(dbModel.Description.split(";")[1],
                            new TypeToken<List<String>>() {
                            }.getType());
                    dataList = new ArrayList<>();
                    for (String soc : newNote) {
                        Node node = new Gson().fromJson(soc, Node.class);
                        JSONObject jo = JSONUtil.getJsonObject(JSONUtil.getStringToJson(soc), "data");
                        // The "data" object is parsed again as LinkModel3DNewItem and set on the
                        // node, so the casts in the OK handler get that type.
                        LinkModel3DNewItem item = new Gson().fromJson(jo.toString(), LinkModel3DNewItem.class);
                        node.setData(item);
                        dataList.add(node);
                    }
                } else {
                    dataList = new ArrayList<>();
                }
            } catch (Exception ex) {
                dataList = new ArrayList<>();
            }
        } else {
            dataList = new ArrayList<>();
        }
    }

    private void initNewListViewAdapter() {
        // The adapter works on dataList itself and provides getSelectedNode, which the OK button
        // reads.
        mNewAdapter = new NewListViewAdapter(mLinkModel3dLvList, this, dataList, 0, R.mipmap.arrow_down, R.mipmap.arrow_right);
        mLinkModel3dLvList.setAdapter(mNewAdapter);
    }
}
