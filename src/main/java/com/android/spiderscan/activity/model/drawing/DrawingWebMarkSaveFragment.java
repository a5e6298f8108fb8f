/*
 * Holds a locally edited list of marks or measures as JSON objects and makes no server calls. The
 * host fills it by passing a JSON array string to setData, reads it back with getData, or empties
 * it with clearData. Each change switches between the list and the empty-state panel. The
 * adapter's show control and a long-press delete forward the row's object to the registered
 * callback, and a delete also removes the row from the adapter.
 */
package com.android.spiderscan.activity.model.drawing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.MarkMeasureListAdapter;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;

import java.util.List;

import org.json.JSONObject;

public class DrawingWebMarkSaveFragment extends BaseFragment {

    LinearLayout drawingWebviewLlNoData;
    ListView drawingWebviewLvList;
    TextView drawingWebviewTxtNoData;
    private MarkMeasureListAdapter mMarkListAdapter;
    /**
     * Used in initData for both the adapter's constructor and the empty-state text, so it must be
     * set before initData.
     */
    private boolean mIsMeasure;
    private OnMarkCallbackListener mOnMarkCallbackListener;

    public void setMeasure(boolean measure) {
        mIsMeasure = measure;
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.drawing_webview_mark_measure;
    }

    @Override
    protected void bindViewId() {
        drawingWebviewLlNoData = (LinearLayout) findViewById(R.id.drawing_webview_ll_no_data);
        drawingWebviewLvList = (ListView) findViewById(R.id.drawing_webview_lv_list);
        drawingWebviewTxtNoData = (TextView) findViewById(R.id.drawing_webview_txt_no_data);
    }

    @Override
    protected void bindListener() {
        // The adapter's per-row show control reports its JSONObject here, and the fragment
        // forwards it without changing any list state.
        mMarkListAdapter.setOnClickShowListener(new MarkMeasureListAdapter.OnClickShowListener() {
            @Override
            public void onClick(JSONObject item) {
                if (mOnMarkCallbackListener != null) {
                    mOnMarkCallbackListener.onShowHideMark(item);
                }
            }
        });

        drawingWebviewLvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPopupWindow(parent,view,position);
                // Returning true consumes the long press so no click is also delivered for it.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        mMarkListAdapter = new MarkMeasureListAdapter(getActivity(), mIsMeasure);
        drawingWebviewLvList.setAdapter(mMarkListAdapter);

        if (mIsMeasure) {
            drawingWebviewTxtNoData.setText("暂无测量信息，请先添加");
        }
    }

    public List<JSONObject> getData() {
        return mMarkListAdapter.getList();
    }

    /**
     * Empties the adapter and forces the empty panel whatever the previous state was.
     */
    public void clearData(){
        mMarkListAdapter.clear();
        drawingWebviewLlNoData.setVisibility(View.VISIBLE);
        drawingWebviewLvList.setVisibility(View.GONE);
    }

    /**
     * Strips every double quote and turns each backslash into a single quote before parsing, so
     * the text "[{\"id\":1}]" becomes [{'id':1}]. An empty parsed array shows the empty panel
     * without replacing the adapter's previous rows.
     */
    public void setData(String strJson) {

        try{
            List<JSONObject> list = JSONHelper.getList(JSONHelper.getStringToJsonArray(strJson.replace("\"", "").replace("\\", "'")));
            if (list.size() > 0) {
                mMarkListAdapter.setList(list);
                drawingWebviewLlNoData.setVisibility(View.GONE);
                drawingWebviewLvList.setVisibility(View.VISIBLE);
            } else {
                drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                drawingWebviewLvList.setVisibility(View.GONE);
            }
        } catch (Exception ex){
            if(drawingWebviewLlNoData!=null) {
                drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                drawingWebviewLvList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the same popup placement as the record list, but the delete here is immediate and
     * local, with no confirmation and no server request.
     */
    private void showPopupWindow(final AdapterView<?> parent, View view, final int position) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //showAsDropDown会把里面的view作为参照物，所以要那view的高来计算ViewGroup要展示的位置
        mPopupWindow.showAsDropDown(view, (view.getWidth() / 2) - (contentView.getMeasuredWidth() / 2), -view.getHeight() - contentView.getMeasuredHeight());

        TextView txtInfo = (TextView) contentView.findViewById(R.id.popup_txt_info);
        txtInfo.setVisibility(View.GONE);
        View vLine = contentView.findViewById(R.id.popup_v_line);
        vLine.setVisibility(View.GONE);
        TextView txtDeleted = (TextView) contentView.findViewById(R.id.popup_txt_deleted);
        txtDeleted.setVisibility(View.VISIBLE);
        txtDeleted.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(mOnMarkCallbackListener!=null){
                    // The callback receives the row before remove(position) shifts the list.
                    mOnMarkCallbackListener.onDeletedMark(parent.getItemAtPosition(position));
                }
                mMarkListAdapter.remove(position);
                // Deleting the last row switches to the empty panel.
                if(mMarkListAdapter.getList().size()>0) {
                    drawingWebviewLlNoData.setVisibility(View.GONE);
                    drawingWebviewLvList.setVisibility(View.VISIBLE);
                } else {
                    drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                    drawingWebviewLvList.setVisibility(View.GONE);
                }
                mPopupWindow.dismiss();
            }
        });
    }

    public void setOnMarkCallbackListener(OnMarkCallbackListener onRequestCallbackListener){
        mOnMarkCallbackListener = onRequestCallbackListener;
    }

    /**
     * Host hooks: onShowHideMark is called from the adapter's show control, and onDeletedMark
     * receives the removed row after a long-press delete.
     */
    public interface OnMarkCallbackListener{
        public void onShowHideMark(JSONObject item);
        public void onDeletedMark(Object obj);
    }
}
