/*
 * Acts as an invisible host for message dialogs and message-driven navigation, choosing its work
 * from the MessageType intent extra read in initData. Type 0 fetches messages from the server,
 * keeps unread notifications and rewards, marks the chosen one with putMessage and shows the
 * matching dialog; type 1 shows a reward dialog built from extras; types 2 to 4 either open a
 * target screen straight away or first ask through a confirm dialog. The message fields are filled
 * by getMessage before one of the two dialog methods reads them. Each button and each failure path
 * ends by finishing this activity.
 */
package com.android.spiderscan.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.DrawingWebViewActivity;
import com.android.spiderscan.activity.model.LinkModel3DListActivity;
import com.android.spiderscan.common.base.BaseActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.mvp.entity.MessageEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MessageDialogActivity extends BaseActivity {

    /**
     * Screen width in pixels, read in bindViewId; both dialog methods size their content from it.
     */
    private int width;
    /**
     * msgType, message, messageTitle and url are filled only from the message chosen in
     * getMessage; msgType stays empty when nothing qualifies, which sends that path to finish.
     */
    private String msgType = "";
    private String message = "";
    private String messageTitle = "";
    private String url = "";

    private UserPresenter mUserPresenter;

    @Override
    protected void bindLayoutId() {
        // The window is made fully transparent (alpha 0) so that only the dialogs shown later are
        // visible over the previous screen.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Plain assignment replaces every existing window flag with FLAG_KEEP_SCREEN_ON instead of
        // adding it to them.
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.alpha = 0.0f;
        window.setAttributes(params);
    }

    @Override
    protected void bindViewId() {
        width = UIHelper.getScreenWidth(this);
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, the server-fetch path; a value outside 0 to 4 matches no
        // case, so nothing is shown and the activity is not finished here.
        int MessageType = getIntent().getIntExtra("MessageType", 0);
        switch (MessageType) {
            case 0:
                getMessage();
                break;
            case 1:
                showRewardDialog(getIntent().getStringExtra("MessageTitle"), getIntent().getStringExtra("Message"), getIntent().getStringExtra("Url"));
                break;
            case 2:
            case 3:
            case 4:
                // With IsAnalysis set the user is asked first through jumpModelDrawing; otherwise
                // the target opens at once.
                if (getIntent().getBooleanExtra("IsAnalysis", false)) {
                    jumpModelDrawing(MessageType);
                } else {
                    jumpActivity(MessageType);
                }
                break;
        }
    }

    private void jumpActivity(int MessageType) {
        // Copies the extras each target reads from this activity's own intent: type 2 opens the 3D
        // model list with model ids and JSON, type 3 the drawing web view with URL and addition,
        // and type 4 the plain web view with title and URL.
        Intent intent = new Intent();
        switch (MessageType) {
            case 2:
                intent.setClass(MessageDialogActivity.this, LinkModel3DListActivity.class);
                intent.putExtra("Title", getIntent().getStringExtra("Title"));
                intent.putExtra("Json", getIntent().getStringExtra("Json"));
                intent.putExtra("ModelGroupId", getIntent().getStringExtra("ModelGroupId"));
                intent.putExtra("ModelId", getIntent().getStringExtra("ModelId"));
                intent.putExtra("IsShowModelSave", getIntent().getBooleanExtra("IsShowModelSave", false));
                break;
            case 3:
                intent.setClass(MessageDialogActivity.this, DrawingWebViewActivity.class);
                intent.putExtra("Title", getIntent().getStringExtra("Title"));
                intent.putExtra("Url", getIntent().getStringExtra("Url"));
                intent.putExtra("Addition", getIntent().getStringExtra("Addition"));
                intent.putExtra("ModelId", getIntent().getStringExtra("ModelId"));
                intent.putExtra("IsShowModelSave", getIntent().getBooleanExtra("IsShowModelSave", false));
                break;
            case 4:
                intent.setClass(MessageDialogActivity.this, WebViewActivity.class);
                intent.putExtra("Title", getIntent().getStringExtra("Title"));
                intent.putExtra("Url", getIntent().getStringExtra("Url"));
                break;
        }
        startActivity(intent);
        // Finishing right after starting the target keeps this transparent activity out of the
        // back stack.
        finish();
    }

    private void jumpModelDrawing(int MessageType) {
        String title = getIntent().getStringExtra("Title");
        View view = LayoutInflater.from(this).inflate(R.layout.share_folder_dialog, null);

        TextView name = view.findViewById(R.id.share_folder_dialog_txt_name);
        name.setText(title);
        TextView desc = view.findViewById(R.id.share_folder_dialog_txt_desc);
        desc.setVisibility(View.VISIBLE);
        ImageView logo = view.findViewById(R.id.share_folder_dialog_iv_logo);
        // The icon is chosen by type: one image for 2, another for 3, and a third for any other
        // value, which here means 4.
        logo.setImageResource(MessageType == 2 ? R.mipmap.document_icon_sanwei : MessageType == 3 ? R.mipmap.document_icon_dwg : R.mipmap.document_icon_weizhi);

        // Confirming opens the target through jumpActivity; the dismiss action only finishes this
        // activity, so nothing opens.
        DialogHelper.customAlert(this,
                "查看", "稍后",
                view,
                new DialogHelper.OnAlertConfirmClickListener() {
                    @Override
                    public void onClick(DialogHelper.OnAlertConfirmClick onAlertConfirmClick) {
                        jumpActivity(MessageType);
                    }
                }, onAlertConfirmClick -> MessageDialogActivity.this.finish());
    }

    private void getMessage() {
        mUserPresenter = new UserPresenter(this, null);
        mUserPresenter.getMessage(1, 3000, new IOAuthCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // A result is used only when the code is 200 and the data list is non-empty; any
                // other response finishes the activity without a dialog.
                MessageEntity mMessageEntity = new Gson().fromJson(result, MessageEntity.class);
                if (mMessageEntity.getCode() == 200 && mMessageEntity.getData() != null && mMessageEntity.getData().size() > 0) {
                    List<MessageEntity.DataBean> mMessage = new ArrayList<>();
                    List<MessageEntity.DataBean> mReward = new ArrayList<>();
                    // Type "1" entries go to the notification list and type "3" entries to the
                    // reward list; an entry with a message record is kept only when its status is
                    // false and it is not soft-deleted, while an entry without a record is always
                    // kept.
                    for (final MessageEntity.DataBean data : mMessageEntity.getData()) {
                        if (data.getMessageRecord() != null) {
                            if (data.getMsgType().equals("1") && !data.getMessageRecord().getStatus() && !data.getMessageRecord().isSoftDelete()) {
                                mMessage.add(data);
                            }
                            if (data.getMsgType().equals("3") && !data.getMessageRecord().getStatus() && !data.getMessageRecord().isSoftDelete()) {
                                mReward.add(data);
                            }
                        } else {
                            if (data.getMsgType().equals("1")) {
                                mMessage.add(data);
                            }
                            if (data.getMsgType().equals("3")) {
                                mReward.add(data);
                            }
                        }
                    }

                    // Only the first entry of one list is used, and that entry is passed to
                    // putMessage. The reward block takes precedence, so when both lists have
                    // entries the reward is shown and the notification stays unread.
                    if (mReward.size() > 0) {
                        MessageEntity.DataBean data = mReward.get(0);
                        mUserPresenter.putMessage(data.getId(), null);
                        msgType = data.getMsgType();
                        message = data.getMsgContent();
                        messageTitle = data.getMsgTitle();
                        // The url comes from the "url" key of the entry's addition JSON, with a
                        // fixed fallback address used when the key is absent.
                        url = JSONHelper.get(JSONHelper.getStringToJson(data.getAdditon()), "url", "http://www.portal.example");
                    } else if (mMessage.size() > 0) {
                        MessageEntity.DataBean data = mMessage.get(0);
                        mUserPresenter.putMessage(data.getId(), null);
                        msgType = data.getMsgType();
                        message = data.getMsgContent();
                        messageTitle = data.getMsgTitle();
                        url = JSONHelper.get(JSONHelper.getStringToJson(data.getAdditon()), "url", "http://www.portal.example");
                    }


                    // msgType can only be "1" or "3" after the selection above, or empty when both
                    // lists were empty, in which case the activity finishes.
                    if (!TextUtils.isEmpty(msgType)) {
                        if (msgType.equals("1")) {
                            showNotificationDialog(messageTitle, message, url);
                        } else if (msgType.equals("3")) {
                            showRewardDialog(messageTitle, message, url);
                        } else {
                            MessageDialogActivity.this.finish();
                        }
                    } else {
                        MessageDialogActivity.this.finish();
                    }
                } else {
                    MessageDialogActivity.this.finish();
                }
            }

            @Override
            public void onFailue(String error) {
                // A failed request closes the activity quietly, since its window is invisible and
                // there is nothing to show.
                MessageDialogActivity.this.finish();
            }
        });
    }

    private void showNotificationDialog(String title, String content, String url) {
        // The card is 40 dp narrower than the screen and has a 3:4 shape: on a 1080 px screen at
        // density 3, w = 1080 − 120 = 960 and h = 960 / 0.75 = 1280.
        int w = width - UIHelper.dip2px(this, 40);
        int h = (int) (w / 0.75);

        View view = LayoutInflater.from(this).inflate(R.layout.message_notification_dialog, null);
        LinearLayout mLayout = view.findViewById(R.id.message_notification_ll_layout);
        UIHelper.setLayoutParams(mLayout, w, h);

        TextView mTxtTitle = view.findViewById(R.id.message_notification_txt_title);
        mTxtTitle.setText(title);

        TextView mTxtContent = view.findViewById(R.id.message_notification_txt_content);
        mTxtContent.setText(content);

        ImageView mIvClose = view.findViewById(R.id.message_notification_iv_close);
        mIvClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The dialog is closed before the activity finishes, so the dialog does not
                // outlive its window.
                DialogHelper.closeCustomAlert();
                MessageDialogActivity.this.finish();
            }
        });

        Button mBtnEncourage = view.findViewById(R.id.message_notification_btn_encourage);
        mBtnEncourage.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // The web view is started before the dialog closes and this activity finishes, so
                // the new screen replaces the transparent one.
                Intent intent = new Intent(MessageDialogActivity.this, WebViewActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
                DialogHelper.closeCustomAlert();
                MessageDialogActivity.this.finish();
            }
        });


        DialogHelper.customAlert(this, view);
    }

    private void showRewardDialog(String title, String content, String url) {
        // The image is 61.3% of screen width with a 0.682 height ratio: on a 1080 px screen, w =
        // 662 (from 662.04) and h = 451 (from 662 × 0.682 = 451.48), with the height taken from
        // the already rounded width.
        int w = (int) (width * 0.613);
        int h = (int) (w * 0.682);


        View view = LayoutInflater.from(this).inflate(R.layout.message_reward_dialog, null);

        ImageView mIvReward = view.findViewById(R.id.message_reward_iv_reward);
        UIHelper.setLayoutParams(mIvReward, w, h);

        TextView mTxtGrade = view.findViewById(R.id.message_reward_txt_grade);
        // The message title is shown in the grade text view.
        mTxtGrade.setText(title);

        TextView mTxtContent = view.findViewById(R.id.message_reward_txt_content);
        mTxtContent.setText(content);

        ImageView mIvClose = view.findViewById(R.id.message_reward_iv_close);
        mIvClose.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                DialogHelper.closeCustomAlert();
                MessageDialogActivity.this.finish();
            }
        });

        Button mBtnDetail = view.findViewById(R.id.message_reward_btn_detail);
        mBtnDetail.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                Intent intent = new Intent(MessageDialogActivity.this, WebViewActivity.class);
                intent.putExtra("Url", url);
                startActivity(intent);
                DialogHelper.closeCustomAlert();
                MessageDialogActivity.this.finish();
            }
        });


        // Both the close and detail buttons end by closing this dialog and finishing the activity,
        // with detail first opening the url in the web view.
        DialogHelper.customAlert(this, view);
    }
}
