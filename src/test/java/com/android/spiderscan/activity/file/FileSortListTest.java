/*
 * Opens FileSortListActivity for one Sort that holds a subfolder and a file, then creates, renames
 * and deletes inside it and opens the subfolder. loose.rvt lies outside the Sort, so it never
 * appears in this list.
 */
package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;

import org.junit.Test;

import java.util.List;

import server.Files;

/** A folder's screen: what is in it, a new folder in it, rename and delete inside, a subfolder. */
public class FileSortListTest extends FilesTest {

    @Test
    public void listsAFolderAndActsInsideIt() throws Exception {
        signInAndCacheUser();
        Files files = sServer.files();
        Files.Sort plans = files.addSort(mPhone, "Plans", "");
        Files.Sort old = files.addSort(mPhone, "Old", plans.getId());
        files.putInSort(files.addFile(mPhone, "inside.dwg", "dwg", 1, 10), plans);
        files.addFile(mPhone, "loose.rvt", "rvt", 0, 10);

        FileSortListActivity folder = start(FileSortListActivity.class,
                new Intent().putExtra("Id", plans.getId()).putExtra("Title", "Plans"));
        assertEquals("Plans", ((TextView) folder.findViewById(R.id.common_txt_title)).getText().toString());
        ListView list = folder.findViewById(R.id.content_view);
        // Subfolders come before files in the list.
        idleUntil(() -> names(list).equals(List.of("Old", "inside.dwg")));

        folder.findViewById(R.id.common_btn_right).performClick();
        // The new folder goes after Old but before the file.
        confirm("New");
        idleUntil(() -> names(list).equals(List.of("Old", "New", "inside.dwg")));

        menu(list, "New", R.id.file_item_pop_txt_info);
        confirm("Newer");
        idleUntil(() -> names(list).equals(List.of("Old", "Newer", "inside.dwg")));

        menu(list, "inside.dwg", R.id.file_item_pop_txt_deleted);
        // Passing null confirms the delete dialog without typing a name.
        confirm(null);
        idleUntil(() -> names(list).equals(List.of("Old", "Newer")));

        open(list, "Old");
        // Opening a subfolder starts the same activity with the subfolder's id.
        Intent sub = nextStarted();
        assertEquals(FileSortListActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(old.getId(), sub.getStringExtra("Id"));
    }
}
