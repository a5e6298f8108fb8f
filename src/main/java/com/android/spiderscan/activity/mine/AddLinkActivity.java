/*
 * Looks up a user by an 11-character phone number and adds that user to the contacts. The search
 * button and the keyboard's search action both go through search(). search() hides any earlier
 * result, asks LinkPresenter.getUserByPhone, and on a match fills the user panel and remembers the
 * user and number in mUser and mPhone. The add button sends those remembered values through
 * postSpdvContacts and closes the screen once the server reports success. Every success and error
 * callback of both requests hides the loading dialog it opened.
 */
package com.android.spiderscan.activity.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.LinkPhoneEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.LinkPresenter;

/**
 * 添加联系人：按手机号查找用户，再添加为联系人。联系人列表回到前台时会重新加载，所以添加成功后直接关闭
 */
public class AddLinkActivity extends BaseActivity {

    private ImageButton mCommonBtnBack;
    private TextView mCommonTxtTitle;
    private EditText mAddLinkEtPhone;
    private Button mAddLinkBtnSearch;
    private LinearLayout mAddLinkLlUser;
    private ImageView mAddLinkIvHeader;
    private TextView mAddLinkTxtName;
    private TextView mAddLinkTxtPhone;
    private Button mAddLinkBtnAdd;

    private LinkPresenter mLinkPresenter;
    /**
     * The user found by the last search, with the number it was searched by; null until one is
     * found.
     */
    private UserInfoEntity.ItemBean mUser;
    private String mPhone;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.activity_add_link);
        // Shared by the search and add handlers, each of which passes its own BaseView callback
        // with every request.
        mLinkPresenter = new LinkPresenter(this, null);
    }

    @Override
    protected void bindViewId() {
        mCommonBtnBack = (ImageButton) findViewById(R.id.common_btn_back);
        mCommonTxtTitle = (TextView) findViewById(R.id.common_txt_title);
        mAddLinkEtPhone = (EditText) findViewById(R.id.add_link_et_phone);
        mAddLinkBtnSearch = (Button) findViewById(R.id.add_link_btn_search);
        mAddLinkLlUser = (LinearLayout) findViewById(R.id.add_link_ll_user);
        mAddLinkIvHeader = (ImageView) findViewById(R.id.add_link_iv_header);
        mAddLinkTxtName = (TextView) findViewById(R.id.add_link_txt_name);
        mAddLinkTxtPhone = (TextView) findViewById(R.id.add_link_txt_phone);
        mAddLinkBtnAdd = (Button) findViewById(R.id.add_link_btn_add);
    }

    @Override
    protected void initData() {
        mCommonTxtTitle.setText("添加联系人");
    }

    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        mAddLinkBtnSearch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                search();
            }
        });
        mAddLinkEtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a lookup, and returning true consumes
                // it; any other action returns false so the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mAddLinkBtnAdd.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // There is nothing to add until a search has succeeded, and search() sets this
                // back to null while a new lookup is running.
                if (mUser == null) {
                    return;
                }
                UIHelper.showOnLoadingDialog(AddLinkActivity.this, "添加中...");
                // Sends mPhone, the number that found this user, rather than the field's current
                // text, so editing the field after a search cannot change the number stored with
                // the contact.
                mLinkPresenter.postSpdvContacts(mUser.getUserId(), mUser.getName(), mPhone, mUser.getPicture(), new BaseView() {
                    @Override
                    public void onSuccess(BaseEntity entity) {
                        UIHelper.hideOnLoadingDialog();
                        // A null entity, or one whose isSuccess() is false, counts as failure and
                        // keeps the screen open so the user can try again.
                        if (entity != null && entity.isSuccess()) {
                            UIHelper.showToast(AddLinkActivity.this, "添加成功");
                            finish();
                        } else {
                            UIHelper.showToast(AddLinkActivity.this, "添加失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(AddLinkActivity.this, TextUtils.isEmpty(errorMsg) ? "添加失败" : errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 按输入的手机号查找用户，找到后显示其头像、名字和添加按钮
     */
    private void search() {
        // Input is trimmed before the checks, so surrounding spaces neither fail the length test
        // nor reach the server. Only the length is checked: a 10-character entry is rejected and
        // any 11-character entry passes.
        final String phone = mAddLinkEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            UIHelper.showToast(this, "手机号不能为空");
            return;
        } else if (phone.length() != 11) {
            UIHelper.showToast(this, "手机号格式不正确");
            return;
        }
        // The keyboard is hidden only after the input passes, so a rejected entry leaves it open
        // for correction.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mAddLinkEtPhone.getWindowToken(), 0);
        }
        // A new search clears the previous result first.
        mUser = null;
        // Hiding the panel also hides the add button, so a stale result cannot be added while the
        // new lookup runs.
        mAddLinkLlUser.setVisibility(View.GONE);
        UIHelper.showOnLoadingDialog(this, "查找中...");
        mLinkPresenter.getUserByPhone(phone, new BaseView() {
            @Override
            public void onSuccess(BaseEntity entity) {
                UIHelper.hideOnLoadingDialog();
                // Only a LinkPhoneEntity carries the found user. Any other entity type, a null
                // item or an empty user id is treated as no match, and the panel stays hidden.
                UserInfoEntity.ItemBean user = entity instanceof LinkPhoneEntity ? ((LinkPhoneEntity) entity).getItem() : null;
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    UIHelper.showToast(AddLinkActivity.this, "未找到该用户");
                    return;
                }
                mUser = user;
                // Set only here, right after mUser, so whenever mUser is non-null mPhone is the
                // number that found it.
                mPhone = phone;
                mAddLinkTxtName.setText(user.getName());
                mAddLinkTxtPhone.setText(phone);
                GlideHelper.loadNetWorkImageRound(AddLinkActivity.this, mAddLinkIvHeader, user.getPicture(), R.mipmap.icon_defult_header);
                mAddLinkLlUser.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String errorMsg) {
                UIHelper.hideOnLoadingDialog();
                // An error leaves the panel hidden, as search() left it, and shows the server's
                // message or the not-found text.
                UIHelper.showToast(AddLinkActivity.this, TextUtils.isEmpty(errorMsg) ? "未找到该用户" : errorMsg);
            }
        });
    }
}
