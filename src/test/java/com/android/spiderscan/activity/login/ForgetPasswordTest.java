/*
 * Runs the password reset end to end against the test server. It asks for a code for the phone,
 * enters the code the server issued, sets the new password twice and confirms. It then signs in on
 * LoginActivity's account page (pager page 1) twice on the same screen. The old password must be
 * refused and the new one must open MainActivity.
 */
package com.android.spiderscan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Resetting the password with a code; afterwards only the new password signs in. */
public class ForgetPasswordTest extends AppTest {

    @Test
    public void resetPasswordReplacesTheOldOne() throws Exception {
        String phone = "13700000001";
        sServer.addAccount(phone, "dora", "oldpass1");
        ForgetPasswordActivity reset = start(ForgetPasswordActivity.class, null);
        ((EditText) reset.findViewById(R.id.forget_password_et_phone_number)).setText(phone);
        reset.findViewById(R.id.forget_password_txt_validate_code).performClick();
        // The code is sent asynchronously. Once this toast shows, the server has issued the code,
        // so captchaFor can read it back.
        idleUntil(() -> "已发送手机验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) reset.findViewById(R.id.forget_password_et_phone_validate_code)).setText(sServer.captchaFor(phone));
        ((EditText) reset.findViewById(R.id.forget_password_et_pass)).setText("newpass2");
        ((EditText) reset.findViewById(R.id.forget_password_et_repass)).setText("newpass2");
        reset.findViewById(R.id.forget_password_btn_ok).performClick();

        TextView[] tip = new TextView[1];
        // The success tip sits in a dialog that appears after the server replies. The one-element
        // array lets the lambda hand the found view out.
        idleUntil(() -> (tip[0] = ShadowDialog.getLatestDialog().findViewById(R.id.forget_password_txt_tip)) != null);
        assertEquals("恭喜你，密码重置成功", tip[0].getText().toString());
        idleUntil(reset::isFinishing); // back to sign-in after 3 s

        // Storage is granted first so LoginActivity asks for no permissions before the fields are
        // filled.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = start(LoginActivity.class, null);
        ((ViewPager) login.findViewById(R.id.login_pager)).setCurrentItem(1, false);
        ((EditText) login.findViewById(R.id.login_et_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("oldpass1");
        login.findViewById(R.id.login_btn_login).performClick();
        // The refusal leaves LoginActivity open, so the same screen takes the second try.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        Thread.sleep(1000); // the button ignores clicks within 900 ms of the last (wall clock)
        ((EditText) login.findViewById(R.id.login_et_pwd)).setText("newpass2");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
