/*
 * Provides one Dialog class with several construction modes, each of which inflates a layout, sets
 * the cancel behaviour and shows itself at once. One constructor pages through a list of guide
 * images on tap. Another one shows simulated upload progress. For simulated progress, a background
 * thread posts rising percentages to a main-thread Handler that updates the text, and
 * upLoadingDismiss later tells the dialog whether the real upload succeeded. On success a second
 * thread finishes the count to 100, closes the dialog and notifies the listener. On failure the
 * dialog closes at once and later percentages are ignored.
 */
package com.android.spiderscan.common.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.helper.CountDownHelper;
import com.android.spiderscan.common.helper.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class OnLoadingDialog extends Dialog {

	/**
	 * Set only by upLoadingDismiss; the handler calls it once the value 100 is shown.
	 */
	private OnLoadingDialog.OnLoadingListener mOnLoadingListener;

	public interface OnLoadingListener {
		/**
		 * 加载完成后运行
		 */
		void onComplete();
	}
	/**
	 * Only the progress constructor assigns this, and the handler writes every percentage into it.
	 */
	private TextView mTxtStr;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Shows percentages while the upload is still running or after it succeeded. After a
			// failure, values still queued are dropped.
			if(!mIsUpLoadingEnd || mIsUpCompleted) { // 判断是否提前完成上传文件操作
				mTxtStr.setText("图片上传中，"+ msg.what+"%");
				// Values below 89 only update the text. The value 89 always ends the fake
				// sequence, so it starts the timeout.
				if (msg.what < 89) {
				} else if (msg.what == 89) {
					// 倒计时
					CountDownHelper countDownHelper = new CountDownHelper(new CountDownHelper.OnCountRunning() {
						@Override
						public void onRuning(long temp) {
						}

						@Override
						public void onFinished() {
							// 当不等于100%时
							if(!mIsUpLoadingEnd) {
								UIHelper.showToast(getContext(), "网络不佳，上传失败，请重新上传！");
								dismiss();
							}
						}
					});
					// Starts the timeout countdown with the argument 45.
					countDownHelper.Run(45);
				} else if (msg.what == 100) { // 上传完成
					// Reached only from the finishing thread, which always posts 100 last.
					dismiss();
					if (mOnLoadingListener != null) {
						mOnLoadingListener.onComplete();
					}
				}
			}
		}

	};

	/**
	 * Last value posted by the fake-progress thread, used as the lower bound for the finishing
	 * values.
	 */
	private volatile int mLastNumber;
	private volatile boolean mIsUpLoadingEnd; // 是否提前上传完成
	private volatile boolean mIsUpCompleted; // 是否上传完成
	/**
	 * Guards the end flags and mLastNumber, so the fake loop and upLoadingDismiss do not
	 * interleave their updates.
	 */
	private final Object mProgressLock = new Object();

	public OnLoadingDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_onload_layout, null);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setContentView(view);
		show();
	}

	public OnLoadingDialog(Context context, int theme, boolean cancellable) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_onload_layout, null);
		this.setCanceledOnTouchOutside(cancellable);
		this.setCancelable(cancellable);
		this.setContentView(view);
		show();
	}

	public OnLoadingDialog(Context context, String str, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_onload_layout, null);
		TextView mtxtStr = (TextView) view.findViewById(R.id.onload_txt_str);
		mtxtStr.setText(str);

		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setContentView(view);
		show();
	}

	public OnLoadingDialog(Context context, String str,boolean cancellable, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_onload_layout, null);
		TextView mtxtStr = (TextView) view.findViewById(R.id.onload_txt_str);
		mtxtStr.setText(str);

		this.setCanceledOnTouchOutside(cancellable);
		this.setCancelable(cancellable);
		this.setContentView(view);
		// This overrides the line above, so outside touches never cancel; the back key still
		// follows cancellable.
		setCanceledOnTouchOutside(false);
		show();
	}

	public OnLoadingDialog(Context context, boolean cancellable, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_load_layout, null);
		this.setCanceledOnTouchOutside(cancellable);
		this.setCancelable(cancellable);
		this.setContentView(view);
		show();
	}

	/**
	 * The view's tag holds the index of the image shown, and images must contain at least one
	 * entry.
	 */
	public OnLoadingDialog(final Context context, final List<Integer> images, int theme, final OnLoadingListener onLoadingListener) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.guide_switch, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.guide_switch_iv_image);
		imageView.setImageResource(images.get(0));
		view.setTag(0);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: with 3 images, taps move the tag 0→1→2, and each later tap calls
				// onComplete without closing the dialog.
				int index = Integer.parseInt(view.getTag().toString());
				if (index + 1 < images.size()) {
					imageView.setImageResource(images.get(index + 1));
					view.setTag(index + 1);
				} else if (onLoadingListener != null) {
					onLoadingListener.onComplete();
				}
			}
		});

		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		this.setContentView(view);
		show();
	}

	/**
	 * size sets the length of the fake sequence.
	 */
	public OnLoadingDialog(Context context, String str, boolean cancellable, final int size, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.common_onload_layout, null);
		mTxtStr = (TextView) view.findViewById(R.id.onload_txt_str);
		mTxtStr.setText(str);

		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<Integer> numbers = new ArrayList<>(); // 存放每次加入的数值
				// Example: size 2 gives 5 random values plus 89, so 6 messages about 0.5 s apart,
				// roughly 3 s in all.
				for (int i = 0; i < size * 3 - 1; i++) { // 将88以内的值填进去
					numbers.add(new Random().nextInt(88));
				}
				numbers.add(89); // 加入89，用于触发倒计时
				// Sorting makes the shown percentage never go down, and it puts 89 last.
				Collections.sort(numbers); // 将list按从小到大排序
				for (int i = 0; i < numbers.size(); i++) {
					try {
						if(!mIsUpLoadingEnd) {
							synchronized (mProgressLock) {
								// The flag is checked again under the lock, so once
								// upLoadingDismiss has set it, no further fake value is recorded
								// or posted.
								if (mIsUpLoadingEnd) {
									break;
								}
								mLastNumber = numbers.get(i);
								Message msg = new Message();
								msg.what = numbers.get(i);
								mHandler.sendMessage(msg);// 这样就触发了handler的handleMessage，在这个方法里面更新了UI
							}
							// The sleep happens outside the lock, so upLoadingDismiss is not
							// blocked for the 500 ms pause.
							Thread.sleep(500); // 设置休眠0.5秒
						} else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		myThread.start();

		this.setCanceledOnTouchOutside(cancellable);
		this.setCancelable(cancellable);
		this.setContentView(view);
		setCanceledOnTouchOutside(false);
		show();
	}

	/**
	 * 用于上传文件完成或失败后调用
	 *
	 * @param isComplete 是否上传成功
	 * @param onLoadingListener 加载完成后的监听
	 */
	public void upLoadingDismiss(final boolean isComplete, final OnLoadingListener onLoadingListener) {
		// Ends the fake loop and records the outcome that the handler's filter reads.
		synchronized (mProgressLock) {
			mIsUpLoadingEnd = true;
			mIsUpCompleted = isComplete;
		}
		if(!isComplete) { // 判断是否上传失败
			dismiss();
			return;
		}
		try {
			mOnLoadingListener = onLoadingListener;
			// Posts the remaining values up to 100 from a background thread, 400 ms apart, to
			// finish the progress count.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					List<Integer> numbers = new ArrayList<>(); // 存放每次加入的数值
					for (int i = 0; i < 4; i++) { // 填入上次进度到100之间的值
						// Each value lies between mLastNumber and 99. For example, if the last
						// value was 40, nextInt(60) gives 40 to 99. A value of 89 here starts
						// another countdown, but its end check finds the upload already finished.
						numbers.add(mLastNumber + new Random().nextInt(100 - mLastNumber));
					}
					// 100 is added last and sorts to the end, so it is the value that closes the
					// dialog and fires the listener.
					numbers.add(100);
					Collections.sort(numbers); // 将list按从小到大排序
					for (int i = 0; i < numbers.size(); i++) {
						try {
							Message msg = new Message();
							msg.what = numbers.get(i);
							mHandler.sendMessage(msg);// 这样就触发了handler的handleMessage，在这个方法里面更新了UI
							Thread.sleep(400); // 设置休眠0.4秒
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
}
