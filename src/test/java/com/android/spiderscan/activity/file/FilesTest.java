package com.android.spiderscan.activity.file;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.mvp.entity.PopupImageBean;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests on the cloud files screens: the rows of a list, a row's more menu, the app's
 * input and confirm dialogs.
 */
public abstract class FilesTest extends SignedInTest {

    protected MainActivity mMain;

    /** Opens the main screen's File tab and returns its "all files" page. */
    protected View openFilesTab() throws Exception {
        mMain = start(MainActivity.class, null);
        RadioGroup tabs = mMain.findViewById(R.id.main_tab_rg_menu);
        ((RadioButton) tabs.getChildAt(1)).performClick();
        Fragment[] page = new Fragment[1];
        idleUntil(() -> (page[0] = visiblePage()) != null && page[0].getView() != null);
        return page[0].getView();
    }

    /** The page of the File tab shown now. */
    protected Fragment visiblePage() {
        for (Fragment fragment : mMain.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FileTabFragment && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /** The names of the rows a list shows, top down. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JSONObject) {
                names.add(JSONHelper.get((JSONObject) item, "name", ""));
            }
        }
        return names;
    }

    /** Clicks the more button of the row named name, and then the menu entry with the given id. */
    protected static void menu(ListView list, String name, int entryId) {
        int position = names(list).indexOf(name);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.file_item_iv_more).performClick();
        View menu = latestPopup();
        menu.findViewById(entryId).performClick();
    }

    /** Opens a header's dropdown and picks an entry (its rows drop taps closer than 900 ms). */
    protected static void pick(View header, String entry) throws InterruptedException {
        Thread.sleep(900);
        header.performClick();
        ListView entries = latestPopup().findViewById(R.id.text_list_lv_list);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (((PopupImageBean) entries.getAdapter().getItem(i)).getName().equals(entry)) {
                entries.performItemClick(null, i, i);
            }
        }
    }

    /** The content of the popup window shown last. */
    protected static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks a list's row as a tap does. */
    protected static void open(ListView list, String name) {
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Types text into the shown dialog's input (when given) and presses its OK button. */
    protected static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (text != null) {
            EditText input = dialog.findViewById(R.id.model3d_new_view_dialog_et_name);
            input.setText(text);
        }
        dialog.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
    }
}
