/*
 * Builds push messages by hand and feeds them to the click handler the app set on PushAgent. It
 * checks which activity starts for extra types 1, 2 and 3, and that a message without a type
 * starts none.
 */
package com.android.spiderscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.activity.setting.PushTextActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;

/** A tap on a push notification: the Application's click handler opens what the extra type names. */
public class PushClickTest extends AppTest {

    @Test
    public void opensTheScreenOfTheExtraType() throws Exception {
        Intent text = click("1", "维护通知", "今晚维护", "详细说明");
        assertEquals(PushTextActivity.class.getName(), text.getComponent().getClassName());
        // Starting the screen from the captured intent checks that the title, text and custom
        // values land in its title, desc and text views.
        PushTextActivity push = start(PushTextActivity.class, text);
        assertEquals("维护通知", ((TextView) push.findViewById(R.id.push_text_txt_title)).getText());
        assertEquals("今晚维护", ((TextView) push.findViewById(R.id.push_text_txt_desc)).getText());
        assertEquals("详细说明", ((TextView) push.findViewById(R.id.push_text_txt_text)).getText());

        Intent web = click("2", "活动", "", "127.0.0.1/active");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/active", web.getStringExtra("Url"));

        assertEquals(MessageDialogActivity.class.getName(), click("3", "消息", "", "").getComponent().getClassName());
        // With no extra at all, nothing is started.
        assertNull(click(null, "无", "", ""));
    }

    /** Hands the click handler a custom-action notification; returns the screen started, or null. */
    private Intent click(String type, String title, String text, String custom) throws Exception {
        // after_open set to go_custom routes the tap to the handler's custom-action path.
        JSONObject body = new JSONObject().put("title", title).put("text", text).put("ticker", title)
                .put("after_open", UMessage.NOTIFICATION_GO_CUSTOM).put("custom", custom);
        // A fresh msg_id on each call keeps every message distinct.
        JSONObject raw = new JSONObject().put("msg_id", "m" + System.nanoTime()).put("display_type", "notification")
                .put("body", body);
        if (type != null) {
            raw.put("extra", new JSONObject().put("type", type));
        }
        UMessage message = new UMessage(raw);
        message.clickOrDismiss = true; // a tap, not a swipe away
        UHandler handler = PushAgent.getInstance(mApp).getNotificationClickHandler();
        handler.handleMessage(mApp, message);
        // getNextStartedActivity returns the next started intent and consumes it, so each call
        // sees only its own screen.
        return shadowOf(mApp).getNextStartedActivity();
    }
}
