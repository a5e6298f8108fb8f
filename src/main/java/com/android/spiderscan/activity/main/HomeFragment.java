/*
 * Builds the home tab: a paged list of files with a banner carousel added above it as a list
 * header. The list is paged by BaseListViewFragment; initList asks the presenter for one page and
 * hands the reply to the inherited mIOAuthCallBack. Since this fragment is the presenter's view, a
 * successful presenter call reaches onSuccess here, which fetches the banner data and attaches the
 * banner header. Tapping a file saves its record and opens it through FileModelHelper. Tapping a
 * banner opens its link in WebViewActivity, with repeat taps within one second ignored.
 */
package com.android.spiderscan.activity.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.HomeListAdapter;
import com.android.spiderscan.activity.adapter.WebBannerAdapter;
import com.android.spiderscan.activity.file.FileDetailActivity;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.home.SearchActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.base.BaseListViewFragment;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.common.view.NavBarListPopupWindowNew2;
import com.android.spiderscan.common.view.banner.BannerLayout;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.HomeBannerEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseListViewFragment implements BaseView {


    @BindView(R.id.home_txt_title)
    TextView commonTxtTitle;
    @BindView(R.id.home_btn_right)
    ImageButton commonBtnRight;
    @BindView(R.id.home_bg_view)
    View homeBgView;
    private Model3DPresenter mModel3DPresenter;
    private FileModelHelper mFileModelHelper;
    private FileAnalysisHelper mFileAnalysisHelper;

    /**
     * Inflated once in bindViewId but kept out of the list until banner data arrives in onSuccess.
     */
    View mHomeBanner;

    BannerLayout mHomeBannerRecycler;
    private WebBannerAdapter mWebBannerAdapter;
    /**
     * Stays null until the first non-empty banner load; banner clicks use the adapter position as
     * an index into this list.
     */
    private List<HomeBannerEntity.DataBean> mBannerLists;
    /**
     * Time in milliseconds of the last banner click that was handled; it starts at 0, so the first
     * click always passes.
     */
    private long mFirstTime = 0L;

    @Override
    protected int bindLayoutId() {
        // This fragment is passed as the presenter's view, so a successful request made through
        // mModel3DPresenter calls onSuccess below. The helpers are created here too, so they exist
        // when the listeners later use them.
        mModel3DPresenter = new Model3DPresenter(getActivity(), this);
        mFileModelHelper = new FileModelHelper(getActivity());
        mFileAnalysisHelper = new FileAnalysisHelper(getActivity());
        return R.layout.home_tab;
    }


    @Override
    protected void bindViewId() {
        ButterKnife.bind(this, mView);
        new NavBarListPopupWindowNew2(getActivity(),
                commonBtnRight);

        // Inflated with no parent, so the banner is not shown until addHeaderView attaches it.
        mHomeBanner = LayoutInflater.from(getActivity()).inflate(R.layout.home_banner, null);
        mHomeBannerRecycler = mHomeBanner.findViewById(R.id.home_banner_recycler);
        mWebBannerAdapter = new WebBannerAdapter(getActivity());
        mHomeBannerRecycler.setAdapter(mWebBannerAdapter);

    }

    @Override
    protected void bindListener() {
        commonTxtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        mListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row is a JSONObject, and the file record is nested under
                // "uploadFileViewModel".
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                final JSONObject jsonObj =
                        JSONHelper.getJsonObject(jsonObject, "uploadFileViewModel");
                // The record is stored under the key "file" before viewModel opens it.
                FileToolsHelper.saveFileData(getActivity(), jsonObj, "file");
                mFileModelHelper.viewModel(jsonObj);

            }
        });


        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so holding an item does nothing and does
                // not also count as a click.
                return true;
            }
        });

        mWebBannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A banner can be tapped before data has loaded; this returns early so the list
                // lookup below is never made on a null or empty list.
                if (mBannerLists == null || mBannerLists.size() == 0) {
                    return;
                }
                // Example: a click at 5000 ms is handled and sets mFirstTime to 5000; a click at
                // 5800 ms is ignored (800 is not over 1000); a click at 6100 ms is handled.
                if (System.currentTimeMillis() - mFirstTime > 1000) {
                    mFirstTime = System.currentTimeMillis();
                    HomeBannerEntity.DataBean dataBean = mBannerLists.get(position);
                    // A banner with no link does nothing, but the click still counts as handled
                    // because mFirstTime was already updated.
                    if (TextUtils.isEmpty(dataBean.getActiveUrl())) {
                        return;
                    }

                    Intent intent=new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("Title",dataBean.getTitle());
                    intent.putExtra("Url",dataBean.getActiveUrl());
                    intent.putExtra("IsShowShare",true);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 弹窗
     */
    private void showPopupWindow(AdapterView<?> parent, View v, int position) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        final JSONObject object = JSONHelper.getJsonObject(jsonObject, "uploadFileViewModel");
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_list_layout,
                null, false);

        final PopupWindow mPopupWindow =
                new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView txtInfo = popupView.findViewById(R.id.popup_list_txt_info);
        txtInfo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                String modelName = JSONUtil.get(object, "name", "");
                String modelGroupId = JSONUtil.get(object, "modelGroupId", "");

                mFileAnalysisHelper.convertProcess(modelGroupId, modelName,
                        false,
                        new FileModelHelper.OnFileModelListener() {
                            @Override
                            public void onSuccess() {
                                FileToolsHelper.saveFileData(getActivity(), object,
                                        "file");
                                Intent intent = new Intent(getActivity(),
                                        FileDetailActivity.class);
                                intent.putExtra("Id",
                                        (String) JSONUtil.get(object, "id", ""));
                                startActivity(intent);
                            }

                            @Override
                            public void onFailue() {

                            }
                        }
                );
                mPopupWindow.dismiss();
            }
        });


        TextView txtDeleted = popupView.findViewById(R.id.popup_list_txt_deleted);
        popupView.findViewById(R.id.popup_list_v_line).setVisibility(View.GONE);
        txtDeleted.setVisibility(View.GONE);
        TextView txtShare = popupView.findViewById(R.id.popup_list_txt_share);
        txtShare.setVisibility(View.GONE);
        TextView txtCache = popupView.findViewById(R.id.popup_list_txt_cache);
        txtCache.setVisibility(View.GONE);


        popupView.findViewById(R.id.popup_list_v_line2).setVisibility(View.GONE);
        popupView.findViewById(R.id.popup_list_v_line3).setVisibility(View.GONE);


        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        mPopupWindow.showAsDropDown(v, v.getWidth() / 2 - popupView.getMeasuredWidth() / 2,
                -v.getHeight() - popupView.getMeasuredHeight());

    }

    @Override
    protected void initList() {
        // Loads the page given by the inherited mPageIndex and mPageSize; the rows go to
        // mIOAuthCallBack from the base class, not to onSuccess here.
        mModel3DPresenter.getFileList(mPageIndex, mPageSize, mIOAuthCallBack);

    }

    @Override
    protected BaseJsonAdapter getBaseJsonAdapter() {
        return new HomeListAdapter(getActivity());
    }

    @Override
    protected void initOthers() {
        // Draws a 0.5dp divider in grey_e5 between rows; dip2px turns it into pixels for the
        // screen.
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
        mListView.setDividerHeight(UIHelper.dip2px(getActivity(), 0.5f));
    }


    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setStatusBar(getActivity(), R.color.white, false);
    }

    /**
     * Runs after any successful presenter call made with this fragment as its view. baseEntity is
     * not checked, and each call fetches the banner again.
     */
    @Override
    public void onSuccess(BaseEntity baseEntity) {
        mModel3DPresenter.getActiveManager(new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String o) {
                HomeBannerEntity mHomeBannerEntity = new Gson().fromJson(o,
                        HomeBannerEntity.class);
                if (mHomeBannerEntity != null && mHomeBannerEntity.isSuccess()) {
                    // An empty or missing banner list returns early, so a banner that is already
                    // showing stays as it is.
                    if (mHomeBannerEntity.getData() == null || mHomeBannerEntity.getData().size() <= 0) {
                        return;
                    }
                    // Stores getData() and then appends getData() to it again, so 3 returned
                    // banners reach the adapter as 6 entries.
                    mBannerLists = mHomeBannerEntity.getData();
                    mBannerLists.addAll(mHomeBannerEntity.getData());
                    mWebBannerAdapter.setList(mBannerLists);
                    mWebBannerAdapter.notifyDataSetChanged();
                    mHomeBannerRecycler.setPlaying(true);
                    mHomeBannerRecycler.initAdapter(mWebBannerAdapter);
                    // The header is removed before it is added, so a repeated onSuccess does not
                    // stack a second banner on top of the list.
                    mListView.removeHeaderView(mHomeBanner);
                    mListView.addHeaderView(mHomeBanner);
                }
            }

            @Override
            public void onFailue(String s) {

            }
        });

    }

    /**
     * Errors are ignored, so no banner header is added when the request fails.
     */
    @Override
    public void onError(String errorMsg) {

    }
}
