/*
 * Drives UpdatePasswordActivity as a signed-in user through three submits on one screen: new
 * passwords that differ, a wrong old password, then the right one. Between submits only the
 * changed fields are reset, so later submits reuse earlier values. After each outcome the test
 * checks the server's stored password and the saved "Password" preference.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.common.helper.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Changing the password with the old one. */
public class UpdatePasswordTest extends SignedInTest {

    @Test
    public void changesThePasswordOnlyWithTheRightOldOneAndTwoEqualNewOnes() throws Exception {
        signInAndCacheUser();
        SharedPrefHelper.setParameter(mApp, "Password", "secret1"); // saved by an earlier login
        UpdatePasswordActivity screen = start(UpdatePasswordActivity.class, null);
        // The phone field comes already filled with the signed-in user's number.
        assertEquals(mPhone, ((TextView) screen.findViewById(R.id.update_password_et_phone_number)).getText().toString());
        EditText oldPass = screen.findViewById(R.id.update_password_et_oldpass);
        EditText newPass = screen.findViewById(R.id.update_password_et_newpass);
        EditText rePass = screen.findViewById(R.id.update_password_et_repass);

        oldPass.setText("secret1");
        newPass.setText("secret22");
        rePass.setText("secret23");
        screen.findViewById(R.id.update_password_btn_ok).performClick();
        // The mismatch toast is present straight after the click, with no idling.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        oldPass.setText("wrong11");
        rePass.setText("secret22");
        Thread.sleep(1000);
        screen.findViewById(R.id.update_password_btn_ok).performClick();
        // newPass still holds secret22, so only the old password is wrong here; the toast may
        // arrive later, hence the polling.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sServer.passwordIs(mPhone, "secret1"));

        oldPass.setText("secret1");
        Thread.sleep(1000);
        screen.findViewById(R.id.update_password_btn_ok).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sServer.passwordIs(mPhone, "secret22"));
        // A successful change clears the saved password to an empty string.
        assertEquals("", SharedPrefHelper.getParameter(mApp, "Password", ""));
    }
}
