/*
 * Runs straight on Robolectric without the signed-in base, covering what happens before any
 * sign-in. It checks the Application's init (local database, push registrations, root folder), the
 * welcome screen's choice between guide and login, and the guide itself. A first start leads to
 * the guide, whose last page has an enter button that opens login. Once IsFirstInto is "0", the
 * welcome screen goes to login directly. Back pressed twice on the guide ends the app and kills
 * the process.
 */
package com.android.spiderscan.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.SpiderViewApplication;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.models.DBModel;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: the Application's init, the welcome screen, the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric creates the application before each test, so its onCreate has already run the
     * init checked below.
     */
    private final SpiderViewApplication mApp = (SpiderViewApplication) RuntimeEnvironment.getApplication();

    private Intent startWelcome() {
        Robolectric.buildActivity(WelcomActivity.class).setup();
        // The welcome screen moves on through posted work. Advancing the main looper by 1000 ms
        // lets that work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void firstStartInitsTheAppAndGuidesOnToLogin() {
        // A write and read through DBModel shows the database was set up by the Application.
        DBModel.saveOrUpdate("Key1", "Value1");
        assertEquals("Value1", DBModel.get("Key1").Description);
        assertTrue(MiPushRegistar.mIsRegistered && HuaWeiRegister.mIsRegistered && OppoRegister.mIsRegistered);
        assertEquals("spdview", mApp.getRootDir().getName());
        assertTrue(mApp.getRootDir().isDirectory());

        Intent guide = startWelcome();
        assertEquals(DisplayActivity.class.getName(), guide.getComponent().getClassName());
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, guide).setup().get();
        // BannerLayout holds its ViewPager as child 0. The guide has three pages, so item 2 is the
        // last one.
        ViewPager pager = (ViewPager) ((ViewGroup) display.findViewById(R.id.display_banner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // The pager keeps neighbouring pages attached as children, so the enter button is found by
        // its visibility, not by child index. Only the last page shows it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View in = pager.getChildAt(i).findViewById(R.id.local_txt_in);
            if (in.getVisibility() == View.VISIBLE) {
                enter = in;
            }
        }
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(display).getNextStartedActivity().getComponent().getClassName());
        assertTrue(display.isFinishing());
    }

    @Test
    public void laterStartGoesToLogin() {
        SharedPrefHelper.setParameter(mApp, "IsFirstInto", "0");
        assertEquals(LoginActivity.class.getName(), startWelcome().getComponent().getClassName());
    }

    @Test
    public void backTwiceOnTheGuideEndsTheApp() {
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        display.dispatchKeyEvent(back);
        // The first Back only warns with a toast and keeps the screen open.
        assertEquals("再按一次退出程序！", ShadowToast.getTextOfLatestToast());
        assertFalse(display.isFinishing());
        display.dispatchKeyEvent(back);
        assertTrue(display.isFinishing());
        // The second Back finishes the guide and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
