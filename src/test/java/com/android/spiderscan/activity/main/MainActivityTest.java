/*
 * Starts MainActivity signed in and checks three things in order. First, the current user is
 * fetched and cached while a notice screen is started. Second, each bottom tab shows its own
 * fragment and only that one. Third, Back pressed twice finishes the screen, with a toast and no
 * finish after the first press.
 */
package com.android.spiderscan.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.login.MessageDialogActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the current user, the bottom tabs, Back twice. */
public class MainActivityTest extends SignedInTest {

    @Test
    public void loadsTheUserSwitchesTabsAndLeavesOnBackTwice() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        idleUntil(() -> SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class) != null);
        UserInfoEntity user = (UserInfoEntity) SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class);
        assertEquals(mPhone, user.getItem().getPhoneNumber());
        // The notice screen is started on launch. Reading it here keeps it out of later intent
        // checks.
        assertEquals(MessageDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

        RadioGroup tabs = main.findViewById(R.id.main_tab_rg_menu);
        Class<?>[] expected = {HomeFragment.class, FileFragment.class, UnlineFragment.class, MineFragment.class};
        // Visiting tabs 1, 2 and 3 and then 0 makes each tap switch away from the tab shown before
        // it.
        for (int i : new int[] {1, 2, 3, 0}) {
            ((RadioButton) tabs.getChildAt(i)).performClick();
            // expected is indexed by tab position, not by the order of visits.
            Class<?> tab = expected[i];
            idleUntil(() -> visible(main) != null && visible(main).getClass() == tab);
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** The one shown fragment of the tab container. */
    private static Fragment visible(MainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_tab_content && fragment.isVisible()) {
                // The assertion fails the test if two fragments in the tab container are visible
                // at once.
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }
}
