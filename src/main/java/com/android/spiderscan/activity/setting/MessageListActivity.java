/*
 * Lists the user's messages, loaded in one large page through UserPresenter, and lets the user
 * open, mark, select and delete them. The right-hand title text doubles as the mode flag: "编辑"
 * means normal view, and any other text means edit mode, where each row's isCheck is true and the
 * bottom bar with select-all and delete is shown. Selection lives in each row's JSON as
 * isSelected. The select-all view's tag ("0" or "1") records whether the next tap selects or
 * clears all rows. Tapping a row marks it through putMessage and then acts on its msgType.
 */
package com.android.spiderscan.activity.setting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.adapter.MessageListAdapter;
import com.android.spiderscan.activity.helper.FileModelHelper;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.common.adapter.BaseJsonAdapter;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.base.BaseListViewActivity;
import com.android.spiderscan.common.helper.DialogHelper;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.common.helper.UIHelper;
import com.android.spiderscan.common.listener.OnMultiClickListener;
import com.android.spiderscan.common.utils.IOAuthCallBack;
import com.android.spiderscan.common.utils.JSONUtil;
import com.android.spiderscan.common.utils.StatusBarUtil;
import com.android.spiderscan.listener.MessageCheckListener;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.UserPresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListActivity extends BaseListViewActivity {

  @BindView(R.id.common_btn_back)
  ImageButton commonBtnBack;
  @BindView(R.id.common_txt_title)
  TextView commonTxtTitle;
  @BindView(R.id.common_txt_right_text)
  TextView commonTxtRightText;
  @BindView(R.id.common_listview_txt_all)
  TextView commonListviewTxtAll;
  @BindView(R.id.common_listview_txt_clear)
  TextView commonListviewTxtClear;
  @BindView(R.id.common_listview_rl_layout)
  RelativeLayout commonListviewRlLayout;

  private MessageListAdapter mMessageListAdapter;
  private UserPresenter mUserPresenter;
  /**
   * Screen height in pixels, read once in bindViewId and used to size the system-message dialog.
   */
  private int mHeight;
  private FileModelHelper mFileModelHelper;
  /**
   * Kept so onDestroy can tell whether the shared MessageCheckListener still points at this
   * screen's callback.
   */
  private MessageCheckListener.OnMessageCheckListener mCheckListener;

  @Override
  protected void bindLayoutId() {
    StatusBarUtil.setStatusBar(this, R.color.white, false);
    mUserPresenter = new UserPresenter(this, null);
    mFileModelHelper = new FileModelHelper(this);
    setContentView(R.layout.common_listview_layout);
  }

  @Override
  protected void bindViewId() {
    ButterKnife.bind(this);
    commonTxtTitle.setText("消息");
    commonTxtRightText.setText("编辑");
    commonTxtRightText.setTextColor(getColor(R.color.main_color));
    commonTxtRightText.setVisibility(View.VISIBLE);
    commonListviewTxtAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
    mHeight = UIHelper.getScreenHeight(this);
  }

  @Override
  protected void initList() {
    // Always restarts at the application's first page index and asks for up to 3000 messages in
    // that page; results come back through the inherited mIOAuthCallBack.
    mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
    mPageSize = 3000;
    mUserPresenter.getMessage(mPageIndex, mPageSize, mIOAuthCallBack);
  }

  @Override
  protected BaseJsonAdapter getBaseJsonAdapter() {
    // The adapter is stored as well as returned because the click handlers read and update the
    // rows in its mList directly.
    mMessageListAdapter = new MessageListAdapter(MessageListActivity.this);
    return mMessageListAdapter;
  }

  @Override
  protected void initOthers() {
    mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.grey_e5)));
    mListView.setDividerHeight(1);
  }

  @Override
  protected List<JSONObject> populateListData(List list) {
    // Edit mode is read from the title text, so freshly loaded rows get the same isCheck value as
    // the current mode; reloading while editing keeps isCheck true on every row.
    String text = commonTxtRightText.getText().toString();
    boolean isChecked = !text.equals("编辑");
    for (JSONObject j : (List<JSONObject>) list) {
      JSONUtil.updateObject(j, "isCheck", isChecked);
    }
    // Walks backwards so removing a soft-deleted entry does not shift an unvisited row into the
    // current index. For three rows where only index 1 has messageRecord.softDeleted true, the
    // list ends with two rows. Rows without a messageRecord are kept.
    for (int i = list.size() - 1; i >= 0; i--) {
      JSONObject jsonObject = (JSONObject) list.get(i);
      JSONObject messageRecord = JSONHelper.getJsonObject(jsonObject, "messageRecord");
      if (messageRecord != null) {
        boolean softDeleted = JSONHelper.get(messageRecord, "softDeleted", false);
        if (softDeleted) {
          list.remove(jsonObject);
        }
      }
    }
    // An empty result resets the select-all tag to "0", so the next tap on it selects rather than
    // clears.
    if (list.size() == 0) {
      commonListviewTxtAll.setTag("0");
    }
    return list;
  }

  @Override
  protected void bindListener() {
    commonBtnBack.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View v) {
        finish();
      }
    });
    commonTxtRightText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling mode flips the title text between "编辑" and "确定", shows or hides the bottom bar,
        // and rewrites isCheck on every row already in the adapter before redrawing.
        boolean isChecked;
        String text = commonTxtRightText.getText().toString();
        if (text.equals("编辑")) {
          commonTxtRightText.setText("确定");
          commonListviewRlLayout.setVisibility(View.VISIBLE);
          isChecked = true;
        } else {
          commonTxtRightText.setText("编辑");
          commonListviewRlLayout.setVisibility(View.GONE);
          isChecked = false;
        }
        for (Object item : mMessageListAdapter.mList) {
          JSONObject j = (JSONObject) item;
          JSONUtil.updateObject(j, "isCheck", isChecked);
        }
        mMessageListAdapter.notifyDataSetChanged();
      }
    });
    mCheckListener = new MessageCheckListener.OnMessageCheckListener() {
      @Override
      public void callback(boolean isSelected) {
        if (isSelected) {
          commonListviewTxtAll.setTag("1");
        } else {
          commonListviewTxtAll.setTag("0");
        }
      }
    };
    // Registers the callback on the shared singleton so outside code can report whether everything
    // is selected; the callback only rewrites the select-all tag, which the tap handler below
    // reads.
    MessageCheckListener.getInstance().mOnMessageCheckListener = mCheckListener;
    commonListviewTxtAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean isSelected = false;
        // Tag "0" makes this tap select every row and switches the tag to "1"; tag "1" clears
        // every row's isSelected and switches back to "0"; any other tag leaves isSelected false,
        // so all rows are cleared and the tag stays unchanged.
        String tag = (String) v.getTag();
        switch (tag) {
          case "0":
            isSelected = true;
            v.setTag("1");
            break;
          case "1":
            v.setTag("0");
            break;
        }
        for (Object item : mMessageListAdapter.mList) {
          JSONObject j = (JSONObject) item;
          JSONUtil.updateObject(j, "isSelected", isSelected);
        }
        mMessageListAdapter.notifyDataSetChanged();
      }
    });
    commonListviewTxtClear.setOnClickListener(new OnMultiClickListener() {
      @Override
      public void onMultiClick(View v) {
        View logoutDialogTips = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.logout_dialog_tips, null);
        TextView txt_text = (TextView) logoutDialogTips.findViewById(R.id.logout_txt_text);
        txt_text.setText("确定要删除消息吗？");
        DialogHelper.customAlert(MessageListActivity.this, "确定", "取消", logoutDialogTips, new DialogHelper.OnAlertConfirmClick() {
          @Override
          public void OnClick() {
            // Only rows whose isSelected is true are gathered; a missing flag counts as false.
            List<JSONObject> list = new ArrayList<>();
            for (Object item : mMessageListAdapter.mList) {
              JSONObject j = (JSONObject) item;
              if (JSONHelper.get(j, "isSelected", false)) {
                list.add(j);
              }
            }
            if (list.size() == 0) {
              UIHelper.showToast(MessageListActivity.this, "请至少选择一个");
            } else {
              // Joins the selected ids with commas and no trailing separator: ids a, b and c
              // become "a,b,c", a single id is sent as is, and a missing id adds an empty entry.
              StringBuffer ids = new StringBuffer();
              for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObject = list.get(i);
                String id = JSONHelper.get(jsonObject, "id", "");
                if (i != list.size() - 1) {
                  ids.append(id + ",");
                } else {
                  ids.append(id);
                }
              }
              mUserPresenter.postMessageDeleted(ids.toString(), new IOAuthCallBack() {
                @Override
                public void onSuccess(String result) {
                  BaseEntity baseEntity = new Gson().fromJson(result, BaseEntity.class);
                  if (baseEntity != null && baseEntity.isSuccess()) {
                    // After a successful delete the list is reloaded from the first page, so the
                    // removed messages disappear once the server's list comes back.
                    mPageIndex = BaseApplication.getInstance().getFirstPageIndex();
                    initList();
                    UIHelper.showToast(MessageListActivity.this, "删除成功");
                  } else {
                    UIHelper.showToast(MessageListActivity.this, "删除失败");
                  }
                  UIHelper.hideOnLoadingDialog();
                }

                @Override
                public void onFailue(String result) {
                  UIHelper.hideOnLoadingDialog();
                  UIHelper.showToast(MessageListActivity.this, "删除失败");
                }

                @Override
                public void onStart() {
                  UIHelper.showOnLoadingDialog(MessageListActivity.this, "删除中...");
                }
              });
            }
          }
        },
        null);
      }
    });
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
        // Marks the tapped message by id. On success it fetches the first page of up to 3000
        // messages again and empties the adapter when that fetch succeeds, also handing
        // mIOAuthCallBack to that call.
        mUserPresenter.putMessage(JSONHelper.get(jsonObject, "id", ""), new BaseView() {
          @Override
          public void onSuccess(BaseEntity baseEntity) {
            if (baseEntity.isSuccess()) {
              mUserPresenter.getMessage(1, 3000, new BaseView() {
                @Override
                public void onSuccess(BaseEntity baseEntity) {
                  if (baseEntity.isSuccess()) {
                    mMessageListAdapter.clear();
                  }
                }

                @Override
                public void onError(String error) {

                }
              }, mIOAuthCallBack);
            }
          }

          @Override
          public void onError(String error) {

          }
        });
        // The dialog or navigation below runs at once, without waiting for the mark request; a
        // missing msgType counts as 1, and types other than 1, 2 and 3 only trigger the mark
        // request.
        int MsgType = JSONUtil.get(jsonObject, "msgType", 1);
        switch (MsgType) {
          case 1:
            View systemView = LayoutInflater.from(MessageListActivity.this).inflate(R.layout.message_system_dialog, null);
            TextView message_system_txt_title = (TextView) systemView.findViewById(R.id.message_system_txt_title);
            message_system_txt_title.setText(JSONUtil.get(jsonObject, "msgTitle", ""));
            TextView message_system_txt_content = (TextView) systemView.findViewById(R.id.message_system_txt_content);
            message_system_txt_content.setText(JSONUtil.get(jsonObject, "msgContent", ""));
            Button message_system_btn_close = (Button) systemView.findViewById(R.id.message_system_btn_close);
            message_system_btn_close.setOnClickListener(new OnMultiClickListener() {
              @Override
              public void onMultiClick(View v) {
                DialogHelper.closeCustomAlert();
              }
            });
            LinearLayout message_system_ll_layout = (LinearLayout) systemView.findViewById(R.id.message_system_ll_layout);
            ViewGroup.LayoutParams layoutParams = message_system_ll_layout.getLayoutParams();
            // The system-message panel is set to 48.8% of screen height, e.g. 976 px on a 2000 px
            // screen, truncated to an int.
            layoutParams.height = (int) (mHeight * 0.488);
            message_system_ll_layout.setLayoutParams(layoutParams);
            DialogHelper.customAlert(MessageListActivity.this, true, systemView);
            break;
          case 2:
            // Type 2 carries a JSON string in the "additon" field; its shareHash is handed to
            // FileModelHelper to receive the shared file.
            String additon = JSONHelper.get(jsonObject, "additon", "");
            JSONObject jsonObject1 = JSONHelper.getStringToJson(additon);
            String shareHash = JSONHelper.get(jsonObject1, "shareHash", "");
            mFileModelHelper.doReceiveFile(shareHash);
            break;
          case 3:
            // Type 3 opens MessageDialogActivity with MessageType 1 and passes the title, the
            // content and the url found in the additon JSON, each defaulting to an empty string.
            Intent intent = new Intent(MessageListActivity.this, MessageDialogActivity.class);
            intent.putExtra("MessageType", 1);
            String msgTitle = JSONUtil.get(jsonObject, "msgTitle", "");
            intent.putExtra("MessageTitle", msgTitle);
            String msgContent = JSONUtil.get(jsonObject, "msgContent", "");
            intent.putExtra("Message", msgContent);
            String additon3 = JSONHelper.get(jsonObject, "additon", "");
            JSONObject jsonObject3 = JSONHelper.getStringToJson(additon3);
            String url = JSONHelper.get(jsonObject3, "url", "");
            intent.putExtra("Url", url);
            startActivity(intent);
            break;
        }
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Only clears the singleton's listener if it is still this screen's, so a callback registered
    // by another screen is left in place, and the singleton stops referencing this destroyed
    // activity.
    if (MessageCheckListener.getInstance().mOnMessageCheckListener == mCheckListener) {
      MessageCheckListener.getInstance().mOnMessageCheckListener = null;
    }
    super.onDestroy();
  }
}
