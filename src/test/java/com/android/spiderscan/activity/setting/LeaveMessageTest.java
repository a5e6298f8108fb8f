/*
 * Checks that the leave-a-message screen refuses a submission with only a name filled in. After a
 * pause it sends one with a message, finishes, and the server is shown to have stored that message
 * with the signed-in phone number.
 */
package com.android.spiderscan.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Leaving a message for the service. */
public class LeaveMessageTest extends SignedInTest {

    @Test
    public void sendsTheMessageButNotAnEmptyOne() throws Exception {
        signInAndCacheUser();
        LeaveMessageActivity leave = start(LeaveMessageActivity.class, null);
        ((EditText) leave.findViewById(R.id.leave_message_et_name)).setText("张工");
        // Only the name is set, so the message is empty and the screen stays open with a toast.
        leave.findViewById(R.id.leave_message_btn_commit).performClick();
        assertEquals("您的留言不能为空", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // the button takes one tap a moment
        ((EditText) leave.findViewById(R.id.leave_message_et_leaving_message)).setText("希望支持更多格式");
        leave.findViewById(R.id.leave_message_btn_commit).performClick();
        idleUntil(leave::isFinishing);
        assertEquals("提交成功，谢谢您的留言！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> contacts = sServer.contacts().contacts();
        // The newest contact entry is the last one in the server's list.
        JsonObject sent = contacts.get(contacts.size() - 1);
        assertEquals("希望支持更多格式", sent.get("message").getAsString());
        assertTrue(sent.toString().contains(mPhone));
    }
}
