/*
 * Shows the user's profile page: avatar and name from the cached user info, storage use as a
 * coloured progress bar, the cache size and a message-reminder switch. It also offers entries that
 * open settings, share management, the link list, web pages, an app-market dialog, a share popup
 * and a cache-clearing dialog. bindLayoutId creates the presenter and share helper, bindListener
 * wires every entry, and initData fills the views. onResume reruns initData on every resume after
 * the first. The profile comes from the UserInfoEntity that MainActivity caches, and the switch
 * state is kept under the MessageOpen preference.
 */
package com.android.spiderscan.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.activity.mine.AboutUsActivity;
import com.android.spiderscan.activity.mine.LinkListActivity;
import com.android.spiderscan.activity.mine.ShareManagerActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.setting.SettingActivity;
import com.android.spiderscan.common.base.BaseFragment;
import com.android.spiderscan.common.helper.ClearCacheHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.SwitchButton;
import com.android.spiderscan.mvp.entity.CapacityEntity;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.android.spiderscan.utils.Constant;
import com.google.gson.Gson;

/**
 * <p>Description:[我的信息，展示当前基本信息]</p>
 *
 */
public class MineFragment extends BaseFragment {
    //<editor-fold desc="声明类变量，并获取 Id值">
    @BindView(R.id.mine_iv_header)
    ImageView mineIvHeader;
    @BindView(R.id.mine_txt_name)
    TextView mineTxtName;
    @BindView(R.id.mine_iv_setting)
    ImageView mineIvSetting;
    @BindView(R.id.mine_txt_capacity_str)
    TextView mineTxtCapacityStr;
    @BindView(R.id.mine_progress_bar_capacity)
    ProgressBar mineProgressBarCapacity;
    @BindView(R.id.mine_txt_darwing_str)
    TextView mineTxtDarwingStr;
    @BindView(R.id.mine_progress_bar_darwing)
    ProgressBar mineProgressBarDarwing;
    @BindView(R.id.mine_txt_model_percentage)
    TextView mineTxtModelPercentage;
    @BindView(R.id.mine_txt_darwing_percentage)
    TextView mineTxtDarwingPercentage;
    @BindView(R.id.mine_ll_share)
    LinearLayout mineLlShare;
    @BindView(R.id.mine_ll_friend)
    LinearLayout mineLlFriend;
    @BindView(R.id.mine_ll_watermark)
    LinearLayout mineLlWatermark;
    @BindView(R.id.mine_ll_about_us)
    LinearLayout mineLlAboutUs;
    @BindView(R.id.mine_ll_praise)
    LinearLayout mineLlPraise;
    @BindView(R.id.mine_ll_recommend)
    LinearLayout mineLlRecommend;
    @BindView(R.id.mine_ll_handbook)
    LinearLayout mineLlHandbook;
    @BindView(R.id.mine_ll_clear_cache)
    LinearLayout mineLlClearCache;
    @BindView(R.id.mine_txt_clear_cache)
    TextView mineTxtClearCache;
    @BindView(R.id.mine_sb_message)
    SwitchButton mineSbMessage;

    private UserPresenter mUserPresenter;
    private ShareHelper mShareHelper;
    /**
     * False until the first onResume. That first resume only sets it, and every later resume calls
     * initData.
     */
    private boolean mIsResumeFirstInto;
    //</editor-fold>

    //<editor-fold desc="加载布局">
    @Override
    protected int bindLayoutId() {
        mUserPresenter = new UserPresenter(getActivity(), null);

        mShareHelper = new ShareHelper(getActivity());
        mShareHelper.hideShareLayout();
        mShareHelper.hideShareFirend();

        return R.layout.mine_fragment;
    }
    //</editor-fold>

    //<editor-fold desc="重启">
    @Override
    public void onResume() {
        super.onResume();
        //<editor-fold desc="1、判断是否首次加载">
        StatusBarUtil.setStatusBar(getActivity(), R.color.main_color, false);

        if (mIsResumeFirstInto) {
            initData();
        } else {
            mIsResumeFirstInto = true;
        }
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="绑定布局ID值">
    @Override
    protected void bindViewId() {
        // Views are bound against mView, so the annotated fields above can be used only after this
        // call.
        ButterKnife.bind(this, mView);
    }
    //</editor-fold>

    //<editor-fold desc="设置事件">
    @Override
    protected void bindListener() {
        //<editor-fold desc="1、点击设置">
        mineIvSetting.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        //</editor-fold>

        //<editor-fold desc="2、点击分享管理">
        mineLlShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), ShareManagerActivity.class));
            }
        });
        //</editor-fold>

        //<editor-fold desc="3、点击分享好友">
        mineLlFriend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), LinkListActivity.class));
            }
        });
        //</editor-fold>

        //<editor-fold desc="4、点击我的水印">
        mineLlWatermark.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Title", "我的水印");
                intent.putExtra("Url", Constant.BaseUrlConstant.getBaseUrl + "mobile/view/water-mark");
                startActivity(intent);
            }
        });
        //</editor-fold>

        //<editor-fold desc="5、点击消息提醒">
        mineSbMessage.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The new state is stored at once under MessageOpen. initData reads it back with a
                // default of true, so the switch shows as on until the user turns it off.
                SharedPrefHelper.setParameter(getActivity(), "MessageOpen", isChecked);
            }
        });
        //</editor-fold>

        //<editor-fold desc="6、点击关于我们">
        mineLlAboutUs.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });
        //</editor-fold>

        //<editor-fold desc="7、点击我要吐槽">
        mineLlPraise.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog offers two ways to the app market. The encourage button inside the
                // inflated view closes the dialog, then opens the market page. The dialog's
                // confirm action opens the same page.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.praise_dialog, null);
                Button praise_btn_encourage = (Button) view.findViewById(R.id.praise_btn_encourage);//我要鼓励
                praise_btn_encourage.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        DialogHelper.closeCustomAlert();
                        try {
                            // The market URI names this app's package. If no installed app handles
                            // it, startActivity throws ActivityNotFoundException and the catch
                            // shows a toast instead.
                            Uri uri = Uri.parse(("market://details?id=") + getActivity().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) {
                            UIHelper.showToast(getActivity(), "您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                    }
                });

                DialogHelper.customAlert(getActivity(), "我要吐槽", "稍后再说", view, true, () -> {
                    try {
                        Uri uri = Uri.parse(("market://details?id=") + getActivity().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        UIHelper.showToast(getActivity(), "您的手机没有安装Android应用市场");
                        e.printStackTrace();
                    }
                }, null);
            }
        });
        //</editor-fold>

        //<editor-fold desc="8、点击推荐给朋友">
        mineLlRecommend.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mShareHelper.showSharePopupWindow(v);
            }
        });

        // The listener is registered once here. Each time a share starts, the recommendation
        // parameters and the download address are set before doShareAction runs, so every share
        // from this fragment carries them.
        mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
            @Override
            public void onShareStart() {
                String url = Constant.BaseUrlConstant.getBaseUrl + "view/download";
                mShareHelper.setShareParameter("", "推荐", "免费快速查看分享图纸和模型的应用工具", url);
                mShareHelper.doShareAction();
            }

            @Override
            public void onShareCompleted() {

            }
        });
        //</editor-fold>

        //<editor-fold desc="9、点击操作手册">
        mineLlHandbook.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both web entries build their address from the shared base URL; only this one
                // also sets IsShowShare.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("Title", "操作手册");
                intent.putExtra("Url", Constant.BaseUrlConstant.getBaseUrl + "mobile/view/doc/help-app");
                intent.putExtra("IsShowShare", true);
                startActivity(intent);
            }
        });
        //</editor-fold>

        //<editor-fold desc="10、清除缓存">
        mineLlClearCache.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                //<editor-fold desc="1、判断当前是否存在缓存">
                if (mineTxtClearCache.getText().toString().equals("0KB")) {
                    UIHelper.showToast(getActivity(), "已是最佳状态");
                    return;
                }
                //</editor-fold>

                View logout_dialog_tips = LayoutInflater.from(getActivity()).inflate(R.layout.logout_dialog_tips, null);
                TextView logout_txt_text = (TextView) logout_dialog_tips.findViewById(R.id.logout_txt_text);
                logout_txt_text.setText("确定要清空缓存吗？");

                DialogHelper.customAlert(getActivity(), "清空", "取消", logout_dialog_tips, () -> {
                    //<editor-fold desc="  att1:清空缓存，并显示提示内容">
                    if (getActivity() == null) return;

                    ClearCacheHelper.clearAllCache(getActivity());

                    // Recomputing the size refreshes the label, which the "0KB" test above reads
                    // on the next tap.
                    getCacheSize();
                    //</editor-fold>
                }, null);
            }
        });
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="初始化数据">
    @Override
    protected void initData() {
        //<editor-fold desc="1、获取用户信息 展示头像与名称">
        UserInfoEntity userInfoEntity = (UserInfoEntity) SharedPrefHelper.
                getObject(getActivity(), "UserInfoEntity", UserInfoEntity.class);

        // Without a cached, successful entity that has an item, the method stops here. The switch,
        // cache-size and capacity steps below are then skipped too.
        if (userInfoEntity == null || !userInfoEntity.isSuccess() || userInfoEntity.getItem() == null) return;

        GlideHelper.loadNetWorkImageRound(getActivity(), mineIvHeader, userInfoEntity.getItem().getPicture(),
                R.mipmap.icon_defult_header);
        mineTxtName.setText(userInfoEntity.getItem().getName());
        //</editor-fold>

        //<editor-fold desc="2、获取消息开关">
        boolean isOpen = (boolean) SharedPrefHelper.getParameter(getActivity(), "MessageOpen", true);
        mineSbMessage.setChecked(isOpen);
        //</editor-fold>

        //<editor-fold desc="3、获取当前缓存">
        getCacheSize();
        //</editor-fold>

        //<editor-fold desc="4、获取容量">
        mUserPresenter.getCapacity(new IOAuthCallBack() {
            @Override
            public void onSuccess(String result) {
                // The raw result is parsed with Gson. A null entity or an unsuccessful response
                // leaves the bar and its text unchanged.
                CapacityEntity capacityEntity = new Gson().fromJson(result, CapacityEntity.class);
                if (capacityEntity != null && capacityEntity.isSuccess()) {
                    double userd = capacityEntity.getData().getUsedCountSize();
                    String userdStr = userd + "MB";
                    double count = capacityEntity.getData().getCountSize();
                    String countStr = count + "MB";

                    // Example: 30 MB used of 50 MB gives width 60, so the bar shows 60 and turns
                    // yellow. 40 of 100 gives 40 and stays green, and 80 or more turns red. The
                    // label reads "30.0MB/50.0MB", since the doubles print with a decimal.
                    double width = (userd * 100) / count;
                    mineProgressBarCapacity.setProgress((int) width);

                    int drawId = R.drawable.progressbar_green_bg;
                    if (width >= 80) {
                        drawId = R.drawable.progressbar_red_bg;
                    } else if (width >= 60) {
                        drawId = R.drawable.progressbar_yellow_bg;
                    }

                    mineProgressBarCapacity.setProgressDrawable(getResources().getDrawable(drawId));
                    mineTxtCapacityStr.setText(userdStr + "/" + countStr);
                }

            }

            @Override
            public void onFailue(String error) {
            }

            @Override
            public void onStart() {
            }
        });
        //</editor-fold>
    }
    //</editor-fold>

    //<editor-fold desc="计算得到缓存大小">
    final void getCacheSize() {
        try {
            // The text comes straight from ClearCacheHelper. If computing it throws, the old label
            // stays and the error is only printed.
            mineTxtClearCache.setText(ClearCacheHelper.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
