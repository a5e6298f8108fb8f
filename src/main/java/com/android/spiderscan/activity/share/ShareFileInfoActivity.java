/*
 * Shows the details of one shared file, described by a JSON string in the intent extra "Json", and
 * renders a QR code for its share link. From that screen the user can copy the link, save the QR
 * image, share again, or close the share. The overridden BaseActivity hooks split the setup:
 * bindLayoutId sets the layout and creates the helpers, bindViewId binds the views and wires the
 * share popup, bindListener attaches the button handlers, and initData fills the views. Views must
 * be bound before bindListener or initData touch them. The share id parsed into mId is used by
 * both server requests, and the bitmap built on a worker thread in mQrcodeBmp is read by the save
 * handler.
 */
package com.android.spiderscan.activity.share;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.helper.PermissionHelper;
import com.android.spiderscan.activity.helper.ShareHelper;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.capture.QRCodeHelper;
import com.android.spiderscan.common.helper.BitmapHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.entity.ModelShareEntity;
import com.android.spiderscan.mvp.presenter.Model3DPresenter;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONObject;

public class ShareFileInfoActivity extends BaseActivity {

    private PermissionHelper mPermissionsChecker;
    private Model3DPresenter mModel3DPresenter;
    /**
     * QR bitmap written by getQrCode's worker thread and read on the UI thread. It is null until
     * the first build finishes, and stays null if there is no link or if createQRImage returns
     * null.
     */
    private Bitmap mQrcodeBmp;
    private ShareHelper mShareHelper;
    /**
     * Share record id taken from the top-level "id" key in initData. It is sent to both
     * postModelFileShare and deleteModelFileShare, so those requests carry whatever initData last
     * parsed.
     */
    private String mId;

    @BindView(R.id.common_btn_back)
    ImageButton mCommonBtnBack;
    @BindView(R.id.common_btn_right)
    ImageButton mCommonBtnRight;

    @BindView(R.id.common_txt_title)
    TextView mCommonTxtTitle;
    @BindView(R.id.share_file_detail_txt_name)
    TextView shareFileDetailTxtName;
    @BindView(R.id.share_file_detail_txt_type)
    TextView shareFileDetailTxtType;
    @BindView(R.id.share_file_detail_txt_size)
    TextView shareFileDetailTxtSize;
    @BindView(R.id.share_file_detail_txt_time)
    TextView shareFileDetailTxtTime;
    @BindView(R.id.share_file_detail_txt_desc)
    TextView shareFileDetailTxtDesc;
    @BindView(R.id.share_file_detail_txt_visit_count)
    TextView shareFileDetailTxtVisitCount;
    @BindView(R.id.share_file_detail_txt_visit_code)
    TextView shareFileDetailTxtVisitCode;
    @BindView(R.id.share_file_detail_btn_copy_link)
    Button shareFileDetailBtnCopyLink;
    @BindView(R.id.share_file_detail_txt_link)
    TextView shareFileDetailTxtLink;
    @BindView(R.id.share_file_detail_iv_qrcode)
    ImageView shareFileDetailIvQrcode;
    @BindView(R.id.share_file_detail_btn_copy_qrcode)
    Button shareFileDetailBtnCopyQrcode;
    @BindView(R.id.share_file_detail_btn_share)
    Button shareFileDetailBtnShare;
    @BindView(R.id.share_file_detail_ll_share)
    LinearLayout shareFileDetailLlShare;

    @Override
    protected void bindLayoutId() {
        StatusBarUtil.setStatusBar(this, R.color.white, false);
        // The layout has to be set here because bindViewId binds fields against it.
        this.setContentView(R.layout.share_file_detail);

        this.mPermissionsChecker = new PermissionHelper(this);
        this.mModel3DPresenter = new Model3DPresenter(this, null);
        this.mShareHelper = new ShareHelper(this);
        // The share helper is created with its share layout and friend section hidden before the
        // user opens the popup.
        this.mShareHelper.hideShareLayout();
        this.mShareHelper.hideShareFirend();
    }

    @Override
    protected void bindViewId() {
        // Fills every @BindView field through ShareFileInfoActivity_ViewBinding. Every field
        // access below depends on this call.
        ButterKnife.bind(this);

        this.mCommonTxtTitle.setText("文件信息");

        this.mCommonBtnRight.setImageResource(R.mipmap.common_icon_share);
        this.mCommonBtnRight.setVisibility(View.VISIBLE);
        this.mCommonBtnRight.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mShareHelper.showSharePopupWindow(v);
            }
        });

        this.mShareHelper.setOnShareListener(new ShareHelper.OnShareListener() {
            @Override
            public void onShareStart() {
                // Two paths. With no linked user ids, the helper shares at once, using the
                // displayed link (the password part already stripped) and the file name as title.
                // Otherwise the share settings are first posted to the server for mId. The same
                // share action then runs only when the response parses with isSuccess true.
                if (TextUtils.isEmpty(mShareHelper.getLinkUserIds())) {
                    String linkUrl = shareFileDetailTxtLink.getText().toString();
                    String title = shareFileDetailTxtName.getText().toString();
                    mShareHelper.setShareParameter("", title, mShareHelper.getRemark(), linkUrl);
                    mShareHelper.doShareAction();
                } else {
                    mModel3DPresenter.postModelFileShare(mId, mShareHelper.isWaterMark(),
                            mShareHelper.getWaterMarkId(), mShareHelper.getShareType(),
                            mShareHelper.getVisitCode(), "0", "",
                            mShareHelper.isDownload(), mShareHelper.isInformation(),
                            mShareHelper.getLinkUserIds(), new IOAuthCallBack() {
                                @Override
                                public void onStart() {
                                    UIHelper.showOnLoadingDialog(ShareFileInfoActivity.this);
                                }

                                @Override
                                public void onSuccess(String data) {
                                    // When the response is not a success, nothing is shared and no
                                    // message is shown. Only the loading dialog is closed.
                                    ModelShareEntity entity = new Gson().fromJson(data, ModelShareEntity.class);
                                    if (entity.isSuccess()) {
                                        String linkUrl = shareFileDetailTxtLink.getText().toString();
                                        String title = shareFileDetailTxtName.getText().toString();
                                        mShareHelper.setShareParameter("", title, mShareHelper.getRemark(), linkUrl);
                                        mShareHelper.doShareAction();
                                    }
                                    UIHelper.hideOnLoadingDialog();
                                }

                                @Override
                                public void onFailue(String data) {
                                    UIHelper.hideOnLoadingDialog();
                                }
                            });
                }
            }

            @Override
            public void onShareCompleted() {
            }
        });
    }

    @Override
    protected void bindListener() {
        this.mCommonBtnBack.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        this.shareFileDetailBtnCopyLink.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // If the clipboard service is unavailable, nothing is copied and no toast is
                // shown. The text copied is the displayed link, without the "&pwd=" part.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", shareFileDetailTxtLink.getText().toString());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    UIHelper.showToast(ShareFileInfoActivity.this, "已复制链接到剪贴板");
                }
            }
        });

        this.shareFileDetailBtnCopyQrcode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Saving is refused while the QR bitmap is missing: either the worker thread has
                // not finished, or there was no link to encode.
                if (mQrcodeBmp == null) {
                    UIHelper.showToast(ShareFileInfoActivity.this, "加载图片失败，不能保存");
                    return;
                }

                // Both storage permissions must already be held for an immediate save. Otherwise
                // they are requested, and the same save steps run from the granted callback.
                if (mPermissionsChecker.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && mPermissionsChecker.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    String title = shareFileDetailTxtName.getText().toString();
                    // Strips only the last extension from the file name. For example,
                    // "plan.v2.ifc" becomes "plan.v2" and is saved as "plan.v2.jpg". A name
                    // without a dot is used whole.
                    if (title.contains("."))
                        title = title.substring(0, title.lastIndexOf("."));

                    File localFile = BitmapHelper.saveBitmapToFile(ShareFileInfoActivity.this, mQrcodeBmp, title + ".jpg");
                    // A null file from saveBitmapToFile selects the failure toast.
                    String msg = localFile != null ? "保存图片成功" : "保存图片失败";
                    UIHelper.showToast(ShareFileInfoActivity.this, msg);
                } else {
                    mPermissionsChecker.getPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    mPermissionsChecker.setOnPermissionGrantedListener(new PermissionHelper.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Repeats the save steps of the branch above, once the requested
                            // permissions are granted.
                            String title = shareFileDetailTxtName.getText().toString();
                            if (title.contains("."))
                                title = title.substring(0, title.lastIndexOf("."));

                            File localFile = BitmapHelper.saveBitmapToFile(ShareFileInfoActivity.this, mQrcodeBmp, title + ".jpg");
                            String msg = localFile != null ? "保存图片成功" : "保存图片失败";
                            UIHelper.showToast(ShareFileInfoActivity.this, msg);
                        }
                    });
                    mPermissionsChecker.setOnNegativeButtonClickListener(new PermissionHelper.OnNegativeButtonClickListener() {
                        @Override
                        public void onNegativeButtonClick() {
                            // Declining the permission dialog only shows a toast. No save is
                            // attempted.
                            UIHelper.showToast(ShareFileInfoActivity.this, "只有同意权限，才能保存二维码");
                        }
                    });
                }
            }
        });

        this.shareFileDetailBtnShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Closes the share for mId. On a successful response the activity finishes and a
                // success toast is shown. Any other response, or a request failure, shows the
                // failure toast. The loading dialog is hidden in both callbacks.
                mModel3DPresenter.deleteModelFileShare(mId, new IOAuthCallBack() {
                    @Override
                    public void onStart() {
                        UIHelper.showOnLoadingDialog(ShareFileInfoActivity.this, "正在操作中...");
                    }

                    @Override
                    public void onSuccess(String data) {
                        BaseEntity entity = new Gson().fromJson(data, BaseEntity.class);
                        if (entity.isSuccess()) {
                            finish();
                            UIHelper.showToast(ShareFileInfoActivity.this, "关闭分享成功");
                        } else {
                            UIHelper.showToast(ShareFileInfoActivity.this, "关闭分享失败");
                        }
                        UIHelper.hideOnLoadingDialog();
                    }

                    @Override
                    public void onFailue(String data) {
                        UIHelper.hideOnLoadingDialog();
                        UIHelper.showToast(ShareFileInfoActivity.this, "关闭分享失败");
                    }
                });
            }
        });
    }

    @Override
    protected void resumeRefreshData() {
        // Every resume parses the intent JSON again, refills the views and, when there is a link,
        // starts a new QR-building thread.
        this.initData();
    }

    @Override
    protected void initData() {
        // The top level is expected to carry "id", "sharepwd" and "shareModelUrl". The file
        // details ("name", "type", "size", "createTimeTicks", "remark", "count") sit in the nested
        // "uploadFileViewModel" object.
        String json = getIntent().getStringExtra("Json");
        JSONObject object = JSONHelper.getStringToJson(json);

        this.mId = JSONHelper.get(object, "id", "");

        // object now refers to the nested file object, which is why the top-level keys below are
        // read by parsing json again.
        object = JSONHelper.getJsonObject(object, "uploadFileViewModel");

        this.shareFileDetailTxtName.setText(JSONHelper.get(object, "name", ""));
        String type = JSONHelper.get(object, "type", "");
        // Removes every dot, not just a leading one. For example, ".obj" becomes "obj" and
        // ".tar.gz" becomes "targz".
        if (type.contains("."))
            type = type.replace(".", "");
        this.shareFileDetailTxtType.setText(type);
        this.shareFileDetailTxtSize.setText(FileToolsHelper.getFileSize(JSONHelper.get(object, "size", 0L)));
        this.shareFileDetailTxtTime.setText(JSONHelper.get(object, "createTimeTicks", ""));
        this.shareFileDetailTxtDesc.setText(JSONHelper.get(object, "remark", ""));
        // The count is read with a String fallback and cast to String before the suffix is
        // appended.
        this.shareFileDetailTxtVisitCount.setText((String) JSONHelper.get(object, "count", "") + "次");

        String pwd = JSONHelper.get(JSONHelper.getStringToJson(json), "sharepwd", "");
        // An empty share password shows fixed placeholder text instead of a visit code.
        if (TextUtils.isEmpty(pwd)) {
            this.shareFileDetailTxtVisitCode.setText("无访问码");
        } else {
            this.shareFileDetailTxtVisitCode.setText(pwd);
        }

        String linkUrl = JSONHelper.get(JSONHelper.getStringToJson(json), "shareModelUrl", "");
        if (!TextUtils.isEmpty(linkUrl)) {
            // Only the text before the first "&pwd=" is displayed. For example, "x?id=7&pwd=abc"
            // displays "x?id=7". The copy and share actions use that displayed text, while
            // getQrCode receives the full string, password included.
            if (linkUrl.contains("&pwd=")) {
                this.shareFileDetailTxtLink.setText(linkUrl.split("&pwd=")[0]);
            } else {
                this.shareFileDetailTxtLink.setText(linkUrl);
            }
            // The QR code is built only for a non-empty link. Otherwise mQrcodeBmp keeps its
            // previous value.
            getQrCode(linkUrl);
        }

        // The share area is always shown, and the share button is always turned into a red
        // close-share button.
        this.shareFileDetailLlShare.setVisibility(View.VISIBLE);
        this.shareFileDetailBtnShare.setText("关闭分享");
        this.shareFileDetailBtnShare.setBackgroundColor(getColor(R.color.red_ff8));
    }

    //生成二维码
    public void getQrCode(final String content) {
        // The logo decode and the 800 by 800 QR rendering run off the UI thread. The result is
        // then posted back with runOnUiThread, because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo, null);
                mQrcodeBmp = QRCodeHelper.createQRImage(content, 800, 800, logo);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap leaves the image view unchanged.
                        if (mQrcodeBmp == null) return;
                        shareFileDetailIvQrcode.setImageBitmap(mQrcodeBmp);
                    }
                });
            }
        }).start();
    }
}
