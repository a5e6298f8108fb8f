/*
 * Shows the properties of one 3D model component as a scrollable list of name and value rows. The
 * model group id and shape instance come from the launching intent in bindLayoutIds, and initDatas
 * passes them to the presenter as the request keys. populateData parses the response twice: first
 * the outer envelope, then the JSON string held in its item. If either parse finds nothing usable,
 * it shows the no-data view instead of rows. Tapping a row's name or value opens an alert dialog
 * that shows that text on its own.
 */
package com.android.spiderscan.activity.model;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseDetailActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.Model3DComponent;
import com.android.spiderscan.mvp.entity.Model3DComponentData;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.google.gson.Gson;

import java.util.List;

public class ComponentActivity extends BaseDetailActivity {
    /**
     * Receives one inflated row per property of the first property set; found in bindViewIds.
     */
    LinearLayout mComponentLlList;

    private Model3DPresenter    mModel3DPresenter;

    /**
     * Intent extras; either is null when the extra is absent and is passed to the presenter
     * unchanged.
     */
    private String mModelGroupId;
    private String mShapeInstance;

    @Override
    protected void bindLayoutIds() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.component);

        // Created here so the presenter exists before initDatas calls it.
        mModel3DPresenter = new Model3DPresenter(this, null);

        mModelGroupId       = getIntent().getStringExtra("ModelGroupId");
        mShapeInstance      = getIntent().getStringExtra("ShapeInstance");
    }

    @Override
    protected void bindViewIds() {
        // Looked up from the layout that bindLayoutIds set; before setContentView this lookup
        // would return null.
        mComponentLlList = (LinearLayout) findViewById(R.id.component_ll_list);
        mTxtCommonTitle.setText("构件信息");
    }

    @Override
    protected void bindListeners() {
        mBtnCommonBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The component is keyed by group id plus shape instance; the result is handled through
        // the inherited callback.
        mModel3DPresenter.getModel3DComponent(mModelGroupId, mShapeInstance, mIOAuthCallBack);
    }

    @Override
    protected void populateData(String responseResult) {
        // Outer envelope; its item is itself a JSON string, parsed a second time below.
        final Model3DComponent component = new Gson().fromJson(responseResult, Model3DComponent.class);
        // A null parse, a failure flag or an empty item all show the no-data view 100 ms later
        // instead of building rows.
        if(component == null || !component.isSuccess() || TextUtils.isEmpty(component.getItem())){
            mParentLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentLinearLayout.showOnFailNoDataView();
                }
            },100);
            return;
        }

        final Model3DComponentData model3DComponentData = new Gson().fromJson(component.getItem(), Model3DComponentData.class);
        // An item that parses to null also ends in the no-data view.
        if(model3DComponentData == null || model3DComponentData.getPropertySets() == null
                || model3DComponentData.getPropertySets().size() == 0){
            mParentLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentLinearLayout.showOnFailNoDataView();
                }
            },100);
            return;
        }

        // Only the first property set is shown; with two sets of 3 and 5 properties, 3 rows
        // appear.
        List<Model3DComponentData.PropertySetsBean.PropertiesBean> properties = model3DComponentData.getPropertySets().get(0).getProperties();
        // An empty first set returns without the no-data view, so the list just stays blank.
        if(properties == null || properties.size() == 0)
            return;

        for (final Model3DComponentData.PropertySetsBean.PropertiesBean propertiesBean : properties) {
            // Inflated with no parent, so addView below gives the row the container's default
            // layout params.
            View view = LayoutInflater.from(this).inflate(R.layout.component_item, null);
            TextView name = (TextView) view.findViewById(R.id.component_item_txt_name);
            TextView desc = (TextView) view.findViewById(R.id.component_item_txt_desc);
            name.setText(propertiesBean.getName());
            // Each listener captures its own final propertiesBean, so every row's dialog shows
            // that row's name.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View inflate = LayoutInflater.from(ComponentActivity.this).inflate(R.layout.common_custom_text_alert_dialog, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.custom_text_alert_dialog_txt_text);
                    textView.setText(propertiesBean.getName());
                    DialogHelper.customAlert(ComponentActivity.this,true, inflate);
                }
            });

            desc.setText(propertiesBean.getValue());
            // Same dialog as the name, filled with the value instead.
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View inflate = LayoutInflater.from(ComponentActivity.this).inflate(R.layout.common_custom_text_alert_dialog, null);
                    TextView textView = (TextView) inflate.findViewById(R.id.custom_text_alert_dialog_txt_text);
                    textView.setText(propertiesBean.getValue());
                    DialogHelper.customAlert(ComponentActivity.this,true, inflate);
                }
            });
            // Rows are appended after any already present; nothing here removes earlier ones.
            mComponentLlList.addView(view);
        }
    }
}
