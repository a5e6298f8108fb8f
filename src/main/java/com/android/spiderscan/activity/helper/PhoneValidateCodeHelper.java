/*
 * Drives a "get verification code" button: it checks the phone number typed in an EditText,
 * disables the button and shows a countdown on it, and asks RegisterPresenter to send the code.
 * The countdown and the mIsCounting flag do not depend on the request outcome. They start before
 * the request and end only when CountDownHelper calls onFinished, which re-enables the button and
 * restores the text captured at construction. The tips and the countdown length can be changed
 * through setters, and the new values apply from the next send.
 */
package com.android.spiderscan.activity.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.common.helper.CountDownHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.RegisterPresenter;

/**
 * 获取手机验证码：校验手机号，按钮倒计时，请求服务端发送短信验证码
 */
public class PhoneValidateCodeHelper {
    private Context mContext;
    private EditText mEtPhone;
    private TextView mTxtValidateCode;
    private String mValidateCodeText;
    private String mEmptyTip = "手机号不能为空";
    private String mFormatTip = "手机号格式不正确";
    /**
     * Default countdown length in seconds; countDown replaces it.
     */
    private long mCountDownTime = 60;
    private boolean mIsCounting;
    private CountDownHelper mCountDownHelper;
    private RegisterPresenter mRegisterPresenter;

    public PhoneValidateCodeHelper(Context context, EditText etPhone, TextView txtValidateCode) {
        this.mContext = context;
        this.mEtPhone = etPhone;
        this.mTxtValidateCode = txtValidateCode;
        // Captured once, so the button's normal text must already be set before construction.
        this.mValidateCodeText = txtValidateCode.getText().toString();
        this.mRegisterPresenter = new RegisterPresenter(context, null);
        this.mCountDownHelper = new CountDownHelper(new CountDownHelper.OnCountRunning() {
            @Override
            public void onRuning(long time) {
                // Each tick shows the remaining seconds, for example "42s".
                mTxtValidateCode.setText(time + "s");
            }

            @Override
            public void onFinished() {
                mIsCounting = false;
                mTxtValidateCode.setEnabled(true);
                mTxtValidateCode.setText(mValidateCodeText);
            }
        });
    }

    /**
     * 手机号为空、格式不正确时的提示语
     */
    public void verificationFormat(String emptyTip, String formatTip) {
        this.mEmptyTip = emptyTip;
        this.mFormatTip = formatTip;
    }

    /**
     * 发送后按钮倒计时的秒数
     */
    public void countDown(long seconds) {
        this.mCountDownTime = seconds;
    }

    /**
     * 校验手机号，开始倒计时并请求发送验证码；倒计时中的点击被忽略
     */
    public void getCardByPhone(final PhoneValidateCodeListener listener) {
        // Clicks during a running countdown are ignored silently, with no toast.
        if (mIsCounting) {
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(mContext, mEmptyTip);
            return;
        }
        // Only the length and the first character are checked: an 11-character string that starts
        // with "1" passes, while 10 or 12 characters or a leading "0" show the format tip.
        if (phone.length() != 11 || !phone.startsWith("1")) {
            UIHelper.showToast(mContext, mFormatTip);
            return;
        }
        // Set before the request is sent, so a failed send still runs the countdown to its end
        // before the button can be used again.
        mIsCounting = true;
        mTxtValidateCode.setEnabled(false);
        mCountDownHelper.Run(mCountDownTime);
        // The listener may be null; when present it gets the server's BaseEntity or the error
        // message.
        mRegisterPresenter.postPhoneValidateCode(phone, new BaseView() {
            @Override
            public void onSuccess(BaseEntity entity) {
                if (listener != null) {
                    listener.success(entity);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (listener != null) {
                    listener.failue(errorMsg);
                }
            }
        });
    }

    public interface PhoneValidateCodeListener {
        void success(BaseEntity entity);

        void failue(String error);
    }
}
