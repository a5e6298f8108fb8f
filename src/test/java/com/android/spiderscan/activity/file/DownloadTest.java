/*
 * Caches a file for offline use from the File tab menu, then checks the unpacked files on disk and
 * the Offline tab's list. offlineList polls the main activity's fragments because the Offline
 * fragment's view only exists after that tab is shown.
 */
package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.main.UnlineFragment;
import com.android.spiderscan.common.base.BaseApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Caching a model for offline use: its zip is downloaded, unpacked, and listed under Offline. */
public class DownloadTest extends FilesTest {

    @Test
    public void cachesAModelAndListsItOffline() throws Exception {
        signInAndCacheUser();
        server.Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        ListView list = openFilesTab().findViewById(R.id.content_view);
        // Waits for the list to show exactly the one file added, so the menu below can find it.
        idleUntil(() -> names(list).equals(List.of("tower.rvt")));

        menu(list, "tower.rvt", R.id.file_item_pop_txt_unline_cache);
        // The toast is the only sign that the download and unpack are done, so the disk checks
        // wait for it.
        idleUntil(() -> "离线缓存已完成".equals(ShadowToast.getTextOfLatestToast()));
        BaseApplication app = BaseApplication.getInstance();
        File cache = new File(app.getAbsolutePath() + "/" + app.getFileFolder() + "/file");
        // After unpacking, the zip named by the file id is gone, and its contents sit in a folder
        // with the same id.
        assertFalse(new File(cache, tower.getId() + ".zip").exists());
        String page = new String(Files.readAllBytes(new File(cache, tower.getId() + "/index.html").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(page.contains("tower.rvt"));

        // The Offline list is on the third tab, child index 2.
        RadioGroup tabs = mMain.findViewById(R.id.main_tab_rg_menu);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        ListView offline = offlineList();
        idleUntil(() -> names(offline).equals(List.of("tower.rvt")));
        // Each offline row is a JSONObject whose unlineFolder names the folder unpacked above.
        assertEquals(tower.getId(), ((org.json.JSONObject) offline.getAdapter().getItem(0)).optString("unlineFolder"));
    }

    private ListView offlineList() throws InterruptedException {
        // The one-element array lets the lambda set the view. If several UnlineFragments have
        // views, the last one found wins.
        View[] view = new View[1];
        idleUntil(() -> {
            for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UnlineFragment && fragment.getView() != null) {
                    view[0] = fragment.getView();
                }
            }
            return view[0] != null;
        });
        return view[0].findViewById(R.id.content_view);
    }
}
