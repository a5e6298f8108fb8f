/*
 * Lets the signed-in user change the phone number stored for their account. bindLayoutId sets the
 * layout and builds a UserPresenter, bindViewId binds the views, bindListener wires the clicks,
 * and initData loads the cached user record and a PhoneValidateCodeHelper tied to the phone field
 * and the code link. The code link asks the helper to send a verification code. The commit button
 * checks input locally and posts the user id, new number and code through the presenter. On
 * success it writes the new number back into the cached record and returns it to the caller.
 */
package com.android.spiderscan.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.PhoneValidateCodeHelper;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.google.gson.Gson;

/**
 * 修改手机号
 */
public class UpdatePhoneNumberActivity extends BaseActivity {

    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.update_phone_number_et_phone_number)
    EditText updatePhoneNumberEtPhoneNumber;
    @BindView(R.id.update_phone_number_et_phone_validate_code)
    EditText updatePhoneNumberEtPhoneValidateCode;
    @BindView(R.id.update_phone_number_txt_validate_code)
    TextView updatePhoneNumberTxtValidateCode;
    @BindView(R.id.update_phone_number_btn_commit)
    Button updatePhoneNumberBtnCommit;
    /**
     * Assigned only in initData, while the code-link handler dereferences it, so initData must
     * have run before any tap.
     */
    private PhoneValidateCodeHelper mPhoneValidateCodeBuilder;
    private UserPresenter mUserPresenter;
    /**
     * Read from shared preferences under the key "UserInfoEntity" in initData and saved back under
     * the same key after a successful change, so later reads of that key see the new number.
     */
    private UserInfoEntity userInfo;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.update_phone_number);

        mUserPresenter = new UserPresenter(this, null);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
    }

    @Override
    protected void bindListener() {
        commonBtnBack.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        updatePhoneNumberTxtValidateCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // countDown(59) is called before getCardByPhone, so whatever it starts does not
                // wait on the send result.
                mPhoneValidateCodeBuilder.verificationFormat("手机号不能为空", "手机号格式不正确");
                mPhoneValidateCodeBuilder.countDown(59);
                mPhoneValidateCodeBuilder.getCardByPhone(new PhoneValidateCodeHelper.PhoneValidateCodeListener() {
                    @Override
                    public void success(BaseEntity baseEntity) {
                        // A reply that arrives but reports failure gets the same toast as a
                        // request error in failue.
                        if (baseEntity.isSuccess()) {
                            UIHelper.showToast(UpdatePhoneNumberActivity.this, "已发送手机验证码");
                        } else {
                            UIHelper.showToast(UpdatePhoneNumberActivity.this, "发送验证码失败");
                        }
                    }

                    @Override
                    public void failue(String message) {
                        UIHelper.showToast(UpdatePhoneNumberActivity.this, "发送验证码失败");
                    }
                });
            }
        });
        updatePhoneNumberBtnCommit.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The number is checked by length alone after the ends are trimmed. " 13800000000
                // " passes as 11 characters, while "138 0000 0000" keeps its inner spaces, is 13
                // long and is rejected.
                String newPhoneNumber = updatePhoneNumberEtPhoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(newPhoneNumber)) {
                    UIHelper.showToast(UpdatePhoneNumberActivity.this, "手机号不能为空");
                    return;
                } else if (newPhoneNumber.length() != 11) {
                    UIHelper.showToast(UpdatePhoneNumberActivity.this, "手机号格式不正确");
                    return;
                }
                String phoneValidateCode = updatePhoneNumberEtPhoneValidateCode.getText().toString().trim();
                // The code is only checked for emptiness here, not for format or length.
                if (TextUtils.isEmpty(phoneValidateCode)) {
                    UIHelper.showToast(UpdatePhoneNumberActivity.this, "验证码不能为空");
                    return;
                }
                // The callback captures newPhoneNumber, and that exact value is what goes into the
                // cache and the result intent.
                mUserPresenter.postChangeTelPhone(userInfo.getItem().getUserId(), newPhoneNumber, phoneValidateCode, new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(UpdatePhoneNumberActivity.this, "保存中...");
                    }

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                        // Both a null parse result and an unsuccessful flag count as failure; Gson
                        // returns null for an empty body. In either case the cached record is left
                        // unchanged.
                        if (baseEntity == null || !baseEntity.isSuccess()) {
                            UIHelper.showToast(UpdatePhoneNumberActivity.this, "修改失败");
                        } else {
                            userInfo.getItem().setPhoneNumber(newPhoneNumber);
                            SharedPrefHelper.saveObject(UpdatePhoneNumberActivity.this, "UserInfoEntity", userInfo);
                            UIHelper.showToast(UpdatePhoneNumberActivity.this, "修改成功");
                            // On success the caller receives the new number with RESULT_OK under
                            // the extra key "Text". On failure no result is set.
                            setResult(RESULT_OK, new android.content.Intent().putExtra("Text", newPhoneNumber));
                            finish();
                        }
                        // This runs after either branch, so the loading dialog is dismissed even
                        // on the path that calls finish.
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onFailue(String message) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(UpdatePhoneNumberActivity.this, "修改失败");
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        commonTxtTitle.setText("修改手机号");
        //获取验证码帮助类
        mPhoneValidateCodeBuilder = new PhoneValidateCodeHelper(this, updatePhoneNumberEtPhoneNumber, updatePhoneNumberTxtValidateCode);

        userInfo = (UserInfoEntity) SharedPrefHelper.getObject(this, "UserInfoEntity", UserInfoEntity.class);
    }
}
