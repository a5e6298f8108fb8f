/*
 * Drives the File tab of the main screen against folders, files and link models added on the test
 * server for the signed-in user. Lists load from the server, so the tests wait for them. The
 * filter, sort and search checks assert at once, so they act on the list already loaded. Later
 * steps in each test rely on the list the earlier steps left behind.
 */
package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.model.Model3DWebViewActivity;
import com.android.spiderscan.common.view.pull.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Files;

/** The File tab: the user's folders and files, refresh, filters, new folder, rename, delete. */
public class FileTabTest extends FilesTest {

    @Test
    public void listsFoldersAndFilesRefreshesAndFilters() throws Exception {
        signInAndCacheUser();
        Files files = sServer.files();
        Files.Sort plans = files.addSort(mPhone, "Plans", "");
        files.addFile(mPhone, "tower.rvt", "rvt", 0, 3000);
        files.addFile(mPhone, "floor.dwg", "dwg", 1, 1000);
        // This file is in a folder, so it is not shown on the top level.
        files.putInSort(files.addFile(mPhone, "inside.dwg", "dwg", 1, 10), plans);

        View page = openFilesTab();
        ListView list = page.findViewById(R.id.content_view);
        // Folders come first, then files in the order they were added.
        idleUntil(() -> names(list).equals(List.of("Plans", "tower.rvt", "floor.dwg")));

        files.addFile(mPhone, "bridge.ifc", "ifc", 0, 2000);
        ((PullToRefreshLayout) page.findViewById(R.id.refresh_view)).autoRefresh();
        idleUntil(() -> names(list).equals(List.of("Plans", "tower.rvt", "floor.dwg", "bridge.ifc")));

        pick(page.findViewById(R.id.file_selector_header_txt_all), "二维图纸");
        // This type filter leaves only the dwg file and drops the Plans folder too.
        assertEquals(List.of("floor.dwg"), names(list));
        pick(page.findViewById(R.id.file_selector_header_txt_all), "全部格式");
        pick(page.findViewById(R.id.file_selector_header_txt_time), "大小");
        // Sorted by size, largest first (3000, 2000, 1000), with the folder last.
        assertEquals(List.of("tower.rvt", "bridge.ifc", "floor.dwg", "Plans"), names(list));
        page.findViewById(R.id.file_selector_header_iv_filter).performClick();
        // The filter icon reverses the current order.
        assertEquals(List.of("Plans", "floor.dwg", "bridge.ifc", "tower.rvt"), names(list));

        page.findViewById(R.id.file_selector_header_iv_search).performClick();
        EditText search = page.findViewById(R.id.file_selector_header_edit_search);
        search.setText("TOW");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search ignores case, so TOW finds tower.rvt.
        assertEquals(List.of("tower.rvt"), names(list));
        search.setText(".");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A dot matches every file name here but not the folder, and the order reversed above
        // still holds.
        assertEquals(List.of("floor.dwg", "bridge.ifc", "tower.rvt"), names(list));
    }

    @Test
    public void makesRenamesAndDeletesFoldersAndDeletesFiles() throws Exception {
        signInAndCacheUser();
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 3000);
        View page = openFilesTab();
        ListView list = page.findViewById(R.id.content_view);
        idleUntil(() -> names(list).equals(List.of("tower.rvt")));

        // The main screen's second right button starts a new folder.
        mMain.findViewById(R.id.common_btn_right_two).performClick();
        confirm("  ");
        // Blank names are refused before any request, so the toast is checked at once.
        assertEquals("文件夹名不能为空", ShadowToast.getTextOfLatestToast());
        confirm("Drawings");
        idleUntil(() -> "新建文件夹成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> names(list).equals(List.of("Drawings", "tower.rvt")));

        menu(list, "Drawings", R.id.file_item_pop_txt_info);
        confirm("Sections");
        idleUntil(() -> names(list).equals(List.of("Sections", "tower.rvt")));

        menu(list, "Sections", R.id.file_item_pop_txt_deleted);
        confirm(null);
        idleUntil(() -> names(list).equals(List.of("tower.rvt")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        menu(list, "tower.rvt", R.id.file_item_pop_txt_deleted);
        confirm(null);
        idleUntil(() -> names(list).isEmpty());
        // The deletion reached the server: its record for the id is gone.
        assertNull(sServer.files().file(tower.getId()));
    }

    @Test
    public void listsAndOpensLinkModels() throws Exception {
        signInAndCacheUser();
        sServer.files().addLink(mPhone, "Site link");
        View all = openFilesTab();
        ((RadioButton) mMain.findViewById(R.id.file_tab_rb_3)).performClick();
        ListView[] links = new ListView[1];
        // Waits until the visible page is no longer the all-files page and its list shows the
        // link. links[0] is set inside the condition each time it is checked.
        idleUntil(() -> visiblePage().getView() != all
                && names(links[0] = visiblePage().getView().findViewById(R.id.content_view)).equals(List.of("Site link")));

        // Clears the screens started earlier, so nextStarted returns the viewer.
        shadowOf(mApp).clearNextStartedActivities();
        open(links[0], "Site link");
        Intent viewer = nextStarted();
        assertEquals(Model3DWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is told it is opening a link model.
        assertTrue(viewer.getBooleanExtra("IsLink", false));
    }
}
