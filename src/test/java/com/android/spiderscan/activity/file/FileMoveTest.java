package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.android.spiderscan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Files;

/** Moving a file: out of its folder, into a folder, from one folder into another. */
public class FileMoveTest extends FilesTest {

    /** The move picker that a folder's screen opens for one of its files. */
    private Intent pickerFromFolder(Files.Sort folder, String file) throws Exception {
        FileSortListActivity screen = start(FileSortListActivity.class,
                new Intent().putExtra("Id", folder.getId()).putExtra("Title", folder.getName()));
        ListView list = screen.findViewById(R.id.content_view);
        idleUntil(() -> names(list).contains(file));
        menu(list, file, R.id.file_item_pop_txt_move);
        return nextStarted();
    }

    /** In the picker, goes down into the folder named target (none: stays at the top) and moves there. */
    private void moveWith(Intent picker, String target) throws Exception {
        FileMoveListActivity top = start(FileMoveListActivity.class, picker);
        FileMoveListActivity here = top;
        if (target != null) {
            ListView folders = top.findViewById(R.id.file_move_lv_list);
            idleUntil(() -> names(folders).contains(target));
            open(folders, target);
            here = start(FileMoveListActivity.class, nextStarted());
        }
        ShadowToast.reset();
        here.findViewById(R.id.file_move_txt_move).performClick();
        idleUntil(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top.isFinishing() && here.isFinishing());
    }

    @Test
    public void movesAFileOutOfAFolderIntoOneAndOnToAnother() throws Exception {
        signInAndCacheUser();
        Files files = sServer.files();
        Files.Sort plans = files.addSort(mPhone, "Plans", "");
        Files.Sort archive = files.addSort(mPhone, "Archive", "");
        Files.File drawing = files.addFile(mPhone, "floor.dwg", "dwg", 1, 10);
        files.putInSort(drawing, plans);

        moveWith(pickerFromFolder(plans, "floor.dwg"), null);
        assertEquals("", files.sortOf(drawing));

        // As the File tab's menu opens the picker for a file in no folder
        Intent fromTop = new Intent().putExtra("Id", drawing.getId()).putExtra("ParentId", "")
                .putExtra("SortId", "").putExtra("Title", "floor.dwg").putExtra("ParentTitle", "")
                .putExtra("IsFolder", false).putExtra("IsHasSort", false);
        ListView topFolders = start(FileMoveListActivity.class, fromTop).findViewById(R.id.file_move_lv_list);
        idleUntil(() -> names(topFolders).equals(List.of("Plans", "Archive")));
        moveWith(fromTop, "Archive");
        assertEquals(archive.getId(), files.sortOf(drawing));

        moveWith(pickerFromFolder(archive, "floor.dwg"), "Plans");
        assertEquals(plans.getId(), files.sortOf(drawing));
    }
}
