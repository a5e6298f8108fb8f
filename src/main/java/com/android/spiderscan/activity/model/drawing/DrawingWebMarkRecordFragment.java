/*
 * Shows a list of saved mark or measure records for one model, loaded from the server and filtered
 * by a record type, and lets the user open or delete a record. The host sets the measure flag and
 * model id, then calls getDrawingInfo after initData has created the adapter and presenter.
 * Results fill the adapter and switch between the list and the empty-state panel. A tap passes the
 * row item to the registered callback. A long press opens a popup whose delete action asks for
 * confirmation, deletes on the server, reports the item to the callback and drops the row locally.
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
import com.android.spiderscan.activity.adapter.MarkMeasureRecordListAdapter;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.BIMPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DrawingWebMarkRecordFragment extends BaseFragment {

    LinearLayout drawingWebviewLlNoData;
    ListView drawingWebviewLvList;
    TextView drawingWebviewTxtNoData;
    private MarkMeasureRecordListAdapter mMarkMeasureRecordListAdapter;
    /**
     * Read only in initData, where it swaps the empty-state text, so setting it after initData
     * leaves that text unchanged.
     */
    private boolean mIsMeasure;
    private OnMarkRecordCallbackListener mOnMarkRecordCallbackListener;
    private BIMPresenter mBIMPresenter;
    /**
     * Model whose records getDrawingInfo requests; it must be set before that call.
     */
    private String mModelId;

    public void setMeasure(boolean measure) {
        mIsMeasure = measure;
    }

    public void setModelId(String modelId) {
        mModelId = modelId;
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
        drawingWebviewLvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showPopupWindow(parent,view,position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            }
        });

        drawingWebviewLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnMarkRecordCallbackListener!=null){
                    mOnMarkRecordCallbackListener.onClickMark(parent.getItemAtPosition(position));
                }
            }
        });
    }

    @Override
    protected void initData() {
        mMarkMeasureRecordListAdapter = new MarkMeasureRecordListAdapter(getActivity());
        drawingWebviewLvList.setAdapter(mMarkMeasureRecordListAdapter);

        // The presenter is created here, so getDrawingInfo and deletion both depend on initData
        // having run first.
        mBIMPresenter = new BIMPresenter(getActivity(), null);

        if (mIsMeasure) {
            drawingWebviewTxtNoData.setText("暂无测量信息，请先添加");
        }
    }

    /**
     * Fetches every viewport record for mModelId and keeps only those whose type equals the
     * argument. Example: server types [1, 2, 1] with type 1 leave two rows and the list is shown.
     * With type 3 none remain, so the empty panel is shown while the adapter keeps whatever rows
     * it held before.
     */
    public void getDrawingInfo(final int type){
        mBIMPresenter.getDrawingInfo(mModelId, new IOAuthCallBack() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(String data) {
                BIMViewPortEntity bimViewPortEntity = new Gson().fromJson(data, BIMViewPortEntity.class);
                // When the response has no data at all, the list is emptied and the empty-state
                // view is shown.
                if(bimViewPortEntity.getData()!=null && bimViewPortEntity.getData().size()>0){
                    List<BIMViewPortEntity.DataBean> list = bimViewPortEntity.getData();
                    // Walking backwards means list.remove(i) only shifts entries that were already
                    // checked, so none is skipped; [1, 2, 1] filtered for 1 removes index 1 and
                    // yields [1, 1].
                    for(int i=list.size()-1;i>=0;i--){
                        if(list.get(i).getType()!=type){
                            list.remove(i);
                        }
                    }
                    if(list.size()>0) {
                        mMarkMeasureRecordListAdapter.setList(list);
                        drawingWebviewLlNoData.setVisibility(View.GONE);
                        drawingWebviewLvList.setVisibility(View.VISIBLE);
                    } else {
                        drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                        drawingWebviewLvList.setVisibility(View.GONE);
                    }
                } else {
                    mMarkMeasureRecordListAdapter.setList(new ArrayList<BIMViewPortEntity.DataBean>());
                    drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                    drawingWebviewLvList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailue(String data) {
                drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                drawingWebviewLvList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Long-press popup for one row. The position captured here is used later, after the
     * confirmation and the server reply, to find the row and remove it.
     */
    private void showPopupWindow(final AdapterView<?> parent, View view, final int position) {
        final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Measuring with UNSPECIFIED gives the popup its natural size, which the offsets need. For
        // a 600x100 row and a 200x80 popup, x = 300 - 100 = 200 centres it, and y = -100 - 80 =
        // -180 lifts it from the row's bottom edge so it sits fully above the row.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        //showAsDropDown会把里面的view作为参照物，所以要那view的高来计算ViewGroup要展示的位置
        mPopupWindow.showAsDropDown(view, (view.getWidth() / 2) - (contentView.getMeasuredWidth() / 2), -view.getHeight() - contentView.getMeasuredHeight());

        // The shared popup layout is reduced to its delete action by hiding the info text and the
        // divider.
        TextView txtInfo = (TextView) contentView.findViewById(R.id.popup_txt_info);
        txtInfo.setVisibility(View.GONE);
        View vLine = contentView.findViewById(R.id.popup_v_line);
        vLine.setVisibility(View.GONE);
        TextView txtDeleted = (TextView) contentView.findViewById(R.id.popup_txt_deleted);
        txtDeleted.setVisibility(View.VISIBLE);
        txtDeleted.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The row item is read when delete is tapped, so the request uses its id even
                // though the popup closes before the user confirms.
                final BIMViewPortEntity.DataBean viewPortEntity = (BIMViewPortEntity.DataBean) parent.getItemAtPosition(position);
                DialogHelper.customAlert(getActivity(), "确定要删除该记录吗？", "确定", "取消", new DialogHelper.OnAlertConfirmClick() {
                    @Override
                    public void OnClick() {
                        mBIMPresenter.deleteViewPort(viewPortEntity.getId(), new IOAuthCallBack() {
                            @Override
                            public void onStart() {
                                UIHelper.showOnLoadingDialog(getActivity(), "正在删除...");
                            }

                            @Override
                            public void onSuccess(String data) {
                                BaseEntity baseEntity = new Gson().fromJson(data, BaseEntity.class);
                                // A reply that parses but reports failure leaves the list
                                // untouched and only shows the failure toast.
                                if (baseEntity.isSuccess()) {
                                    if(mOnMarkRecordCallbackListener!=null){
                                        // The callback gets the item before the adapter drops it,
                                        // because after remove(position) that position points at
                                        // the next row or at nothing.
                                        mOnMarkRecordCallbackListener.onDeletedMark(parent.getItemAtPosition(position));
                                    }
                                    mMarkMeasureRecordListAdapter.remove(position);
                                    // Re-checks the remaining count so deleting the last record
                                    // switches to the empty panel.
                                    if (mMarkMeasureRecordListAdapter.getList().size() > 0) {
                                        drawingWebviewLlNoData.setVisibility(View.GONE);
                                        drawingWebviewLvList.setVisibility(View.VISIBLE);
                                    } else {
                                        drawingWebviewLlNoData.setVisibility(View.VISIBLE);
                                        drawingWebviewLvList.setVisibility(View.GONE);
                                    }

                                    UIHelper.showToast(getActivity(), "删除记录成功");
                                } else {
                                    UIHelper.showToast(getActivity(), "删除记录失败");
                                }

                                // The loading dialog opened in onStart is closed after both the
                                // success and failure branches.
                                UIHelper.hideOnLoadingDialog();
                            }

                            @Override
                            public void onFailue(String data) {
                                UIHelper.hideOnLoadingDialog();
                                UIHelper.showToast(getActivity(), "删除记录失败");
                            }
                        });

                    }
                }, null);

                // Closes the popup as soon as the confirmation dialog is opened; the deletion
                // continues in the dialog callback.
                mPopupWindow.dismiss();
            }
        });
    }

    public void setOnMarkRecordCallbackListener(OnMarkRecordCallbackListener onMarkRecordCallbackListener){
        mOnMarkRecordCallbackListener = onMarkRecordCallbackListener;
    }

    /**
     * Implemented by the host to react to taps and confirmed deletions; both methods receive the
     * list's row item as an Object.
     */
    public interface OnMarkRecordCallbackListener{
        public void onClickMark(Object obj);
        public void onDeletedMark(Object obj);
    }
}
