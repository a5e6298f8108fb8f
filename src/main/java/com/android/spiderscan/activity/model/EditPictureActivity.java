/*
 * Lets the user annotate a picture and turns the result into an uploaded image whose URL is
 * returned to the caller. initData chooses where the base image comes from, either a Base64
 * screenshot in shared preferences or a network URL, and creates the four brushes that
 * bindListener's color and tool groups switch between. Saving clears drawing focus and asks
 * ScreenshotsHelper to capture. A 6001 message on mHandler then starts a chain of calls: fetch an
 * upload URL, query the upload status by MD5 and chunk count, then either finish straight away or
 * run FileUploadHelper on a new thread. Each chain ends in the handler, which closes the loading
 * dialog and either shows the failure toast or sets the URL as the activity result.
 */
package com.android.spiderscan.activity.model;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.SpiderViewApplication;
import com.android.spiderscan.activity.helper.FileUploadHelper;
import com.android.spiderscan.activity.helper.ScreenshotsHelper;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.GlideHelper;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.helper.StringHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.Base64;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.FileUploadEntity;
import com.android.spiderscan.mvp.entity.FileUploadStatus;
import com.android.spiderscan.mvp.entity.FileUploadUrl;
import com.android.spiderscan.mvp.presenter.CurrencyPresenter;
import com.android.spiderscan.mvp.presenter.FilePresenter;
import com.google.gson.Gson;
import com.vilyever.drawingview.DrawingView;
import com.vilyever.drawingview.brush.drawing.EllipseBrush;
import com.vilyever.drawingview.brush.drawing.PenBrush;
import com.vilyever.drawingview.brush.drawing.RectangleBrush;
import com.vilyever.drawingview.brush.text.TextBrush;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class EditPictureActivity extends BaseActivity {
    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.common_txt_right_text)
    TextView mCommonTxtRightText;
    @BindView(R.id.edit_picture_dv_drawview)
    DrawingView mEditPictureDvDrawView;
    @BindView(R.id.edit_picture_rg_color)
    RadioGroup mEditPictureRgColor;
    @BindView(R.id.edit_picture_iv_undo)
    ImageView mEditPictureIvUndo;
    @BindView(R.id.edit_picture_iv_save)
    ImageView mEditPictureIvSave;
    @BindView(R.id.edit_picture_rg_operate)
    RadioGroup mEditPictureRgOperate;
    @BindView(R.id.edit_picture_ll_color)
    LinearLayout mEditPictureLlColor;
    @BindView(R.id.common_rl_header)
    RelativeLayout mEditPictureRlHeader;
    /**
     * The pen, text, rectangle and ellipse brushes are created once in initData and reused;
     * setBrushColor keeps all four on the same color, so switching tools keeps the chosen color.
     */
    private PenBrush mPenBrush;
    private TextBrush mTextBrush;
    private RectangleBrush mRectangleBrush;
    private EllipseBrush mEllipseBrush;
    /**
     * One failure message is shared by every error path in the upload chain (network failure,
     * empty URL, unsuccessful status, handler code 8003).
     */
    private String mBulideViewErrorTips = "新建视点失败";
    private ScreenshotsHelper mScreenshotsHelper;
    private CurrencyPresenter mCurrencyPresenter;
    private FilePresenter mFilePresenter;
    private FileUploadHelper mFileHelper;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        setContentView(R.layout.edit_picture);
    }

    @Override
    protected void bindViewId() {
        ButterKnife.bind(this);
    }

    /**
     * The listeners below use mScreenshotsHelper and the brushes, which are only created in
     * initData, so those objects must exist before this runs or the calls on them throw.
     */
    @Override
    protected void bindListener() {
        mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The activity finishes only when the user confirms the dialog; no cancel action
                // is passed.
                DialogHelper.customAlert(EditPictureActivity.this, "确定要取消编辑吗？", "确定", "取消",
                        new DialogHelper.OnAlertConfirmClick() {
                            @Override
                            public void OnClick() {
                                finish();
                            }
                        }, null);
            }
        });
        mCommonTxtRightText.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Ends editing of the focused drawing element so it is part of the captured image;
                // the save icon below does the same two steps.
                mEditPictureDvDrawView.loseDrawingFocus();
                mScreenshotsHelper.callScreenshots();
            }
        });
        //方法回调
        mScreenshotsHelper.setOnHiddenOrShowViewListener(new ScreenshotsHelper.OnHiddenOrShowViewListener() {
            @Override
            public void hidden() {
                // hidden() makes the window fullscreen and removes the tool row, the color row and
                // the header, so only the drawing area stays on screen; show() undoes each of
                // these changes.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mEditPictureRgOperate.setVisibility(View.GONE);
                mEditPictureLlColor.setVisibility(View.GONE);
                mEditPictureRlHeader.setVisibility(View.GONE);
            }

            @Override
            public void show() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mEditPictureRgOperate.setVisibility(View.VISIBLE);
                mEditPictureLlColor.setVisibility(View.VISIBLE);
                mEditPictureRlHeader.setVisibility(View.VISIBLE);
            }
        });
        mEditPictureRgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button maps to one color resource, and all brushes are recolored
                // together; an id not listed leaves the color unchanged.
                switch (checkedId) {
                    case R.id.edit_picture_rb_color_1:
                        setBrushColor(R.color.red_343);
                        break;
                    case R.id.edit_picture_rb_color_2:
                        setBrushColor(R.color.orange_d43);
                        break;
                    case R.id.edit_picture_rb_color_3:
                        setBrushColor(R.color.yellow_934);
                        break;
                    case R.id.edit_picture_rb_color_4:
                        setBrushColor(R.color.green_f6a);
                        break;
                    case R.id.edit_picture_rb_color_5:
                        setBrushColor(R.color.cyan_fd2);
                        break;
                    case R.id.edit_picture_rb_color_6:
                        setBrushColor(R.color.bule_fef);
                        break;
                    case R.id.edit_picture_rb_color_7:
                        setBrushColor(R.color.purple_3ef);
                        break;
                }
            }
        });
        mEditPictureIvUndo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mEditPictureDvDrawView.undo();
            }
        });
        mEditPictureIvSave.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mEditPictureDvDrawView.loseDrawingFocus();
                mScreenshotsHelper.callScreenshots();
            }
        });
        // All eraser flags are cleared first, so leaving the eraser for any other tool always
        // restores normal drawing. The eraser case then uses the pen brush and also flags the
        // rectangle and ellipse brushes, even though only the pen is active.
        mEditPictureRgOperate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPenBrush.setIsEraser(false);
                mRectangleBrush.setIsEraser(false);
                mEllipseBrush.setIsEraser(false);
                switch (checkedId) {
                    case R.id.edit_picture_rb_paint:
                        mEditPictureDvDrawView.setBrush(mPenBrush);
                        break;
                    case R.id.edit_picture_rb_text:
                        mEditPictureDvDrawView.setBrush(mTextBrush);
                        break;
                    case R.id.edit_picture_rb_rectangle:
                        mEditPictureDvDrawView.setBrush(mRectangleBrush);
                        break;
                    case R.id.edit_picture_rb_circular:
                        mEditPictureDvDrawView.setBrush(mEllipseBrush);
                        break;
                    case R.id.edit_picture_rb_eraser:
                        mEditPictureDvDrawView.setBrush(mPenBrush);
                        mPenBrush.setIsEraser(true);
                        mRectangleBrush.setIsEraser(true);
                        mEllipseBrush.setIsEraser(true);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The handler is passed to ScreenshotsHelper here and to FileUploadHelper later, so both
        // can post messages back to mHandler on the main thread.
        mScreenshotsHelper = new ScreenshotsHelper(this, mHandler);
        mCurrencyPresenter = new CurrencyPresenter(this, null);
        mFilePresenter = new FilePresenter(this, null);
        mFileHelper = new FileUploadHelper();
        mCommonTxtTitle.setText("编辑");
        mCommonTxtRightText.setText("确定");
        mCommonTxtRightText.setTextColor(getResources().getColor(R.color.main_color));
        // The header's confirm text is hidden, so in practice saving goes through the save icon.
        mCommonTxtRightText.setVisibility(View.GONE);
        //获得截图传递进来的值
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("Type");
        // Type "1" reads the screenshot from shared preferences and Type "2" loads ImageUrl into
        // the base layer with a placeholder; any other value leaves the base layer empty.
        switch (stringExtra) {
            case "1":
                String mScreenshots = (String) SharedPrefHelper.getParameter(EditPictureActivity.this, "EnginePrintScreen", "");
                // The stored value is split on commas and element 1 is decoded, so
                // "prefix,payload" yields the Base64 payload. A value with no comma, including the
                // empty default, sets no bitmap.
                String[] split = mScreenshots.split(",");
                if (split.length > 1) {
                    byte[] decode = Base64.decode(split[1]);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                    mEditPictureDvDrawView.getBaseLayerImageView().setImageBitmap(bitmap);
                }
                // The stored screenshot is cleared after it is read, so the same image is not
                // loaded again next time.
                SharedPrefHelper.setParameter(EditPictureActivity.this, "EnginePrintScreen", "");
                break;
            case "2":
                String imageUrl = intent.getStringExtra("ImageUrl");
                GlideHelper.loadNetWorkImage(EditPictureActivity.this, mEditPictureDvDrawView.getBaseLayerImageView(), imageUrl, R.mipmap.common_icon_defult_lit);
                break;
        }
        mPenBrush = PenBrush.defaultBrush();
        // The color argument here is a resource id, not a resolved color; setBrushColor below
        // replaces it with the resolved value.
        mTextBrush = new TextBrush(20f, R.color.red_343);
        mRectangleBrush = RectangleBrush.defaultBrush();
        mEllipseBrush = EllipseBrush.defaultBrush();

        setBrushColor(R.color.red_343);
        mEditPictureDvDrawView.setBrush(mPenBrush);
    }

    /**
     * Resolves the resource id to a color once per brush and applies it to all four brushes,
     * whichever is active.
     */
    private void setBrushColor(int res_id) {
        mPenBrush.setColor(getResources().getColor(res_id));
        mTextBrush.setColor(getResources().getColor(res_id));
        mRectangleBrush.setColor(getResources().getColor(res_id));
        mEllipseBrush.setColor(getResources().getColor(res_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 6000 is forwarded to ScreenshotsHelper; other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 6000) {
            mScreenshotsHelper.parseData(data);
        }
    }

    /**
     * Returns the uploaded file's URL to the calling activity under the "ViewUrl" extra with
     * RESULT_OK, then closes this screen.
     */
    private void resultAddViewPort(String url) {
        Intent intent = new Intent();
        intent.putExtra("ViewUrl", url);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6001:
                    getUploadUrl();
                    break;
                case 8001:
                    UIHelper.hideOnLoadingDialog();
                    FileUploadEntity fileUploadEntity = new Gson().fromJson((String) msg.obj, FileUploadEntity.class);
                    resultAddViewPort(fileUploadEntity.getItem().getUrl());
                    break;
                case 8003:
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
                    break;
                case 8004:
                    UIHelper.hideOnLoadingDialog();
                    FileUploadStatus fileUploadStatus = new Gson().fromJson((String) msg.obj, FileUploadStatus.class);
                    resultAddViewPort(fileUploadStatus.getItem().getFile().getUrl());
            }
        }
    };

    private void uploadFile() {
        try {
            String filePath = SpiderViewApplication.getInstance().getAbsolutePath() + "/" + SpiderViewApplication.getInstance().getFileFolder() + "/image";
            File upLoadFile = new File(filePath, "Screenshots.png");
            Bitmap bitmap = BitmapFactory.decodeFile(filePath + "/Screenshots.png");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(upLoadFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
            bos.flush();
            bos.close();
            MediaType MEDIA_TYPE_PNG = MediaType.parse("image/*");
            MultipartBody.Part body = MultipartBody.Part.createFormData("file[]", "image.png", RequestBody.create(MEDIA_TYPE_PNG, upLoadFile));
            List<MultipartBody.Part> bodies = new ArrayList<>();
            bodies.add(body);
            mCurrencyPresenter.postUploadFile(bodies, new BaseView() {
                @Override
                public void onSuccess(BaseEntity obj) {
                    obj.isSuccess();
                }

                @Override
                public void onError(String value) {
                    UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
                }
            });
        } catch (Exception e) {
            UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
        }
    }

    private void getUploadUrl() {
        // onStart shows the loading dialog, and it stays open through the nested status request
        // and background upload until the handler or a failure branch hides it.
        mFilePresenter.getUploadUrl(new IOAuthCallBack() {
            @Override
            public void onStart() {
                UIHelper.showOnLoadingDialog(EditPictureActivity.this, "正在创建视点...");
            }

            @Override
            public void onSuccess(String obj) {
                // Only a non-empty URL continues the chain, and it always continues with the fixed
                // file Screenshots.png in the app folder's image directory. A null or empty URL
                // hides the dialog and shows the failure toast.
                FileUploadUrl fileUploadUrl = new Gson().fromJson(obj, FileUploadUrl.class);
                if (!TextUtils.isEmpty(fileUploadUrl.getItem())) {
                    String mUploadUrl = fileUploadUrl.getItem();
                    String filePath = SpiderViewApplication.getInstance().getAbsolutePath() + "/" + SpiderViewApplication.getInstance().getFileFolder() + "/image";
                    File upFlie = new File(filePath, "Screenshots.png");
                    getUploadFileStatus(mUploadUrl, upFlie);
                } else {
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
                }
            }

            @Override
            public void onFailue(String result) {
                UIHelper.hideOnLoadingDialog();
                UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
            }
        });
    }

    /**
     * Identifies the file to the server by its MD5 and its chunk count from FileUploadHelper, so
     * the server can report what has already been received.
     */
    private void getUploadFileStatus(String url, File upLoadFile) {
        String md5 = StringHelper.getMd5ByFile(upLoadFile);
        int chuncks = mFileHelper.getFileChuncks(upLoadFile);
        mFilePresenter.getUploadFileStatus(md5, chuncks, new IOAuthCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String obj) {
                FileUploadStatus fileUploadStatus = new Gson().fromJson(obj, FileUploadStatus.class);
                if (fileUploadStatus.isSuccess()) {
                    FileUploadStatus.ItemBean item = fileUploadStatus.getItem();
                    // Status 2 means the server needs no upload, so the raw response is posted as
                    // 8004 and the handler takes the file URL from it. Any other status goes to a
                    // chunked upload.
                    if (item.getStatus() == 2) {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = 8004;
                        mHandler.sendMessage(msg);
                    } else {
                        String token = (String) SharedPrefHelper.getParameter(EditPictureActivity.this, "Token", "");
                        String tokenType = (String) SharedPrefHelper.getParameter(EditPictureActivity.this, "TokenType", "");
                        // The authorization value joins the stored token type and token with a
                        // space, e.g. "Bearer abc"; if both are missing it is a single space.
                        String mToken = tokenType + " " + token;
                        String mTenantId = (String) SharedPrefHelper.getParameter(EditPictureActivity.this, "TenantId", "");
                        String mUploadPath = upLoadFile.getAbsolutePath();
                        // Splits the path at its last "/" and its last ".", so
                        // "/x/image/Screenshots.png" gives the name "Screenshots.png" and the
                        // format ".png".
                        String mFileName = mUploadPath.substring(mUploadPath.lastIndexOf("/") + 1);
                        String mFileFormat = mUploadPath.substring(mUploadPath.lastIndexOf("."));
                        mFileHelper.setParams(mToken, mTenantId);
                        // FileUploadHelper is given the chunks the server still lacks, taken from
                        // the status response, together with that status.
                        mFileHelper.setParams(mUploadPath, item.getUnUploadChunks(), item.getStatus());
                        mFileHelper.setParams(url, mFileName, mFileFormat, String.valueOf(1), mHandler);
                        // The upload runs off the main thread, and FileUploadHelper reports back
                        // through mHandler. The same helper instance is reused, so each new run
                        // overwrites the parameters set above.
                        Thread thread = new Thread(mFileHelper);
                        thread.start();
                    }
                } else {
                    UIHelper.hideOnLoadingDialog();
                    UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
                }
            }

            @Override
            public void onFailue(String result) {
                UIHelper.hideOnLoadingDialog();
                UIHelper.showToast(EditPictureActivity.this, mBulideViewErrorTips);
            }
        });
    }
}
