/*
 * Checks the welcome screen's automatic sign-in. With the first-run flag cleared and auto-login
 * on, WelcomActivity trades a stored refresh token for new tokens and opens MainActivity. If the
 * server refuses the token, it opens LoginActivity instead. The valid token comes from a real
 * sign-in through LoginPresenter whose callbacks do nothing, so the test waits on the stored
 * refresh token instead.
 */
package com.android.spiderscan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.android.spiderscan.AppTest;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.BaseView;
import com.android.spiderscan.mvp.entity.BaseEntity;
import com.android.spiderscan.mvp.presenter.LoginPresenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The welcome screen signs in again with the stored refresh token. */
public class AutoLoginTest extends AppTest {

    @Before
    public void autoLoginIsOn() {
        // IsFirstInto set to "0" skips the guide, as StartTest shows, so the welcome screen goes
        // straight to the stored token.
        SharedPrefHelper.setParameter(mApp, "IsFirstInto", "0");
        SharedPrefHelper.setParameter(mApp, "IsAutoLogin", true);
    }

    private String pref(String key) {
        return (String) SharedPrefHelper.getParameter(mApp, key, "");
    }

    @Test
    public void storedRefreshTokenOpensMain() throws Exception {
        sServer.addAccount("13600000001", "emma", "secret55");
        new LoginPresenter(mApp, null).getNewLogin("emma", "secret55", new BaseView() {
            @Override
            public void onSuccess(BaseEntity entity) {
            }

            @Override
            public void onError(String message) {
            }
        });
        // The view callbacks are empty, so a non-empty RefreshToken is the only sign that the
        // sign-in has finished.
        idleUntil(() -> !pref("RefreshToken").isEmpty());
        String oldToken = pref("Token");
        String oldRefreshToken = pref("RefreshToken");

        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Bearer", pref("TokenType"));
        assertFalse(pref("Token").isEmpty());
        // Both tokens must differ from what sign-in stored, which shows the welcome screen fetched
        // new ones rather than reusing them.
        assertNotEquals(oldToken, pref("Token"));
        assertNotEquals(oldRefreshToken, pref("RefreshToken"));
    }

    @Test
    public void refusedRefreshTokenLeadsToLogin() throws Exception {
        // The server never issued this token, since this test adds no account.
        SharedPrefHelper.setParameter(mApp, "RefreshToken", "no-such-token");
        Robolectric.buildActivity(WelcomActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
