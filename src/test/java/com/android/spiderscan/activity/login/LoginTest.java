/*
 * Covers LoginActivity's outcomes against the test server: account and password, phone and code,
 * and refusals for an empty or a wrong password. Each test adds its own account and opens the
 * screen on the needed pager page through startOnPage. It fills fields by id with type and reads
 * stored values back through pref. A success is judged by the next started activity and the stored
 * token type and tokens. The first test also checks the user that MainActivity then fetches with
 * those tokens.
 */
package com.android.spiderscan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signing in on LoginActivity: with account and password, with phone and code, and refusals. */
public class LoginTest extends AppTest {

    /**
     * Page 0 holds the phone-and-code form and page 1 the account-and-password form, as the tests
     * use them. The page is switched without animation so its fields are in place at once.
     */
    private LoginActivity startOnPage(int page) {
        // storage granted earlier: the screen asks for nothing
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = start(LoginActivity.class, null);
        ((ViewPager) login.findViewById(R.id.login_pager)).setCurrentItem(page, false);
        return login;
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * A missing key reads as the empty string, so an empty result means nothing was stored.
     */
    private String pref(String key) {
        return (String) SharedPrefHelper.getParameter(mApp, key, "");
    }

    @Test
    public void accountAndPasswordSignInStoresTokensAndOpensMain() throws Exception {
        sServer.addAccount("13800000001", "anna", "secret11");
        LoginActivity login = startOnPage(1);
        type(login, R.id.login_et_user, "anna");
        type(login, R.id.login_et_pwd, "secret11");
        login.findViewById(R.id.login_btn_login).performClick();

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("Bearer", pref("TokenType"));
        assertFalse(pref("Token").isEmpty());
        assertFalse(pref("RefreshToken").isEmpty());
        assertEquals("anna", pref("Accout"));
        assertEquals("", pref("Password")); // only tokens are kept
        assertTrue((boolean) SharedPrefHelper.getParameter(mApp, "IsAutoLogin", false));

        // The main screen fetches the signed-in user with the stored token
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity fetches the user in the background and caches it under UserInfoEntity. The
        // phone on it ties that fetch to the account the stored token belongs to.
        idleUntil(() -> SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class) != null);
        UserInfoEntity user = (UserInfoEntity) SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class);
        assertEquals("13800000001", user.getItem().getPhoneNumber());
    }

    @Test
    public void phoneAndCodeSignInOpensMain() throws Exception {
        String phone = "13800000002";
        sServer.addAccount(phone, "ben", "secret22");
        LoginActivity login = startOnPage(0);
        type(login, R.id.login_et_phone, phone);
        TextView askCode = login.findViewById(R.id.login_txt_validate_code);
        askCode.performClick();
        idleUntil(() -> "已发送手机验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Once the code is sent, the link is disabled and shows a countdown: digits followed by s,
        // which the regex accepts.
        assertFalse(askCode.isEnabled());
        assertTrue(askCode.getText().toString().matches("\\d+s")); // counting down

        // captchaFor reads back the code the test server generated for this phone.
        type(login, R.id.login_et_validate_code, sServer.captchaFor(phone));
        login.findViewById(R.id.login_btn_login).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Bearer", pref("TokenType"));
        assertFalse(pref("Token").isEmpty());
        assertFalse(pref("RefreshToken").isEmpty());
    }

    @Test
    public void emptyFieldAndWrongPasswordShowTheirMessages() throws Exception {
        sServer.addAccount("13800000003", "carl", "secret33");
        LoginActivity login = startOnPage(1);
        type(login, R.id.login_et_user, "carl");
        // The missing password is caught on the spot: the toast is checked without any waiting.
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // the button ignores clicks within 900 ms of the last (wall clock)
        type(login, R.id.login_et_pwd, "wrong-one");
        login.findViewById(R.id.login_btn_login).performClick();
        // A wrong password is refused by the server, so this toast arrives asynchronously. The
        // screen stays open and no token is stored.
        idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("Token"));
    }
}
