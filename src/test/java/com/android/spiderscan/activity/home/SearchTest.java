/*
 * Drives SearchActivity against the test server's file store. Each test seeds files, and a link,
 * for the signed-in phone, then searches by keyword and checks the result list, the no-data view
 * and the keyword history. The history is also checked after a new start of the screen, and again
 * after it is cleared. Results arrive asynchronously, so each check waits with idleUntil until the
 * list or view settles. Searches typed through the button go through the private search helper,
 * which spaces the taps apart.
 */
package com.android.spiderscan.activity.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.mvp.entity.SearchEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Searching the user's files and links, the search history and clearing it. */
public class SearchTest extends SignedInTest {

    @Test
    public void searchesKeepsTheHistoryAndClearsIt() throws Exception {
        signInAndCacheUser();
        sServer.files().addFile(mPhone, "桥梁模型", "rvt", 0, 1024);
        sServer.files().addFile(mPhone, "隧道图纸", "dwg", 1, 1024);
        sServer.files().addLink(mPhone, "桥梁外链");
        SearchActivity search = start(SearchActivity.class, null);
        EditText edit = search.findViewById(R.id.search_edit_search);
        ListView results = search.findViewById(R.id.search_listview);
        ViewGroup history = search.findViewById(R.id.search_mtvg_word);

        // With the field still empty, the search key is refused with a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        search(search, "桥梁");
        // The model and the link both contain the keyword and the drawing does not, so there are
        // two rows: the file first, then the link, as the casts below expect.
        idleUntil(() -> results.getCount() == 2);
        assertEquals("桥梁模型", ((SearchEntity.DataBean.FileViewModelsBean) results.getItemAtPosition(0)).getName());
        assertEquals("桥梁外链", ((SearchEntity.DataBean.LinksViewModelsBean) results.getItemAtPosition(1)).getName());
        // The keyword that was just searched becomes the first history chip.
        assertEquals("桥梁", ((TextView) history.getChildAt(0)).getText().toString());
        search(search, "没有的");
        idleUntil(() -> search.findViewById(R.id.search_rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());

        // A fresh SearchActivity reloads the history. Both keywords are kept, including the one
        // that found nothing, hence the count of 2.
        SearchActivity again = start(SearchActivity.class, null);
        ViewGroup kept = again.findViewById(R.id.search_mtvg_word);
        assertEquals(2, kept.getChildCount());
        // Chip 0 is the first keyword searched. Tapping it copies the keyword back into the search
        // field.
        kept.getChildAt(0).performClick();
        assertEquals("桥梁", ((TextView) again.findViewById(R.id.search_edit_search)).getText().toString());

        // Clearing asks for confirmation, and the OK button of the latest dialog carries it out.
        // Afterwards the shown chips are gone and, as the third start shows, so is the stored
        // history.
        again.findViewById(R.id.search_txt_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        assertEquals(0, kept.getChildCount());
        assertEquals(0, start(SearchActivity.class, null).<ViewGroup>findViewById(R.id.search_mtvg_word).getChildCount());
    }

    /**
     * Takes the editor-action route instead of the button. Only the model matches, so one row is
     * expected.
     */
    @Test
    public void theKeyboardsSearchKeySearches() throws Exception {
        signInAndCacheUser();
        sServer.files().addFile(mPhone, "桥梁模型", "rvt", 0, 1024);
        SearchActivity search = start(SearchActivity.class, null);
        EditText edit = search.findViewById(R.id.search_edit_search);
        ListView results = search.findViewById(R.id.search_listview);

        edit.setText("桥梁");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getCount() == 1);
        assertEquals("桥梁模型", ((SearchEntity.DataBean.FileViewModelsBean) results.getItemAtPosition(0)).getName());
    }

    /** Types the keyword and taps the search button (a second apart, as the button takes one tap a moment). */
    private static void search(SearchActivity search, String keyword) throws InterruptedException {
        Thread.sleep(1000);
        ((EditText) search.findViewById(R.id.search_edit_search)).setText(keyword);
        search.findViewById(R.id.search_btn_right).performClick();
    }
}
