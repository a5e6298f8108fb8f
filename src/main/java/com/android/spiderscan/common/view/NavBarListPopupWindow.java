/*
 * Builds a drop-down menu for a navigation bar button. Five icon-and-label entries feed a list
 * adapter, and tapping the anchor view shows the popup below it. The constructor wires up the
 * list, its item click handler and the anchor's click listener, then calls init to set the content
 * view, size and window behavior. Item clicks open one of five screens chosen by label text; the
 * scan entry first checks camera and storage permissions. Each item tap closes the popup.
 */
package com.android.spiderscan.common.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.PopupTextAdapter;
import com.android.spiderscan.activity.helper.PermissionHelper;
import com.android.spiderscan.activity.mine.LinkUsActivity;
import com.android.spiderscan.activity.setting.CaptureActivity;
import com.android.spiderscan.activity.setting.DrawingListActivity;
import com.android.spiderscan.activity.setting.LeaveMessageActivity;
import com.android.spiderscan.activity.setting.MessageListActivity;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏顶部添加按钮，展示图标列表
 */


public class NavBarListPopupWindow extends PopupWindow {

    /**
     * Request code sent with the capture screen launch, so the hosting Activity can pick out that
     * result in onActivityResult.
     */
    public final static int JUMP_CAPTURE_CALLBACK_REQUST = 1000;
    private View mConvertView;
    private Context mContext;
    private PermissionHelper mPermissionHelper;

    /**
     * The context must be an Activity, because both the click handler and init cast it. Any click
     * listener already set on targetView is replaced here.
     */
    public NavBarListPopupWindow(final Context context, View targetView) {
        this.mContext = context;

        mPermissionHelper = new PermissionHelper(context);
        targetView.measure(0, 0);
        // 指定下拉列表的显示数据
        List<PopupImageBean> list = new ArrayList<>();
        // Entries appear in this order, and each label is also the key the click handler switches
        // on, so renaming a label means changing its case as well.
        list.add(new PopupImageBean(R.mipmap.add_icon_scan,"扫一扫"));
        list.add(new PopupImageBean(R.mipmap.add_icon_tuzhi,"查看文件"));
        list.add(new PopupImageBean(R.mipmap.add_icon_meassage,"消息"));
        list.add(new PopupImageBean(R.mipmap.add_icon_phoone,"联系我们"));
        list.add(new PopupImageBean(R.mipmap.add_icon_liuyan,"留言"));

        // 创建一个PopuWindow对应的视图
        PopupTextAdapter adapter = new PopupTextAdapter(context);
        adapter.setList(list);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mConvertView = inflater.inflate(R.layout.text_list_listview, null);
        mConvertView.findViewById(R.id.text_list_iv_arrow).setVisibility(View.VISIBLE);
        mConvertView.findViewById(R.id.text_list_end_view).setVisibility(View.VISIBLE);

        // ListView列表视图
        ListView listView = (ListView) mConvertView.findViewById(R.id.text_list_lv_list);
        listView.setBackgroundResource(R.drawable.popup_window_content_bg);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMultiItemClickListener() {

            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupImageBean vlView = (PopupImageBean) parent.getItemAtPosition(position);
                switch (vlView.getName()) {
                    case "扫一扫":
                        // Capture opens at once only when both permissions are already held.
                        // Otherwise both are requested, and a listener opens the same screen with
                        // the same request code once the helper reports them granted.
                        if (mPermissionHelper.hasPermission(Manifest.permission.CAMERA) && mPermissionHelper.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            ((Activity) mContext).startActivityForResult(new Intent(mContext, CaptureActivity.class), JUMP_CAPTURE_CALLBACK_REQUST);
                        } else {
                            mPermissionHelper.getPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                            mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                                @Override
                                public void onPermissionGranted() {
                                    ((Activity) mContext).startActivityForResult(new Intent(mContext, CaptureActivity.class), JUMP_CAPTURE_CALLBACK_REQUST);
                                }
                            });
                        }
                        break;
                    case "查看文件":
                        mContext.startActivity(new Intent(mContext, DrawingListActivity.class));
                        break;
                    case "消息":
                        mContext.startActivity(new Intent(mContext, MessageListActivity.class));
                        break;
                    case "联系我们":
                        mContext.startActivity(new Intent(mContext, LinkUsActivity.class));
                        break;
                    case "留言":
                        mContext.startActivity(new Intent(mContext, LeaveMessageActivity.class));
                        break;
                    default:
                        break;

                }
                // Runs after every branch, even while a permission request is still pending, so
                // any item tap closes the popup. An unmatched label does nothing else.
                dismiss();
            }
        });
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the popup below the tapped view, offset 15 pixels to the right and 25
                // pixels up.
                showAsDropDown(v, 15, -25);
            }
        });
        init();
    }

    private void init() {
        // 加载popupWindow的布局文件
        this.setContentView(mConvertView);
        // The width is one third of the screen plus 35 pixels: on a 1080-pixel screen, 1080 / 3 +
        // 35 = 395. Integer division drops any remainder before the 35 is added.
        this.setWidth((UIHelper.getScreenWidth((Activity) mContext)) / 3 + 35);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets the popup receive the back key and close on a
        // tap outside it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.pop_add);
        // If a background is set, its alpha is set to 0. Calling mutate keeps this change from
        // reaching other drawables loaded from the same resource.
        if (this.getBackground() != null) {
            this.getBackground().mutate().setAlpha(0);
        }
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
