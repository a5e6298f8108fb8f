/*
 * Builds one picker per instance, either a date picker or a options picker for region lists, and
 * wires it to a view's click. Option data is stored in fields and applied on the thread that built
 * the object through handler messages 1 and 291. Handler uses the constructing thread's Looper, so
 * the builder must be created on a thread that has one, normally the main thread.
 */
package com.android.spiderscan.common.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.spiderscan.common.picker.view.OptionsPickerView;
import com.android.spiderscan.common.picker.view.TimePickerView;

import java.util.ArrayList;
import java.util.Date;

public class PickerBuilder {

	private Context mContext;
	private ArrayList<RegionInfo> mProvinceList;
	private ArrayList<ArrayList<RegionInfo>> mCityList;
	private ArrayList<ArrayList<ArrayList<RegionInfo>>> mCountyList;
	private OptionsPickerView mOptionsPickerView;
	private TimePickerView mTimePickerView;

	public PickerBuilder(Context context, boolean isTime) {
		mContext = context;
		// isTime false builds the time picker and true builds the options picker; the other field
		// stays null, so only the matching setters may be called afterwards.
		if (!isTime) {
			mTimePickerView = new TimePickerView(mContext,
					TimePickerView.Type.YEAR_MONTH_DAY);
			// 不循环滚动
			mTimePickerView.setCyclic(false);
			// 可以取消
			mTimePickerView.setCancelable(true);
		} else {
			mOptionsPickerView = new OptionsPickerView<>(mContext);
			mOptionsPickerView.setTitle("选择城市");
		}
	}
	/**
	 * Same as the constructor above, except the time picker uses the given type instead of
	 * year-month-day.
	 */
	public PickerBuilder(Context context, boolean isTime,TimePickerView.Type type) {
		mContext = context;
		if (!isTime) {
			mTimePickerView = new TimePickerView(mContext,
					type);
			// 不循环滚动
			mTimePickerView.setCyclic(false);
			// 可以取消
			mTimePickerView.setCancelable(true);
		} else {
			mOptionsPickerView = new OptionsPickerView<>(mContext);
			mOptionsPickerView.setTitle("选择城市");
		}
	}

	/**
	 * Needs an instance built with isTime true, since otherwise mOptionsPickerView is null.
	 */
	public void setOptionsPickerViewTitle(String title) {
		mOptionsPickerView.setTitle(title);
	}

	public void setOptionPickerData(ArrayList<RegionInfo> provinceList,
			ArrayList<ArrayList<RegionInfo>> cityList,
			ArrayList<ArrayList<ArrayList<RegionInfo>>> countyList) {
		mProvinceList = provinceList;
		mCityList = cityList;
		mCountyList = countyList;
		// The worker thread only posts message 291; the handler then feeds the three stored lists
		// into setPicker on the constructing thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mProvinceList != null && mCityList != null
						&& mCountyList != null) {
					handler.sendEmptyMessage(291);
				} else {
					handler.sendEmptyMessage(291);
				}
			}
		}).start();
	}

	/**
	 * Single-level variant: stores one list and posts message 1, which sets a one-wheel picker.
	 */
	public void setOptionPickerData(ArrayList<RegionInfo> data) {
		mProvinceList = data;
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * The select listener is attached before any click; on each click onOptionStart runs first,
	 * then the picker opens.
	 */
	public void setOnOptionPickerListener(View view,OptionsPickerView.OnOptionsSelectListener onOptionsSelectListener) {
		mOptionsPickerView.setOnoptionsSelectListener(onOptionsSelectListener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onOptionsSelectListener!=null) {
					onOptionsSelectListener.onOptionStart();
				}
				mOptionsPickerView.show();
			}
		});
	}
	
	/**
	 * Presets the time picker to the current moment; needs an instance built with isTime false.
	 */
	public void setTimePickerData(){
		// 默认选中当前时间
		mTimePickerView.setTime(new Date());
		
	}
	
	/**
	 * Clicking the view opens the time picker through showTimePicker.
	 */
	public void setOnTimePickerListener(View view,TimePickerView.OnTimeSelectListener onOptionsSelectListener) {
		mTimePickerView.setOnTimeSelectListener(onOptionsSelectListener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});
	}
	
	 

	/**
	 * 点击时间布局后的展示数据
	 */
	public void showTimePicker() {
		// Null check makes this a no-op on an instance built as an options picker.
		if (mTimePickerView != null) {
			mTimePickerView.show();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// One wheel, scrolling cyclically, starting at the first entry.
			case 1:
				// 设置数据到View中
				mOptionsPickerView.setPicker(mProvinceList);
				mOptionsPickerView.setCyclic(true);
				mOptionsPickerView.setSelectOptions(0);
				break;
			// Three linked wheels, all cyclic, each starting at its first entry.
			case 291:
				// 设置数据到View中
				mOptionsPickerView.setPicker(mProvinceList, mCityList,
						mCountyList, true);
				mOptionsPickerView.setCyclic(true, true, true);
				mOptionsPickerView.setSelectOptions(0, 0, 0);
				break;
			}
		}

	};
}
