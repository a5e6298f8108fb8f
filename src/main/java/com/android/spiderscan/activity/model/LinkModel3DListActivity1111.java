/*
 * Shows a tree list of models and their component nodes, lets the user tick entries, and on
 * confirm opens or returns to the 3D web view with the chosen model ids and component guids. The
 * layout hooks read the token and intent extras and empty the "Guids" record. initDatas then fills
 * dataList either from the "LinkData" cache for the same group or by flattening the intent JSON
 * through convertData into mItemNewList. On confirm, ids and guids are collected on the UI thread
 * and deduplicated and formatted on a worker thread. The worker posts message 1 to mHandler, which
 * builds the intent, caches dataList under "LinkData" and finishes.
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
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkModel3DListActivity1111 extends BaseDetailActivity {

    @BindView(R.id.link_model3d_lv_list)
    ListView mLinkModel3dLvList;

    @BindView(R.id.link_model3d_btn_ok)
    Button mLinkModel3dBtnOk;

    private String mTitle;   //标题
    private String mModelIds;   //选择模型
    private String mJson;   //数据
    private String mToken;
    private boolean mIsShowModelSave;  //是否显示保存
    private boolean mIsResultWebView;   //是否返回webView
    private String mModelGroupId;   //分组id

    private NewListViewAdapter mNewAdapter;

    /**
     * Flat node list handed to the adapter, where parent links are id strings. It is filled once
     * in initDatas and serialized into "LinkData" on confirm.
     */
    List<Node> dataList;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                UIHelper.hideOnLoadingDialog();
                Intent intent = new Intent(LinkModel3DListActivity1111.this, Model3DWebViewActivity.class);

                String ModelIds = msg.getData().getString("ModelIds");
                // Surrounding quotes are stripped from the whole URL before it is put in the
                // intent below.
                String url = Constant.BaseUrlConstant.getProjectUrl + "modelGroupId=" + mModelGroupId + "&modelids=" + ModelIds + "&token=" + mToken;

                String Guids = msg.getData().getString("Guids");
                intent.putExtra("Guids", Guids);
                // Guids is empty both when no guids were picked and when more than 1000 were
                // stored in the "Guids" record instead of being passed here.
                intent.putExtra("IsNoGuids", TextUtils.isEmpty(Guids));
                intent.putExtra("Title", mTitle);
                intent.putExtra("ModelIds", ModelIds);
                intent.putExtra("Json", mJson);
                intent.putExtra("ModelGroupId", mModelGroupId);
                intent.putExtra("IsShowModelSave", mIsShowModelSave);
                intent.putExtra("Url", url.replace("\"", ""));

                // When opened from the web view, the old and new id lists are sorted before
                // comparing, so "3,1" and "1,3" both become [1,3] and count as the same selection.
                // A match returns RESULT_OK to the existing web view. Otherwise, and when not
                // opened from the web view, any open Model3DWebViewActivity is closed and a new
                // one started.
                if (mIsResultWebView) {
                    String[] modelIds1 = mModelIds.split(",");
                    String[] modelIds2 = ModelIds.split(",");

                    //判断是否选择的是同一个模型组
                    Arrays.sort(modelIds1);
                    Arrays.sort(modelIds2);

                    if (Arrays.equals(modelIds1, modelIds2)) {
                        setResult(RESULT_OK, intent);
                    }
                    else {
                        ActivityStackHelper.getAppManager().finishActivity(Model3DWebViewActivity.class);
                        startActivity(intent);
                    }
                }
                else {
                    ActivityStackHelper.getAppManager().finishActivity(Model3DWebViewActivity.class);
                    startActivity(intent);
                }

                // initListData later parses each of these strings as JSON and reads its "data"
                // object, so this form must stay readable that way.
                List<String> list = new ArrayList<>();
                for (Node node : dataList) {
                    list.add(node.toString());
                }

                // Stored as "groupId;jsonList". initListData splits on ";" and reuses the list
                // only when the first part equals the current group id.
                DBModel.saveOrUpdate("LinkData", mModelGroupId + ";" + new Gson().toJson(list));

                finish();
            }
        }
    };

    @Override
    protected void bindLayoutIds() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.link_model3d);

        // Empty string when no token has been saved.
        mToken = (String) SharedPrefHelper.getParameter(this, "Token", "");
        mIsShowModelSave = getIntent().getBooleanExtra("IsShowModelSave", false);
        mModelGroupId = getIntent().getStringExtra("ModelGroupId");
        mJson = getIntent().getStringExtra("Json");
    }

    @Override
    protected void bindViewIds() {
        ButterKnife.bind(this);

        //标题
        mTitle = getIntent().getStringExtra("Title");
        mTxtCommonTitle.setText(mTitle);
        //模型
        mModelIds = getIntent().getStringExtra("ModelIds");
        // Decides in mHandler whether to hand back a result or start a new web view, and whether
        // initListData may reuse the cache. The "Guids" record is emptied next, so it only holds
        // data after a confirm here stores more than 1000 guids.
        mIsResultWebView = getIntent().getBooleanExtra("IsResultWebView", false);

        //sql
        DBModel.saveOrUpdate("Guids", "");

    }

    @Override
    protected void bindListeners() {
        //返回
        mBtnCommonBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        //确定
        mLinkModel3dBtnOk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // mNewAdapter stays null when populateData found no relationTrees, and then the
                // button does nothing.
                if (mNewAdapter != null) {
                    UIHelper.showOnLoadingDialog(LinkModel3DListActivity1111.this, "正在处理，请稍后...", false);

                    //选择的数据
                    List<Node> selectNodes = mNewAdapter.getSelectedNode();

                    // No selection: the loading dialog is closed and the screen stays open.
                    if (selectNodes.size() == 0) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(LinkModel3DListActivity1111.this, "请至少选择一个模型");
                        return;
                    }

                    final ArrayList<String> modelIds = new ArrayList<>();   //模型id
                    final ArrayList<String> guids = new ArrayList<>();  //模型guid

                    // A node whose item has a model name adds its new id. Any other node is used
                    // only when isHasData is false: its instance guids are added, along with the
                    // id of the nearest model ancestor found by getNewModelIdByParent.
                    for (Node node : selectNodes) { //已选择的数据
                        LinkModel3DNewItem item = (LinkModel3DNewItem) node.getData();

                        if (!TextUtils.isEmpty(item.getModelName())) {   //模型
                            modelIds.add(String.valueOf(item.getNewModelId()));
                        }
                        else {  //guids
                            if (!item.isHasData()) {
                                guids.addAll(item.getInstanceGuids());
                                getNewModelIdByParent(node);
                                // modelId is the shared field set by getNewModelIdByParent, and
                                // while it is -1 no ancestor id is added.
                                if (modelId != -1) {
                                    modelIds.add(String.valueOf(modelId));
                                }
                            }
                        }
                    }

                    // Deduplication and formatting run off the UI thread, and the result goes back
                    // through mHandler because it starts activities and closes the dialog.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //去重数据
                            ArrayList<String> pModelIds = removeDuplicate(modelIds);
                            final ArrayList<String> pGuids = removeDuplicate(guids);

                            String g = "";

                            JSONArray array = new JSONArray();

                            for (String guid : pGuids) {
                                array.put(guid);
                            }

                            // 1 to 1000 guids travel in the message as a JSON array string, e.g.
                            // ["a","b"]. More than 1000 go into the "Guids" record and g stays
                            // empty, and none also leaves g empty.
                            if (pGuids.size() > 0 && pGuids.size() <= 1000) {
                                g = array.toString();
                            }
                            else if (pGuids.size() > 1000) {
                                DBModel.saveOrUpdate("Guids", array.toString());
                            }

                            StringBuilder sb = new StringBuilder();

                            // Joins ids with commas and no trailing comma, e.g. [5, 7, 9] gives
                            // "5,7,9".
                            for (int i = 0; i < pModelIds.size(); i++) {
                                sb.append(pModelIds.get(i));

                                if (i != pModelIds.size() - 1) {
                                    sb.append(",");
                                }
                            }

                            Message message = new Message();
                            message.what = 1;

                            Bundle bundle = new Bundle();
                            bundle.putString("Guids", g);
                            bundle.putString("ModelIds", sb.toString());
                            message.setData(bundle);

                            mHandler.sendMessage(message);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Written by getNewModelIdByParent and read by the confirm loop. Its initial value of -1 means
     * no model ancestor has been found.
     */
    int modelId = -1;

    //递归查找对应的模型id
    private void getNewModelIdByParent(Node node) {
        if (node.getParent() != null) {
            Node parent = node.getParent();
            LinkModel3DNewItem item = (LinkModel3DNewItem) parent.getData();

            if (!TextUtils.isEmpty(item.getModelName())) {  //模型
                modelId = item.getNewModelId();
            }
            else {  //guids
                getNewModelIdByParent(parent);
            }
        }
    }

    /**
     * 去除arrayList 中重复的数据
     */
    public ArrayList<String> removeDuplicate(ArrayList<String> arrayList) {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i++) {
            if (!list.contains(arrayList.get(i))) {
                list.add(arrayList.get(i));
            }
        }
        return list;
    }

    @Override
    protected void initDatas() {
        // initListData always leaves dataList non-null, so an empty list here means there was no
        // usable cache and the intent JSON has to be parsed.
        initListData();

        if (dataList.size() == 0) {
            populateData(mJson);
        }
        else {
            initNewListViewAdapter();
        }
    }


    /**
     * Filled depth-first by convertData, so each parent item is added before its children.
     */
    List<LinkModel3DNewItem> mItemNewList = new ArrayList<>();

    /**
     * Objects with "modelGroupId" become model items linked to parentNewModelId, and their
     * "children" recurse with this model's new id as parent. Other objects become component items
     * whose parent comes from their own "parentGuid" field. A missing newModelId or orgModelId
     * reads as 1.
     */
    private void convertData(JSONObject jsonObject, int parentNewModelId, String parentGuid) {
        if (jsonObject.has("modelGroupId")) {  //模型
            int newModelId = JSONHelper.get(jsonObject, "newModelId", 1);   //新id
            int orgModelId = JSONHelper.get(jsonObject, "orgModelId", 1);    //原id

            String name = JSONHelper.get(jsonObject, "name", "");

            boolean hasFile = JSONHelper.get(jsonObject, "hasFile", false);
            JSONArray children = JSONHelper.getArray(jsonObject, "children");

            JSONObject structTree = JSONHelper.getJsonObject(jsonObject, "structTree");

            // The last argument records whether a structTree object was present.
            LinkModel3DNewItem item = new LinkModel3DNewItem(newModelId, parentNewModelId, orgModelId, name, hasFile, structTree != null);

            mItemNewList.add(item);

            if (children != null && children.length() > 0) {
                for (int i = 0; i < children.length(); i++) {
                    convertData(children.optJSONObject(i), newModelId, "");
                }
            }

            if (structTree != null) {
                JSONArray structTreeChildren = JSONHelper.getArray(structTree, "children"); //数组

                // Only the first entry of structTree.children is read, and its children become
                // this model's top-level components.
                JSONObject arrayJsonObject = JSONHelper.getJsonObject(structTreeChildren, 0);

                JSONArray arrayChildren = JSONHelper.getArray(arrayJsonObject, "children");

                for (int j = 0; j < arrayChildren.length(); j++) {
                    String guid = JSONHelper.get(arrayChildren.optJSONObject(j), "guid", "");
                    String pParentNewModelId = String.valueOf(newModelId);
                    String name1 = JSONHelper.get(arrayChildren.optJSONObject(j), "name", "");
                    String type = JSONHelper.get(arrayChildren.optJSONObject(j), "type", "");

                    List<String> instanceGuids = new ArrayList<>();
                    JSONArray array = JSONHelper.getArray(arrayChildren.optJSONObject(j), "instanceGuids");

                    for (int k = 0; k < array.length(); k++) {
                        instanceGuids.add(array.optString(k));
                    }

                    // The parent is this model's new id as a string, so in populateData the node's
                    // parent id matches the model node's id.
                    LinkModel3DNewItem itemModel = new LinkModel3DNewItem(guid, pParentNewModelId, name1, type, instanceGuids);
                    mItemNewList.add(itemModel);

                    JSONArray child = JSONHelper.getArray(arrayChildren.optJSONObject(j), "children");

                    for (int k = 0; k < child.length(); k++) {
                        convertData(child.optJSONObject(k), newModelId, "");
                    }
                }
            }
        }
        else {  //构件树
            String guid = JSONHelper.get(jsonObject, "guid", "");
            String pParentGuid = JSONHelper.get(jsonObject, "parentGuid", "");
            String name = JSONHelper.get(jsonObject, "name", "");
            String type = JSONHelper.get(jsonObject, "type", "");
            List<String> instanceGuids = new ArrayList<>();
            JSONArray array = JSONHelper.getArray(jsonObject, "instanceGuids");

            for (int i = 0; i < array.length(); i++) {
                instanceGuids.add(array.optString(i));
            }

            LinkModel3DNewItem item = new LinkModel3DNewItem(guid, pParentGuid, name, type, instanceGuids);

            mItemNewList.add(item);

            JSONArray children = JSONHelper.getArray(jsonObject, "children");

            for (int i = 0; i < children.length(); i++) {
                convertData(children.optJSONObject(i), -1, parentGuid);
            }
        }
    }

    @Override
    protected void populateData(String json) {
        JSONObject json1 = JSONHelper.getStringToJson(json);

        JSONArray relationTrees = JSONHelper.getArray(json1, "relationTrees");

        if (relationTrees == null || relationTrees.length() == 0) {
            return;
        }

        for (int i = 0; i < relationTrees.length(); i++) {
            convertData(relationTrees.optJSONObject(i), -1, "");
        }

        for (LinkModel3DNewItem item : mItemNewList) {
            if (!TextUtils.isEmpty(item.getModelName())) {  //模型
                //判断是否有文件
                if (!item.isHasFile()) {
                    continue;
                }

                dataList.add(new Node(String.valueOf(item.getNewModelId()),
                        String.valueOf(item.getParentNewModelId()),
                        item.getModelName(), false, item));
            }
            else {
                dataList.add(new Node(String.valueOf(item.getGuid()),
                        String.valueOf(item.getParentGuid()), item.getName(), false, item));
            }
        }

        initNewListViewAdapter();
    }

    //读取缓存的同一分组的列表数据
    private void initListData() {
        DBModel model = DBModel.get("LinkData");

        if (mIsResultWebView && model != null && !TextUtils.isEmpty(model.Description)) {
            try {
                if (model.Description.split(";")[0].equals(mModelGroupId)) {
                    List<String> list = new Gson().fromJson(model.Description.split(";")[1],
                            new TypeToken<List<String>>() {}.getType());

                    dataList = new ArrayList<>();

                    for (String nodeJson : list) {
                        // The "data" object is read again explicitly as LinkModel3DNewItem,
                        // because the confirm listener casts each node's data to that type.
                        Node node = new Gson().fromJson(nodeJson, Node.class);
                        JSONObject data = JSONUtil.getJsonObject(JSONUtil.getStringToJson(nodeJson), "data");
                        node.setData(new Gson().fromJson(data.toString(), LinkModel3DNewItem.class));
                        dataList.add(node);
                    }
                }
                else {
                    dataList = new ArrayList<>();
                }
            }
            catch (Exception e) {
                dataList = new ArrayList<>();
            }
        }
        else {
            dataList = new ArrayList<>();
        }
    }

    private void initNewListViewAdapter() {
        // Builds the adapter over dataList with the down and right arrow icons and attaches it.
        // The confirm button checks for this adapter before reading the selection.
        mNewAdapter = new NewListViewAdapter(mLinkModel3dLvList, this, dataList, 0,
                R.mipmap.arrow_down, R.mipmap.arrow_right);
        mLinkModel3dLvList.setAdapter(mNewAdapter);
    }
}
