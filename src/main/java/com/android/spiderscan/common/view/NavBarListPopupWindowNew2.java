/*
 * Builds a drop-down menu of five icon-and-label entries that opens below an anchor view when the
 * anchor is clicked. Each entry's label is the key for picking which screen to open when the entry
 * is tapped. The scan entry first makes sure the camera and external-storage read permissions are
 * granted. It then starts CaptureActivity for a result. The other entries simply start their
 * screens. The supplied Context must be an Activity, because it is cast to one both when sizing
 * the popup and when starting the scanner for a result.
 */
package com.android.spiderscan.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class NavBarListPopupWindowNew2 extends PopupWindow{
	/**
	 * Request code passed with the CaptureActivity launch, so the hosting Activity can recognise
	 * that result in onActivityResult.
	 */
	public final static int JUMP_CAPTURE_CALLBACK_REQUST = 1000;
	/**
	 * Created from the same context, so permission prompts are raised against the hosting
	 * Activity.
	 */
	private PermissionHelper mPermissionHelper;
	private View mConvertView;
	private Context mContext;

	/**
	 * Wires everything at construction: fills the adapter, inflates the content view, and installs
	 * the item and anchor click handlers. It then applies the window settings in init().
	 */
	public NavBarListPopupWindowNew2(final Context context, View anchor){
		mContext = context;

		mPermissionHelper = new PermissionHelper(context);

		anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		List<PopupImageBean> list = new ArrayList<>();
		// The label strings here must stay identical to the switch cases in the click handler,
		// because dispatch matches on the label text, not on the position.
		list.add(new PopupImageBean(R.mipmap.add_icon_scan,"扫一扫"));
		list.add(new PopupImageBean(R.mipmap.add_icon_tuzhi,"查看文件"));
		list.add(new PopupImageBean(R.mipmap.add_icon_meassage,"消息"));
		list.add(new PopupImageBean(R.mipmap.add_icon_phoone,"联系我们"));
		list.add(new PopupImageBean(R.mipmap.add_icon_liuyan,"留言"));

		final PopupTextAdapter adapter  = new PopupTextAdapter(context);
		adapter.setList(list);

		LayoutInflater inflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mConvertView = inflater.inflate(R.layout.pop_text_list_listview, null);

		((View)mConvertView.findViewById(R.id.text_list_iv_arrow)).setVisibility(View.VISIBLE);
		mConvertView.findViewById(R.id.text_list_end_view).setVisibility(View.VISIBLE);


		ListView listView = (ListView)mConvertView.findViewById(R.id.text_list_lv_list);
		listView.setBackgroundResource(R.drawable.pop_ground_c4);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnMultiItemClickListener() {
			@Override
			public void onMultiItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				PopupImageBean item  =(PopupImageBean)adapterView.getItemAtPosition(i);

				// An entry whose label matches no case opens nothing, but the popup is still
				// dismissed below.
				switch (item.getName()) {
					case "扫一扫":
						
						// Both permissions are required; if either is missing, the scanner is not
						// opened until the grant callback fires.
						if (mPermissionHelper.hasPermission("android.permission.CAMERA")&&mPermissionHelper.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
							((Activity)mContext).startActivityForResult(new Intent(mContext,
									CaptureActivity.class), JUMP_CAPTURE_CALLBACK_REQUST);
						} else {
							mPermissionHelper.getPermission("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
							// When the grant arrives, the callback repeats the same
							// startActivityForResult call with the same request code, so the host
							// handles both paths alike.
							mPermissionHelper.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
								@Override
								public void onPermissionGranted() {
									((Activity)mContext).startActivityForResult(new Intent(mContext,
											CaptureActivity.class), JUMP_CAPTURE_CALLBACK_REQUST);
								}
							});
						}
						break;
					case "查看文件":
							mContext.startActivity(new Intent(mContext,DrawingListActivity.class));
						break;
					case "消息":
						mContext.startActivity(new Intent(mContext,MessageListActivity.class));
						break;
					case "联系我们":
						mContext.startActivity(new Intent(mContext,LinkUsActivity.class));
						break;
					case "留言":
						mContext.startActivity(new Intent(mContext,LeaveMessageActivity.class));
						break;
				}
				// Runs after every tap, so the popup closes even while a permission request is
				// still pending.
				dismiss();
			}
		});
		anchor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking the anchor shows the popup below the clicked view, shifted 15 px right
				// and 25 px up.
				NavBarListPopupWindowNew2.this.showAsDropDown(view, 15, -25);
			}
		});
		init();
	}
	/**
	 * Applies window settings; it must run after mConvertView is inflated, since it becomes the
	 * content view.
	 */
	private void init(){
		
		
		setContentView(mConvertView);
		// Width is 42.4% of the screen width, truncated to an int; for example, 1080 px gives 457
		// px.
		setWidth((int) (UIHelper.getScreenWidth(((Activity)mContext)) * 0.424));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with focusable, a touch outside the popup dismisses it.
		setOutsideTouchable(true);

		setAnimationStyle(R.style.pop_add);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}


}
