/*
 * Tests the share manager reached from Mine's share row. Two shares made on the server are listed
 * newest first, and a third appears after a simulated pull-to-refresh. Tapping that row starts
 * ShareFileInfoActivity with the share's JSON, and the details screen's link ends in the share's
 * hash. shownList, names and open are public static helpers that take the list or screen as an
 * argument and hold no state of their own.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.share.ShareFileInfoActivity;
import com.android.spiderscan.activity.share.ShareTabNewFragment;
import com.android.spiderscan.common.helper.JSONHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.Files;
import server.Shares;

/** The share list: reached from Mine, newest first, refreshed by a pull, a row opens the share's details. */
public class ShareManagerTest extends SignedInTest {

    /** The list of the share tab shown now, once its rows have come. */
    public static ListView shownList(ShareManagerActivity manager) throws InterruptedException {
        // A one-element array lets the polling lambda hand the found page back.
        View[] page = new View[1];
        // The tab fragment may sit either inside another fragment or at the top level, so both are
        // searched. Only a visible one counts, and a later match replaces an earlier one.
        idleUntil(() -> {
            for (Fragment fragment : manager.getSupportFragmentManager().getFragments()) {
                for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                    if (tab instanceof ShareTabNewFragment && tab.isVisible()) {
                        page[0] = tab.getView();
                    }
                }
                if (fragment instanceof ShareTabNewFragment && fragment.isVisible()) {
                    page[0] = fragment.getView();
                }
            }
            return page[0] != null;
        });
        return page[0].findViewById(R.id.content_view);
    }

    /** The shared names that the list's rows show, top down. */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JSONObject) {
                // The row view is built so that names returns what the row actually displays
                // rather than a JSON field.
                View row = list.getAdapter().getView(i, null, list);
                names.add(((TextView) row.findViewById(R.id.share_item_txt_name)).getText().toString());
            }
        }
        return names;
    }

    /** Taps the row that shows name. */
    public static void open(ListView list, String name) {
        int position = names(list).indexOf(name);
        // The item id passed is the position itself.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Pulls the list down and lets go, as a finger does. */
    private static void pullDown(View layout) {
        long now = SystemClock.uptimeMillis();
        // The finger goes down at x 100, y 10, and the timestamp of each event below is offset
        // from now by its y in milliseconds.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go from y 60 in steps of 50, 23 events in all, the last at y 1160.
        for (int y = 60; y <= 1200; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The finger lifts at y 1200, 1300 ms after going down, which ends the pull.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 100, 1200, 0));
    }

    @Test
    public void listsRefreshesAndOpensShares() throws Exception {
        signInAndCacheUser();
        Files.File tower = sServer.files().addFile(mPhone, "tower.rvt", "rvt", 0, 2048);
        // A folder, not a file, so the list shows one share of each kind.
        Files.Sort plans = sServer.files().addSort(mPhone, "plans", "");
        sServer.shares().addShare(mPhone, tower.getId(), "0");
        sServer.shares().addShare(mPhone, plans.getId(), "2");

        MainActivity main = start(MainActivity.class, null);
        RadioGroup tabs = main.findViewById(R.id.main_tab_rg_menu);
        ((RadioButton) tabs.getChildAt(3)).performClick();
        // The share row exists only after the Mine tab has loaded, so the test waits until it is
        // shown.
        idleUntil(() -> main.findViewById(R.id.mine_ll_share) != null && main.findViewById(R.id.mine_ll_share).isShown());
        main.findViewById(R.id.mine_ll_share).performClick();
        Intent opened;
        // Other activity starts may be queued before this one, such as the one the main screen
        // makes at start; they are skipped until ShareManagerActivity comes up.
        do {
            opened = nextStarted();
        } while (!ShareManagerActivity.class.getName().equals(opened.getComponent().getClassName()));

        ShareManagerActivity manager = start(ShareManagerActivity.class, opened);
        ListView list = shownList(manager);
        idleUntil(() -> names(list).size() == 2);
        // plans was shared after tower.rvt, so newest-first puts it on top.
        assertEquals(List.of("plans", "tower.rvt"), names(list));

        Files.File bridge = sServer.files().addFile(mPhone, "bridge.dwg", "dwg", 1, 4096);
        // This share is made after the list has loaded, so only a refresh can bring it in.
        Shares.Share shared = sServer.shares().addShare(mPhone, bridge.getId(), "0");
        pullDown(manager.findViewById(R.id.refresh_view));
        idleUntil(() -> names(list).size() == 3);
        assertEquals(List.of("bridge.dwg", "plans", "tower.rvt"), names(list));

        open(list, "bridge.dwg");
        Intent details = nextStarted();
        assertEquals(ShareFileInfoActivity.class.getName(), details.getComponent().getClassName());
        // The "Json" extra is parsed, and its "id" must be the share's id.
        assertEquals(shared.getId(), JSONHelper.get(JSONHelper.getStringToJson(details.getStringExtra("Json")), "id", ""));
        ShareFileInfoActivity info = start(ShareFileInfoActivity.class, details);
        String link = ((TextView) info.findViewById(R.id.share_file_detail_txt_link)).getText().toString();
        // The link must end with the share-view path and the share's hash.
        assertEquals(true, link.endsWith("/mobile/view/share?hash=" + shared.getHash()));
        assertEquals("bridge.dwg", ((TextView) info.findViewById(R.id.share_file_detail_txt_name)).getText().toString());
    }
}
