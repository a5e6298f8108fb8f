/*
 * Tests the offline tab of the main screen against models written straight into device storage and
 * into the saved offline list, the way a download leaves them. Each test signs in and caches a
 * tower and a plan through cache. It then opens the tab through openOfflineTab, acts on the list,
 * and checks what savedOffline reads back for the signed-in user. The first test covers listing,
 * opening a row into WebViewActivity with the model's id as its folder, and deleting. The second
 * deletes while a format filter is picked and checks that the other model stays saved.
 */
package com.android.spiderscan.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.file.FilesTest;
import com.android.spiderscan.activity.helper.FileToolsHelper;
import com.android.spiderscan.activity.mine.WebViewActivity;
import com.android.spiderscan.common.base.BaseApplication;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.common.models.DBModel;
import com.android.spiderscan.mvp.entity.UserInfoEntity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The offline tab: the models cached on the device, opening one, deleting one. */
public class UnlineTest extends FilesTest {

    /** Lays a cached model down as a download leaves it: its unpacked page and its row in the saved list. */
    private void cache(server.Files.File model) throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        // The folder is named after the model's id, which is the same value the viewer later
        // receives as "UnlineFolder".
        File folder = new File(app.getAbsolutePath() + "/" + app.getFileFolder() + "/file/" + model.getId());
        // Files.write does not create parent folders and throws if they are missing, so the whole
        // path is made first.
        folder.mkdirs();
        // The page body holds only the model's name.
        Files.write(new File(folder, "index.html").toPath(),
                ("<html><body>" + model.getName() + "</body></html>").getBytes(StandardCharsets.UTF_8));
        // The server entity goes through Gson to JSON text and then to a JSONObject, and it is
        // stored under the model's id.
        FileToolsHelper.saveUnlineFileData(mApp, new JSONObject(new Gson().toJson(model)), model.getId());
    }

    /** Signs in and caches a model, tower.rvt, and a drawing, plan.dwg, in that order. */
    private server.Files.File[] signInWithATowerAndAPlanCached() throws Exception {
        signInAndCacheUser();
        server.Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        server.Files.File plan = sServer.files().addFile(mPhone, "plan.dwg", "dwg", 1, 1024);
        cache(tower);
        cache(plan);
        return new server.Files.File[] {tower, plan};
    }

    @Test
    public void listsOpensAndDeletesCachedModels() throws Exception {
        server.Files.File[] models = signInWithATowerAndAPlanCached();
        server.Files.File tower = models[0];
        server.Files.File plan = models[1];

        ListView list = openOfflineTab().findViewById(R.id.content_view);
        // Rows arrive asynchronously, so the test waits for both before asserting. containsAll
        // then checks the names without fixing their order.
        idleUntil(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(List.of("tower.rvt", "plan.dwg")));

        open(list, "tower.rvt");
        Intent viewer = nextStarted();
        assertEquals(WebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The folder extra must equal the id that cache used as the folder name.
        assertEquals(tower.getId(), viewer.getStringExtra("UnlineFolder"));
        assertTrue(viewer.getBooleanExtra("IsShowUnline", false));

        menu(list, "plan.dwg", R.id.file_item_pop_txt_deleted);
        confirm(null);
        // The list is checked right after confirming, with no wait, so the row must be gone at
        // once.
        assertEquals(List.of("tower.rvt"), names(list));
        // savedOffline returns one string, so the id checks below are substring checks.
        String saved = savedOffline();
        assertTrue(saved.contains(tower.getId()));
        assertFalse(saved.contains(plan.getId()));
    }

    @Test
    public void deletingUnderAFormatFilterKeepsTheHiddenModels() throws Exception {
        server.Files.File[] models = signInWithATowerAndAPlanCached();
        server.Files.File tower = models[0];
        server.Files.File plan = models[1];
        View page = openOfflineTab();
        ListView list = page.findViewById(R.id.content_view);
        idleUntil(() -> names(list).size() == 2);

        // With the header's format filter set to "二维图纸", the list may no longer show tower.rvt
        // when plan.dwg is deleted.
        pick(page.findViewById(R.id.file_selector_header_txt_all), "二维图纸");
        menu(list, "plan.dwg", R.id.file_item_pop_txt_deleted);
        confirm(null);
        String saved = savedOffline();
        // Deleting a model while the list is filtered must leave the model outside the filter in
        // the saved list.
        assertTrue(saved.contains(tower.getId()));
        assertFalse(saved.contains(plan.getId()));
    }

    /** Opens the main screen's offline tab and returns its page. */
    private View openOfflineTab() throws Exception {
        // The activity is kept in mMain so the fragment search below can read its fragment
        // manager.
        mMain = start(MainActivity.class, null);
        RadioGroup tabs = mMain.findViewById(R.id.main_tab_rg_menu);
        ((RadioButton) tabs.getChildAt(2)).performClick();
        // A one-element array gives the lambda something it can write to, since captured locals
        // must be effectively final.
        View[] page = new View[1];
        // The tab's fragment and its view appear only after the click is processed. The check
        // passes once an UnlineFragment has a non-null view.
        idleUntil(() -> {
            for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof UnlineFragment && fragment.getView() != null) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The offline list as the app keeps it for the signed-in user. */
    private String savedOffline() {
        // A user must have been cached under "UserInfoEntity" in shared preferences;
        // signInAndCacheUser does this before any call here.
        String userId = ((UserInfoEntity) SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class))
                .getItem().getUserId();
        // The key is the user id followed by "unline", and its Description field holds the saved
        // list as text.
        return DBModel.get(userId + "unline").Description;
    }
}
