/*
 * Registers a new phone number through RegisterActivity and checks that registering also signs the
 * account in. MainActivity starts, a success toast shows, the screen finishes and a Bearer token
 * is stored. An inviter's phone is filled in too, and the server's visit count must rise by
 * exactly one.
 */
package com.android.spiderscan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registering with phone and code, which signs the new account in. */
public class RegisterTest extends AppTest {

    @Test
    public void registeringSignsTheNewAccountInAndCountsTheInvite() throws Exception {
        String phone = "13900000001";
        // The count is taken before the flow so the last check is relative to it, not an absolute
        // value.
        int visits = sServer.visitCount();
        RegisterActivity register = start(RegisterActivity.class, null);
        ((EditText) register.findViewById(R.id.register_et_phone_number)).setText(phone);
        TextView askCode = register.findViewById(R.id.register_txt_validate_code);
        askCode.performClick();
        idleUntil(() -> "已发送手机验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(askCode.isEnabled());
        assertTrue(askCode.getText().toString().matches("\\d+s")); // counting down

        ((EditText) register.findViewById(R.id.register_et_phone_validate_code)).setText(sServer.captchaFor(phone));
        ((EditText) register.findViewById(R.id.register_et_pass)).setText("secret44");
        ((EditText) register.findViewById(R.id.register_et_repass)).setText("secret44");
        ((EditText) register.findViewById(R.id.register_et_visit_phone)).setText("13900000099");
        // Code, both passwords and the inviter's phone are all set before this single tap.
        register.findViewById(R.id.register_btn_register).performClick();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertEquals("Bearer", SharedPrefHelper.getParameter(mApp, "TokenType", ""));
        assertFalse(((String) SharedPrefHelper.getParameter(mApp, "Token", "")).isEmpty());
        // The visit count is awaited rather than read at once, because the report may complete
        // after MainActivity has been started.
        idleUntil(() -> sServer.visitCount() == visits + 1);
    }
}
