/*
 * Lets the user pick a local drawing, model or document file, checks cloud storage space, and
 * hands the file to AnalysisService for upload and parsing. When opened with the FilePath and
 * IsClickFile extras, it resolves that path and starts analysis at once. Otherwise a dialog picks
 * a scan scope, and a worker thread walks the folder tree and posts a JSON list to mHandler, which
 * feeds FilterHelper and then the list adapter. The chosen file's name, path, size and type sit in
 * shared fields that FileAnalysisHelper's onStart and startAnalysisService read. mHandler also
 * drives a dot animation from a Timer, and a receiver registered in initData and removed in
 * onDestroy ends the progress screen when an IsCompleted broadcast arrives.
 */
package com.android.spiderscan.activity.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.DrawingFileListAdapter;
import com.android.spiderscan.activity.helper.FileAnalysisHelper;
import com.android.spiderscan.activity.helper.FilterHelper;
import com.android.spiderscan.activity.helper.ModelHelper;
import com.android.spiderscan.activity.login.WelcomActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.ActivityStackHelper;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.listener.OnMultiItemClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.CapacityEntity;
import com.android.spiderscan.mvp.entity.ModelListEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.android.spiderscan.service.AnalysisService;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DrawingListActivity extends BaseActivity {
    private View mRootView;
    private LinearLayout mLlHeaderLayout;
    private ImageButton mBtnBack;
    private TextView mTxtTitle;
    private ListView mListView;
    private RelativeLayout mRlAnalysis;
    private TextView mTxtLoading,mTxtDesc,mTxtStart,mTxtCancel;
    private LinearLayout mLlLayout;
    private DrawingFileListAdapter mDrawingFileListAdapter;
    private FilterHelper mFilterHelper;
    private ImageView mIvStart;
    private RelativeLayout mRlHeader;

    /**
     * Base text of the progress label; handler codes 3 to 6 show it with zero to three dots
     * appended.
     */
    private String mTipMessage = "";
    private Timer mTimer;
    /**
     * Counter for the dot animation. Each timer tick sends ++mCount as the message code, so
     * starting from 2 the ticks send 3, 4, 5, 6, and code 6 resets it to 2 to repeat the cycle.
     */
    private int mCount = 2;

    private FileAnalysisHelper mFileAnalysisHelper;
    /**
     * Details of the file chosen for analysis. They are set by the list click or by initData, and
     * read by startAnalysisService and by the size check in onStart.
     */
    private String mFilePath,mFileName;
    private long mFileSize;
    /**
     * 1 for 2D drawings, 2 for 3D models and 3 for documents, as assigned in initData and
     * getDirectoryFile; type 3 skips the capacity check.
     */
    private int mFileModelType;
    private UserPresenter mUserPresenter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 to 2 switch screens (progress, empty, list); codes 3 to 6 are the animation
            // frames.
            switch (msg.what) {
                case 0:
                    //分析
                    mRlAnalysis.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.GONE);
                    // Any earlier timer is cancelled before a new one is scheduled, so only one
                    // timer runs at a time.
                    if(mTimer != null){
                        mTimer.cancel();
                    }
                    mTimer = new Timer();
                    // Ticks every 500 ms starting at once, so frames 3 to 6 show at 0, 500, 1000
                    // and 1500 ms and the cycle repeats every 2 seconds.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(++mCount);
                        }
                    }, 0, 500);
                    break;
                case 1:
                    //暂无数据
                    if(mTimer != null) mTimer.cancel();
                    mRlAnalysis.setVisibility(View.VISIBLE);
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.GONE);
                    mTxtLoading.setText("暂无相关数据");
                    mIvStart.setImageResource(R.mipmap.common_icon_wushuju1);
                    // The empty-state image is sized from screen width: at 1080 px it becomes 572
                    // wide (1080 × 0.53) and 486 high (1080 × 9.01 / 20).
                    int screenWidth = UIHelper.getScreenWidth(DrawingListActivity.this);
                    UIHelper.setLayoutParams(mIvStart,(int) (screenWidth * 0.53),
                            (int) (screenWidth * 9.01/ 20));
                    break;
                case 2:
                    //文件列表
                    if(mTimer != null)   mTimer.cancel();
                    mRlAnalysis.setVisibility(View.GONE);
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.VISIBLE);
                    // msg.obj carries the JSON array string that the scan thread built from
                    // ModelListEntity.DataBean objects.
                    List<JSONObject> list = JSONHelper.getList(JSONHelper.getStringToJsonArray((String) msg.obj));
                    mFilterHelper.setList(list);
                    mFilterHelper.setFilterList(list);
                    // The adapter is filled only in the filter callback set in bindListener;
                    // nothing is shown to the list here.
                    mFilterHelper.filter(true, true, false, true);
                    break;
                case 3:
                    // Frames 3 to 6 show the tip with zero to three dots.
                    mTxtLoading.setText(mTipMessage);
                    break;
                case 4:
                    mTxtLoading.setText(mTipMessage + ".");
                    break;
                case 5:
                    mTxtLoading.setText(mTipMessage + "..");
                    break;
                case 6:
                    mCount = 2;
                    mTxtLoading.setText(mTipMessage + "...");
                    break;
            }
        }
    };

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this,R.color.white,false);
        mDrawingFileListAdapter = new DrawingFileListAdapter(this);
        mUserPresenter = new UserPresenter(this,null);
        mRootView = LayoutInflater.from(this).inflate(R.layout.drawing_list, null);
        setContentView(mRootView);
    }

    @Override
    protected void bindViewId() {
        mRlHeader = findViewById(R.id.head_top_vg);
        mBtnBack = findViewById(R.id.common_btn_back);
        mTxtTitle = findViewById(R.id.common_txt_title);
        mTxtTitle.setText("查看文件");
        mFilterHelper = new FilterHelper(this,  mRootView);
        mFilterHelper.setFilterTime(true);
        mListView = findViewById(R.id.drawing_list_lv_list);
        mListView.setAdapter(mDrawingFileListAdapter);
        mLlHeaderLayout = findViewById(R.id.file_selector_header_layout);
        mLlLayout = findViewById(R.id.drawing_list_ll_layout);
        mRlAnalysis = findViewById(R.id.drawing_list_rl_analysis);
        mTxtLoading = findViewById(R.id.drawing_list_txt_loading);
        mTxtDesc = findViewById(R.id.drawing_list_txt_desc);
        mIvStart = findViewById(R.id.drawing_list_iv_image);
        mTxtStart = findViewById(R.id.drawing_list_txt_start);
        mTxtCancel = findViewById(R.id.drawing_list_txt_cencel);
        int screenWidth = UIHelper.getScreenWidth(this);
        // The loading image keeps a 2.1:1 ratio at 60% of screen width: 1080 px gives 648 × 308.
        UIHelper.setLayoutParams(mIvStart,(int) (screenWidth * 0.6),
                (int)(screenWidth * 0.6 / 2.1));
        // The loading GIF is the default picture; code 1 swaps it for the empty-state image.
        GlideHelper.loadLocalGif(this,R.mipmap.icon_load_gif,mIvStart);
    }

    @Override
    protected void bindListener() {
        mBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new OnMultiItemClickListener() {
            @Override
            public void onMultiItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断是否正在上传解析
                boolean isAnalysis=(boolean) SharedPrefHelper.getParameter(DrawingListActivity.this,"IsAnalysis",false);
                if(isAnalysis){
                    UIHelper.showToast(DrawingListActivity.this,"有任务正在运行，请稍后再试");
                    return;
                }
                // Items are the filtered JSONObjects; when a key is absent, the defaults apply
                // (empty name and path, size 0, type 1).
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                mFileName = JSONHelper.get(jsonObject, "name", "");
                mFilePath = JSONHelper.get(jsonObject, "path", "");
                mFileSize = JSONHelper.get(jsonObject, "size", 0L);
                mFileModelType = JSONHelper.get(jsonObject, "modelType", 1);
                //文档类型不检查云存储容量
                if(mFileModelType == 3) {
                    mFileAnalysisHelper.start();
                }else{
                    // Drawings and models must fit in the remaining cloud space before analysis
                    // starts.
                    mUserPresenter.getCapacity(new IOAuthCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(String result) {
                            CapacityEntity capacityEntity = new Gson().fromJson(result, CapacityEntity.class);
                            // A null or unsuccessful response ends the click with no message and
                            // no analysis.
                            if(capacityEntity != null && capacityEntity.isSuccess()){
                                // The size is converted to MB as a double, keeping the fractional
                                // part. 15,728,640 bytes gives 15.0.
                                double fileSize = mFileSize / 1024.0 / 1024;
                                double capacity = capacityEntity.getData().getCountSize();
                                // Example: 1000 used plus a 15 MB file gives 1015, which is more
                                // than a capacity of 1010, so the toast shows and analysis does
                                // not start.
                                double totalFileSise = capacityEntity.getData().getUsedCountSize() + fileSize;
                                if (totalFileSise > capacity) {
                                    UIHelper.showToast(DrawingListActivity.this, "云存储空间不足");
                                    return;
                                }
                                mFileAnalysisHelper.start();
                            }
                        }

                        @Override
                        public void onFailue(String result) {
                            // A failed capacity request shows the same low-space message and also
                            // blocks the analysis.
                            UIHelper.showToast(DrawingListActivity.this, "云存储空间不足");
                        }
                    });
                }
            }
        });
        mFilterHelper.setOnFilterCallbackListener(new FilterHelper.OnFilterCallbackListener() {
            @Override
            public void onSuccess(List<JSONObject> list) {
                // Stops the dots, shows the list screen and hands the filtered items to the
                // adapter.
                if(mTimer != null)   mTimer.cancel();
                mRlAnalysis.setVisibility(View.GONE);
                mLlHeaderLayout.setVisibility(View.VISIBLE);
                mLlLayout.setVisibility(View.VISIBLE);
                mDrawingFileListAdapter.setList(list);
                mDrawingFileListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
               // An empty filter result shows the empty screen through code 1.
               mHandler.sendEmptyMessage(1);
            }
        });
        mTxtStart.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The button's label doubles as its state. This label is set only by the
                // large-file branch of onStart, so clicking confirms the upload and repeats the
                // steps of onStart's small-file branch.
                if(mTxtStart.getText().toString().equals("继续上传解析")){
                    mTxtLoading.setTextColor(getColor(R.color.grey_66));
                    mTxtDesc.setText("由于文件较大，需要一段时间上传，可稍后查看哦！");
                    mTxtCancel.setVisibility(View.GONE);
                    mTxtStart.setText("后台运行");
                    mRlHeader.setVisibility(View.GONE);
                    mLlHeaderLayout.setVisibility(View.GONE);
                    mLlLayout.setVisibility(View.GONE);
                    mTipMessage = "正在上传解析中";
                    // The tip is set before code 0 so the first frame already shows it.
                    mHandler.sendEmptyMessage(0);
                    startAnalysisService();

                }else {
                    // Any other label, such as the background-run one, leaves the screen while the
                    // service keeps working. If the activity was opened with FilePath and is the
                    // only one on the stack, WelcomActivity is started first.
                    String filePath = getIntent().getStringExtra("FilePath");
                    if(!TextUtils.isEmpty(filePath)){
                        int size=ActivityStackHelper.getAppManager().getActivityStack().size();
                        if(size == 1) startActivity(new Intent(DrawingListActivity.this,WelcomActivity.class));
                    }
                    finish();
                }
            }
        });
        mTxtCancel.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // Cancel restores the list. It finishes only when the activity was opened with
                // FilePath, starting WelcomActivity first if nothing else is on the stack.
                mRlAnalysis.setVisibility(View.GONE);
                mRlHeader.setVisibility(View.VISIBLE);
                mLlHeaderLayout.setVisibility(View.VISIBLE);
                mLlLayout.setVisibility(View.VISIBLE);
                String filePath = getIntent().getStringExtra("FilePath");
                if(!TextUtils.isEmpty(filePath)){
                    int size=ActivityStackHelper.getAppManager().getActivityStack().size();
                    if(size == 1) startActivity(new Intent(DrawingListActivity.this,WelcomActivity.class));
                    finish();
                }
            }
        });
    }
    /**
     * Passes the four selected-file fields as extras, so the list click or initData must set them
     * first. The service runs apart from this activity, which can finish while it works.
     */
    private void startAnalysisService() {
        Intent intent = new Intent(this, AnalysisService.class);
        intent.putExtra("Name", mFileName);
        intent.putExtra("Path", mFilePath);
        intent.putExtra("Size", mFileSize);
        intent.putExtra("Type", mFileModelType);
        startService(intent);
    }

    @Override
    protected void initData() {
        // Listens for the DrawingListActivity action; onDestroy unregisters it.
        myBroadcastReceiver=new MyBroadcastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("DrawingListActivity");
        this.registerReceiver(myBroadcastReceiver,filter);
        // The helper must exist before a list click calls start. Its listener below reacts to
        // start, completion and failure.
        mFileAnalysisHelper = new FileAnalysisHelper(this);
        mFileAnalysisHelper.setOnFileAnalysisListener(new FileAnalysisHelper.OnFileAnalysisListener() {
            @Override
            public void onStart() {//开始上传解析动画
                mRlAnalysis.setVisibility(View.VISIBLE);
                mTxtDesc.setVisibility(View.VISIBLE);
                mTxtStart.setVisibility(View.VISIBLE);
                mRlHeader.setVisibility(View.GONE);
                mLlHeaderLayout.setVisibility(View.GONE);
                mLlLayout.setVisibility(View.GONE);
                // 10 MB
                if(mFileSize > 10485760L){
                    mTxtLoading.setText("您的文件大于10M");
                    mTxtLoading.setTextColor(getColor(R.color.grey_99));
                    mTxtDesc.setText("建议在WIFI环境中上传SPDview云");
                    mTxtCancel.setVisibility(View.VISIBLE);
                    mTxtStart.setText("继续上传解析");
                }else{
                    mTxtLoading.setTextColor(getColor(R.color.grey_66));
                    mTxtDesc.setText("由于文件较大，需要一段时间上传，可稍后查看哦！");
                    mTxtCancel.setVisibility(View.GONE);
                    mTxtStart.setText("后台运行");
                    mTipMessage = "正在上传解析中";
                    mHandler.sendEmptyMessage(0);
                    startAnalysisService();
                }
            }

            @Override
            public void onCompleted(String model) {
                // When opened to analyse one file, the activity closes once done; otherwise it
                // returns to the list.
                if(mTimer != null)   mTimer.cancel();
                boolean statr=getIntent().getBooleanExtra("IsClickFile",false);
                if(statr){
                    finish();
                }else{
                    mRlAnalysis.setVisibility(View.GONE);
                    mRlHeader.setVisibility(View.VISIBLE);
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail() {
                // Failure is handled the same way as completion.
                if(mTimer != null)   mTimer.cancel();
                boolean statr=getIntent().getBooleanExtra("IsClickFile",false);
                if(statr){
                    finish();
                }else{
                    mRlAnalysis.setVisibility(View.GONE);
                    mRlHeader.setVisibility(View.VISIBLE);
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        String filePath = getIntent().getStringExtra("FilePath");
        boolean startAnalysis = getIntent().getBooleanExtra("IsClickFile",false);
        // Both extras are needed to analyse a given file at once; otherwise the scan dialog
        // appears.
        if (!TextUtils.isEmpty(filePath) && startAnalysis) {
            //检测文件类型
            if (!ModelHelper.isSupportType(filePath)) {
                UIHelper.showToast(this, "暂不支持打开该文件");
                finish();
                return;
            }
            File file = new File(filePath);
            String absolutePath = BaseApplication.getInstance().getAbsolutePath();
            // Each fallback runs only while the file is still missing, and each one rewrites the
            // original FilePath, not the previous attempt.
            if (!file.exists() && filePath.contains("/root")) {
                file = new File(filePath.replace("/root", ""));
            }
            // Example: "/external_files/Download/a.dwg" loses the marker to give
            // "/Download/a.dwg", which becomes absolutePath + "/Download/a.dwg"; a result that
            // already contains the base path is used as it is.
            if(!file.exists() && filePath.contains("/external_files")){
                String replace = filePath.replace("/external_files", "");
                if (replace.contains(absolutePath)) {
                    file = new File(replace);
                } else {
                    file = new File( absolutePath + replace);
                }
            }
            // Example: "/external/Download/a.dwg" becomes absolutePath + "/Download/a.dwg".
            if (!file.exists() && filePath.contains("/external")) {
                file = new File(filePath.replace("/external", absolutePath));
            }
            // A path that cannot be resolved closes the activity without a message.
            if(!file.exists()){
                finish();
                return ;
            }
            // The type defaults to 3 (document); the 2D check wins over the 3D one when both
            // match.
            int modelType = 3;
            if (ModelHelper.is2DDrawingType(filePath)) {
                modelType = 1;
            } else if (ModelHelper.is3DModelType(filePath)) {
                modelType = 2;
            }
            mFileName = file.getName();
            mFilePath = file.getPath();
            mFileSize = file.length();
            mFileModelType = modelType;
            // The fields must be set before start, since onStart reads mFileSize for the size
            // check and startAnalysisService reads all four.
            mFileAnalysisHelper.start();
        } else {
            View view = LayoutInflater.from(this).inflate(R.layout.select_dialog, null);
            RadioGroup radioGroup = view.findViewById(R.id.select_dialog_rg_group);
            DialogHelper.customAlert(this, "确定", "取消", view
                    , new DialogHelper.OnAlertConfirmClick() {
                        @Override
                        public void OnClick() {
                            boolean isQuick;
                            // The first radio button narrows the scan to the tencent folder under
                            // the base path. Any other choice, including none checked (-1), scans
                            // the whole base path.
                            int id = radioGroup.getCheckedRadioButtonId();
                            if (id == R.id.select_dialog_rb_1) {
                                isQuick = true;
                            } else {
                                isQuick = false;
                            }
                            mTipMessage = "数据加载中";
                            // The animation starts on the main thread before the scan thread
                            // begins.
                            mHandler.sendEmptyMessage(0);
                            // The folder walk runs off the main thread; its results and failures
                            // reach the UI only as handler messages.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String absolutePath = BaseApplication.getInstance().getAbsolutePath();
                                        if (isQuick) {
                                            absolutePath += "/tencent";
                                        }
                                        File file = new File(absolutePath);
                                        File[] files = file.listFiles();
                                        // An empty or unlistable top folder shows the empty screen
                                        // without recursing.
                                        if (files == null || files.length == 0) {
                                            mHandler.sendEmptyMessage(1);
                                            return;
                                        }
                                        List<ModelListEntity.DataBean> directoryFile = getDirectoryFile(file);
                                        if(directoryFile == null || directoryFile.size() <= 0){
                                            mHandler.sendEmptyMessage(1);
                                            return;
                                        }
                                        // The list travels as a JSON string; handler code 2 parses
                                        // it back into JSONObjects for FilterHelper.
                                        String listStr = new Gson().toJson(directoryFile);
                                        Message message = new Message();
                                        message.what = 2;
                                        message.obj = listStr;
                                        mHandler.sendMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Any exception during the walk falls back to the empty
                                        // screen.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                }
                            }).start();
                        }
                    }, new DialogHelper.OnAlertConfirmClick() {
                        @Override
                        public void OnClick() {
                            // Cancelling the dialog closes the activity.
                            finish();
                        }
                    });
        }
    }
    /**
     * Recursively collects matching files under the folder. If listFiles fails for this folder,
     * the result is null; subfolders that cannot be listed are skipped.
     */
    private List<ModelListEntity.DataBean> getDirectoryFile(File file){
        List<ModelListEntity.DataBean> list = new ArrayList<>();
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }
        for (File value : files) {
            // Results from each subfolder are flattened into this single list, and the recursion
            // goes as deep as the folder tree.
            if (value.isDirectory()) {
                List<ModelListEntity.DataBean> directoryFile = getDirectoryFile(value);
                if(directoryFile == null){
                    continue;
                }
                for (ModelListEntity.DataBean dataBean : directoryFile) {
                    if(dataBean != null){
                        list.add(dataBean);
                    }
                }
            } else {
                // The three type checks are independent, so a path that matches more than one adds
                // one entry per match.
                String filePath = value.getAbsolutePath();
                if (ModelHelper.is2DDrawingType(filePath)) {
                    ModelListEntity.DataBean dataBean = new ModelListEntity.DataBean();
                    dataBean.setPath(filePath);
                    dataBean.setName(value.getName());
                    // The create time is the last-modified time in milliseconds, stored as a
                    // string.
                    dataBean.setCreateTime(String.valueOf(value.lastModified()));
                    dataBean.setSize(value.length());
                    dataBean.setModelType(1);
                    // The type is the extension in upper case: "plan.dwg" gives "DWG".
                    dataBean.setType(filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase());
                    list.add(dataBean);
                }
                if (ModelHelper.is3DModelType(filePath)) {
                    ModelListEntity.DataBean dataBean = new ModelListEntity.DataBean();
                    dataBean.setPath(filePath);
                    dataBean.setName(value.getName());
                    dataBean.setCreateTime(String.valueOf(value.lastModified()));
                    dataBean.setSize(value.length());
                    dataBean.setModelType(2);
                    dataBean.setType(filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase());
                    list.add(dataBean);
                }
                if (ModelHelper.isDocumentType(filePath)) {
                    ModelListEntity.DataBean dataBean = new ModelListEntity.DataBean();
                    dataBean.setPath(filePath);
                    dataBean.setName(value.getName());
                    dataBean.setCreateTime(String.valueOf(value.lastModified()));
                    dataBean.setSize(value.length());
                    dataBean.setModelType(3);
                    dataBean.setType(filePath.substring(filePath.lastIndexOf(".") + 1).toUpperCase());
                    list.add(dataBean);
                }
            }
        }
        return list;
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops timer ticks from posting frames after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The helper's own timer is stopped here too.
        if(mFileAnalysisHelper != null) mFileAnalysisHelper.cancelTimer();
        // Pairs with registerReceiver in initData.
        if(myBroadcastReceiver!=null)   unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }


    //定义广播接收器
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with IsCompleted true act; others are ignored. Completion then
            // follows onCompleted: the activity closes if opened with IsClickFile, otherwise it
            // returns to the list.
            boolean statr=intent.getBooleanExtra("IsCompleted",false);
            //上传解析完成
            if(statr){
                if(mTimer != null)   mTimer.cancel();
                boolean start=getIntent().getBooleanExtra("IsClickFile",false);
                if(start){
                    finish();
                }else{
                    mRlAnalysis.setVisibility(View.GONE);
                    mRlHeader.setVisibility(View.VISIBLE);
                    mLlHeaderLayout.setVisibility(View.VISIBLE);
                    mLlLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

}
