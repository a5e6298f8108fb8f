/*
 * Builds a full-width drop-down menu for a navigation bar button that also dims the screen through
 * a caller-supplied overlay view. The constructor fills a list adapter with five icon-and-label
 * entries and wires up item clicks, the overlay and the anchor, then calls init for the window
 * settings. Tapping the anchor shows the overlay and the popup together, and the dismiss listener
 * hides the overlay again, so the two stay in step however the popup closes. Item clicks open one
 * of five screens by label, and the scan entry is gated on camera and storage permissions.
 */
package com.android.spiderscan.common.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏顶部添加按钮，展示图标列表
 */


public class NavBarListPopupWindowNew extends PopupWindow {

    /**
     * Request code for the capture screen launch, which comes back to the hosting Activity's
     * onActivityResult.
     */
    public final static int JUMP_CAPTURE_CALLBACK_REQUST = 1000;
    private View mConvertView;
    private Context mContext;
    private PermissionHelper mPermissionHelper;

    /**
     * The context must be an Activity, since it is cast both in the click handler and when sizing
     * the list. This class sets bgView's background, click listener and visibility, and it
     * replaces targetView's click listener.
     */
    public NavBarListPopupWindowNew(final Context context, View targetView, View bgView) {
        this.mContext = context;

        mPermissionHelper = new PermissionHelper(context);
        targetView.measure(0, 0);
        // 指定下拉列表的显示数据
        List<PopupImageBean> list = new ArrayList<>();
        list.add(new PopupImageBean(R.mipmap.add_icon_scan,"扫一扫"));
        list.add(new PopupImageBean(R.mipmap.add_icon_tuzhi,"查看文件"));
        list.add(new PopupImageBean(R.mipmap.add_icon_meassage,"消息"));
        list.add(new PopupImageBean(R.mipmap.add_icon_phoone,"联系我们"));
        list.add(new PopupImageBean(R.mipmap.add_icon_liuyan,"留言"));

        // 创建一个PopuWindow对应的视图
        PopupTextAdapter adapter = new PopupTextAdapter(context);
        adapter.setList(list);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mConvertView = inflater.inflate(R.layout.text_list_listview_new, null);
        // This ARGB color has alpha 0x90 (144 of 255, about 56 percent opaque) over black, so the
        // content behind the overlay stays faintly visible.
        bgView.setBackground(new ColorDrawable(0x90000000));
        // Tapping the overlay closes the popup, and the dismiss listener below then hides the
        // overlay.
        bgView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                dismiss();
            }
        });

        mConvertView.findViewById(R.id.text_list_iv_arrow).setVisibility(View.VISIBLE);

        // ListView列表视图
        ListView listView = (ListView) mConvertView.findViewById(R.id.text_list_lv_list);
        listView.setBackgroundResource(R.drawable.bg2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnMultiItemClickListener() {

            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupImageBean vlView = (PopupImageBean) parent.getItemAtPosition(position);
                // Routing by label text means reordering the entries is harmless, but a renamed
                // label must still match its case. Labels that match nothing fall through to
                // default.
                switch (vlView.getName()) {
                    case "扫一扫":
                        // With both permissions held, the capture screen opens at once. Otherwise
                        // both are requested, and the registered listener opens it with the same
                        // request code once they are granted.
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
                // Closes the popup after any item tap, which also hides the overlay through the
                // dismiss listener.
                dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int screenWidth = UIHelper.getScreenWidth((Activity)mContext);
        // The window spans the full width, but the list takes 47.4 percent of the screen: 1080 *
        // 0.474 = 511.92, which the int cast truncates to 511 pixels.
        layoutParams.width = (int)(screenWidth * 0.474);
        listView.setLayoutParams(layoutParams);


        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay becomes visible before the popup shows, and the popup sits with no
                // offset from the anchor's bottom-left corner.
                bgView.setVisibility(View.VISIBLE);
                showAsDropDown(v, 0, 0);
            }
        });

        // Runs on each dismissal, whether from an item tap, an overlay tap or a touch outside, so
        // the overlay is hidden whenever the popup closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                bgView.setVisibility(View.GONE);
            }
        });
        init();
    }

    private void init() {
        // 加载popupWindow的布局文件
        this.setContentView(mConvertView);
        // A MATCH_PARENT width lets the content layout span the screen, while the list keeps the
        // narrower width set in the constructor.
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.pop_add);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
