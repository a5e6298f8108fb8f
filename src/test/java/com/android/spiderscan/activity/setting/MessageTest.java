/*
 * Tests the message list and MessageDialogActivity against messages added on the test server. The
 * list test opens, marks as read and deletes messages, reading each row's JSON straight from the
 * adapter. The host test starts MessageDialogActivity without extras, where it shows the user's
 * notice. It also starts it with MessageType extras: 1 shows a reward dialog, 2 and 3 forward to
 * the model list or drawing page, and 4 asks before opening a preview page.
 */
package com.android.spiderscan.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.model.DrawingWebViewActivity;
import com.android.spiderscan.activity.model.LinkModel3DListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The message list (read, delete) and the message dialog host. */
public class MessageTest extends SignedInTest {

    @Test
    public void listsReadsAndDeletesMessages() throws Exception {
        signIn();
        // addMessage returns the new message's id, and the last argument is the message's extra
        // JSON.
        String first = sServer.messages().addMessage(mPhone, "1", "维护通知", "今晚维护", "{}");
        sServer.messages().addMessage(mPhone, "3", "获得奖励", "积分 +10", "{\"url\":\"http://127.0.0.1/reward\"}");
        String last = sServer.messages().addMessage(mPhone, "1", "新版本", "已发布", "{}");
        MessageListActivity list = start(MessageListActivity.class, null);
        ListView rows = list.findViewById(R.id.content_view);
        idleUntil(() -> count(rows) == 3);
        // Row 0 is the message added last, so the list shows the newest first.
        assertEquals("新版本", row(rows, 0).getString("msgTitle"));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_system_txt_title)).getText());
        // Opening the message marks it as read on the server; the list is then expected to reload
        // with the same count and with row 0 carrying a messageRecord object.
        idleUntil(() -> sServer.messages().isRead(mPhone, last) && count(rows) == 3
                && row(rows, 0).optJSONObject("messageRecord") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.message_system_btn_close).performClick();

        // The right title text switches the list into edit mode, and the looper is idled so the
        // check boxes exist before row 2 is tapped.
        list.findViewById(R.id.common_txt_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 is the oldest message, the first one added.
        rows.getChildAt(2).findViewById(R.id.message_item_iv_check).performClick();
        list.findViewById(R.id.common_listview_txt_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && count(rows) == 2);
        // After the deletion, the first message's id is in neither remaining row.
        for (int i = 0; i < 2; i++) {
            assertFalse(first.equals(row(rows, i).getString("id")));
        }
    }

    @Test
    public void theDialogHostShowsMessagesOrOpensTheirScreens() throws Exception {
        signIn();
        sServer.messages().addMessage(mPhone, "1", "维护通知", "今晚维护", "{\"url\":\"http://127.0.0.1/notice\"}");
        // Without extras, the host loads the user's messages itself and shows the notice in a
        // dialog.
        start(MessageDialogActivity.class, null);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", ((TextView) notice.findViewById(R.id.message_notification_txt_content)).getText());
        notice.findViewById(R.id.message_notification_btn_encourage).performClick();
        // The notice's button passes the url from the message's JSON on in the "Url" extra.
        assertEquals("http://127.0.0.1/notice", nextStarted().getStringExtra("Url"));

        MessageDialogActivity reward = start(MessageDialogActivity.class, new Intent()
                .putExtra("MessageType", 1).putExtra("MessageTitle", "一等奖").putExtra("Message", "积分 +10"));
        assertEquals("一等奖", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_reward_txt_grade)).getText());
        ShadowDialog.getLatestDialog().findViewById(R.id.message_reward_iv_close).performClick();
        assertTrue(reward.isFinishing());

        Class<?>[] targets = {LinkModel3DListActivity.class, DrawingWebViewActivity.class};
        // Types 2 and 3 map to targets[type - 2], and in both cases the host finishes right after
        // forwarding.
        for (int type = 2; type <= 3; type++) {
            MessageDialogActivity host = start(MessageDialogActivity.class, new Intent()
                    .putExtra("MessageType", type).putExtra("Title", "模型"));
            assertEquals(targets[type - 2].getName(), nextStarted().getComponent().getClassName());
            assertTrue(host.isFinishing());
        }

        start(MessageDialogActivity.class, new Intent().putExtra("MessageType", 4).putExtra("IsAnalysis", true)
                .putExtra("Title", "说明.pdf").putExtra("Url", "http://127.0.0.1/preview"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("说明.pdf", ((TextView) ask.findViewById(R.id.share_folder_dialog_txt_name)).getText());
        ask.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/preview", web.getStringExtra("Url"));
    }

    private static int count(ListView rows) {
        // The cast means the list's adapter is a HeaderViewListAdapter, whose own count would
        // include header and footer views, so the wrapped adapter is asked for the message count.
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    private static JSONObject row(ListView rows, int position) {
        // Each row item is the message as a JSONObject.
        return (JSONObject) rows.getItemAtPosition(position);
    }
}
