/*
 * Drives the Mine tab of the main screen in one test. A 300 MB file on the server sets the
 * capacity text and bar. The message switch writes "MessageOpen" to shared preferences and keeps
 * its state across pause and resume. Clearing the cache deletes a 20 KB file in the cache folder,
 * and four rows each start their screen. mineView picks the tab's view out of the activity's
 * fragments.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.main.MineFragment;
import com.android.spiderscan.activity.setting.SettingActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.view.SwitchButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The Mine tab: the user, the capacity, the message switch, the cache and the screens it opens. */
public class MineTest extends SignedInTest {

    @Test
    public void showsTheUserCapacityAndCacheAndOpensItsScreens() throws Exception {
        signInAndCacheUser();
        // 300 MiB gives "300.0MB" used out of "1024.0MB".
        sServer.files().addFile(mPhone, "大楼.rvt", "rvt", 0, 300L * 1024 * 1024);
        // Writes 20 KiB into the cache folder, so the cache size shown starts at 20KB or more.
        try (FileOutputStream out = new FileOutputStream(new File(mApp.getCacheDir(), "preview.tmp"))) {
            out.write(new byte[20 * 1024]);
        }
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        nextStarted();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.main_tab_rg_menu)).getChildAt(3)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = mineView(main);
        TextView capacity = mine.findViewById(R.id.mine_txt_capacity_str);
        idleUntil(() -> "300.0MB/1024.0MB".equals(capacity.getText().toString()));
        // 300 of 1024 MB is 29.3 percent, and the bar holds 29.
        assertEquals(29, ((ProgressBar) mine.findViewById(R.id.mine_progress_bar_capacity)).getProgress());
        // The default name is "user" followed by the phone's digits from index 7 on.
        assertEquals("user" + mPhone.substring(7), ((TextView) mine.findViewById(R.id.mine_txt_name)).getText());

        SwitchButton message = mine.findViewById(R.id.mine_sb_message);
        assertTrue(message.isChecked());
        message.performClick();
        // The default passed here is true, so false proves the click stored the switch's new
        // state.
        assertFalse((boolean) SharedPrefHelper.getParameter(mApp, "MessageOpen", true));
        // The pause and resume make the tab show the stored state again; the switch must stay off.
        controller.pause().resume();
        assertFalse(message.isChecked());

        TextView cache = mine.findViewById(R.id.mine_txt_clear_cache);
        // "KB" is stripped and the rest parsed as a number. At least 20 is required because other
        // files may also sit in the cache folder.
        assertTrue(cache.getText().toString(), Double.parseDouble(cache.getText().toString().replace("KB", "")) >= 20);
        mine.findViewById(R.id.mine_ll_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        // After confirming, the size reads 0KB and the written file is gone.
        assertEquals("0KB", cache.getText().toString());
        assertFalse(new File(mApp.getCacheDir(), "preview.tmp").exists());
        // A second of wall time passes before the next tap on the same row.
        Thread.sleep(1000);
        mine.findViewById(R.id.mine_ll_clear_cache).performClick();
        // With nothing left to clear, the tap only toasts and shows no dialog.
        assertEquals("已是最佳状态", ShadowToast.getTextOfLatestToast());

        // The two arrays are parallel: tapping rows[i] must start screens[i].
        int[] rows = {R.id.mine_iv_setting, R.id.mine_ll_share, R.id.mine_ll_friend, R.id.mine_ll_about_us};
        Class<?>[] screens = {SettingActivity.class, ShareManagerActivity.class, LinkListActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    private static View mineView(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        // Fails the test when no MineFragment is among the activity's fragments.
        throw new AssertionError("no Mine tab");
    }
}
