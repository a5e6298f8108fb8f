/*
 * Builds the Files tab: a title bar with an add button and an add-folder button, three file lists
 * under a radio menu, and a dialog for creating a folder. bindViewId sets up the title bar and
 * registers the three FileTabFragment pages with mFragmentBuilder, then shows the first page.
 * bindListener then uses that builder, so it must run after bindViewId. The add-folder dialog
 * checks the name, hides the keyboard and sends the request through mModel3DPresenter. On success
 * it notifies the shared CallbackListener singleton and shows a toast.
 */
package com.android.spiderscan.activity.main;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.file.FileTabFragment;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.FragmentBuilder;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.NavBarListPopupWindowNew2;
import com.android.spiderscan.listener.CallbackListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;

/**
 * 文件
 */
public class FileFragment extends BaseFragment {

    @BindView(R.id.common_btn_back)
    ImageButton commonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.common_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.common_btn_right_two)
    ImageButton commonBtnRightTwo;
    @BindView(R.id.common_v_line)
    View commonVLine;
    @BindView(R.id.file_tab_rg_menu)
    RadioGroup fileTabRgMenu;
    /**
     * Created with a null view, so results do not come back through a view set here; each request
     * passes its own BaseView callback, as postSaveFolder does below.
     */
    private Model3DPresenter mModel3DPresenter;
    /**
     * Holds the tab pages in the order they are registered; switchFragment takes an index into
     * that order and shows that page in R.id.file_tab_content.
     */
    private FragmentBuilder mFragmentBuilder;

    @Override
    protected int bindLayoutId() {
        return R.layout.file_fragment;
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this, mView);
        // Back button and divider are hidden because this page is a main tab, not a pushed screen.
        commonBtnBack.setVisibility(View.GONE);
        commonVLine.setVisibility(View.GONE);
        commonTxtTitle.setText("文件");
        commonBtnRight.setVisibility(View.VISIBLE);
        commonBtnRight.setImageResource(R.mipmap.navbar_icon_add);
        commonBtnRightTwo.setVisibility(View.VISIBLE);
        commonBtnRightTwo.setImageResource(R.mipmap.nav_bar_icon_add_file);

        // The popup is attached to commonBtnRight when it is built, and no reference to it is kept
        // here.
        new NavBarListPopupWindowNew2(getActivity(),
                commonBtnRight);
        mModel3DPresenter = new Model3DPresenter(getActivity(), null);
        mFragmentBuilder = new FragmentBuilder(getActivity(), R.id.file_tab_content);
        // The order of registration sets the indices: 0 is all files (type "1"), 1 is linked
        // models (type "2"), 2 is recently viewed (type "0"). The radio handler below switches by
        // these indices, so reordering these calls changes which page each button opens.
        mFragmentBuilder.registerFragement("全部文件", FileTabFragment.newInstance("1"));
        mFragmentBuilder.registerFragement("链接模型", FileTabFragment.newInstance("2"));
        mFragmentBuilder.registerFragement("最近查看", FileTabFragment.newInstance("0"));
        // Starts on index 0, all files, which matches the add-folder button being made visible
        // above.
        mFragmentBuilder.switchFragment(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {
        commonBtnRightTwo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Inflated with no parent because DialogHelper.customAlert hosts it as the
                // dialog's content.
                View newView =
                        LayoutInflater.from(getActivity()).inflate(R.layout.model3d_new_view_dialog,
                                null);
                TextView txtTitle =
                        newView.findViewById(R.id.model3d_new_view_dialog_txt_title);
                txtTitle.setText("新建文件夹");
                final EditText et = newView.findViewById(R.id.model3d_new_view_dialog_et_name);
                et.setHint("请输入文件夹名");
                DialogHelper.customAlert(getActivity(), "保存", "取消", newView,
                        new DialogHelper.OnAlertConfirmClickListener() {
                            @Override
                            public void onClick(DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
                                // The user can tap save after the fragment has left its activity;
                                // without this check the toasts and getSystemService below would
                                // run with a null activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Trimmed first, so a name made only of spaces counts as empty and
                                // is rejected.
                                String name = et.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    UIHelper.showToast(getActivity(), "文件夹名不能为空");
                                    return;
                                } else if (name.length() > 30) {
                                    UIHelper.showToast(getActivity(), "文件夹名长度应小于30字");
                                    return;
                                }
                                // Called only after both checks pass; an invalid name returns
                                // above and never reaches this callback from DialogHelper.
                                if (onAlertConfirmClick != null) {
                                    onAlertConfirmClick.OnClick();
                                }

                                InputMethodManager mm = (InputMethodManager) getActivity().getSystemService(Context
                                        .INPUT_METHOD_SERVICE);
                                if (mm != null) {
                                    mm.hideSoftInputFromWindow(et.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                                // The second argument is passed as an empty string. The server
                                // result comes back to the anonymous BaseView.
                                mModel3DPresenter.postSaveFolder(name, "", new BaseView() {
                                    @Override
                                    public void onSuccess(BaseEntity baseEntity) {
                                        // The shared listener gets code 1 only when the entity
                                        // reports success; if no listener is registered, the only
                                        // feedback is the toast.
                                        if (baseEntity != null && baseEntity.isSuccess()) {
                                            if (CallbackListener.getInstance().mOnCallbackListener != null) {
                                                CallbackListener.getInstance().mOnCallbackListener.callback(1);
                                            }

                                        }
                                        // A null entity counts as a failure, so the user always
                                        // sees one of the two messages.
                                        UIHelper.showToast(getActivity(), baseEntity != null && baseEntity
                                                .isSuccess() ? "新建文件夹成功" : "新建文件夹失败");
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        UIHelper.showToast(getActivity(), "新建文件夹失败");
                                    }
                                });
                            }
                        }, null);
            }
        });


        fileTabRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                // The button order does not follow the page order: rb_1 opens index 2 (recently
                // viewed), rb_2 opens index 0 (all files), rb_3 opens index 1 (linked models). The
                // add-folder button shows only for all files.
                switch (checkedId) {
                    case R.id.file_tab_rb_1:
                        commonBtnRightTwo.setVisibility(View.GONE);
                        mFragmentBuilder.switchFragment(2);
                        break;
                    case R.id.file_tab_rb_2:
                        commonBtnRightTwo.setVisibility(View.VISIBLE);
                        mFragmentBuilder.switchFragment(0);
                        break;
                    case R.id.file_tab_rb_3:
                        commonBtnRightTwo.setVisibility(View.GONE);
                        mFragmentBuilder.switchFragment(1);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the white status bar is set again each time this tab comes back
        // into view.
        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);
    }
}
