/*
 * Tests the two mark-list fragments, each attached by show() to a fresh FragmentActivity, with
 * their callbacks collected into lists. The first test stores two additions for a drawing on the
 * test server, one of kind 0 and one of kind 2. It loads each kind into
 * DrawingWebMarkRecordFragment with getDrawingInfo, then checks the rows, the restore callback,
 * and deletion through a popup and a confirmation. The second test feeds
 * DrawingWebMarkSaveFragment a serialized mark list with setData. It then checks the labels, the
 * show toggle, deletion and clearing.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.file.FilesTest;
import com.android.spiderscan.activity.model.drawing.DrawingWebMarkRecordFragment;
import com.android.spiderscan.activity.model.drawing.DrawingWebMarkSaveFragment;
import com.android.spiderscan.common.helper.JSONHelper;
import com.android.spiderscan.mvp.entity.BIMViewPortEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.Files;
import server.Models;

/**
 * The drawing's mark lists: the records saved on the server (marks and view points), and the marks
 * that the page reports. No screen of the app hosts them yet, so each runs in a bare activity.
 */
public class DrawingMarkListsTest extends FilesTest {

    /**
     * commitNow attaches the fragment synchronously, so its view and list exist when this returns.
     */
    private static ListView show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.drawing_webview_lv_list);
    }

    private static String text(ListView list, int position, int id) {
        // Rows are built through the adapter with no convertView, not read from the ListView's
        // children, so they can be read without a layout pass.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses a row and picks delete in the popup above it. */
    private static void delete(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The long-click listener is called directly with the row, using the position as the item
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        latestPopup().findViewById(R.id.popup_txt_deleted).performClick();
    }

    @Test
    public void recordsListTheDrawingsMarksAndViewsRestoreAndDeleteOne() throws Exception {
        signInAndCacheUser();
        Files.File plan = sServer.files().addFile(mPhone, "plan.dwg", "dwg", 1, 4096);
        Models models = sServer.models();
        // Kind 0 holds a named mark record with data, a viewPort, and createTime as milliseconds
        // in a string; kind 2 holds a view point whose data carries visualPosition.
        Models.Addition mark = models.addAddition(plan, 0, "{\"name\":\"记录A\",\"data\":[{\"type\":1}],"
                + "\"viewPort\":{\"zoom\":2},\"createTime\":\"1600000000000\"}");
        Models.Addition view = models.addAddition(plan, 2, "{\"name\":\"North wing\","
                + "\"data\":{\"visualPosition\":\"look-1\"},\"url\":\"\"}");

        DrawingWebMarkRecordFragment records = new DrawingWebMarkRecordFragment();
        records.setModelId(plan.getId());
        List<Object> restored = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        records.setOnMarkRecordCallbackListener(new DrawingWebMarkRecordFragment.OnMarkRecordCallbackListener() {
            @Override
            public void onClickMark(Object obj) {
                restored.add(obj);
            }

            @Override
            public void onDeletedMark(Object obj) {
                deleted.add(obj);
            }
        });
        ListView list = show(records);

        records.getDrawingInfo(0);
        // Loading is asynchronous, so the test waits until the one kind-0 record is listed.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("记录A", text(list, 0, R.id.mark_measure_record_item_txt_name));
        // The expected time uses the same pattern with the default locale and time zone, so
        // 1600000000000 ms matches on any machine.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(new Date(1600000000000L)),
                text(list, 0, R.id.mark_measure_record_item_txt_time));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A row click hands the listener a BIMViewPortEntity.DataBean whose data is the stored
        // addition's JSON.
        assertEquals(mark.getData(), ((BIMViewPortEntity.DataBean) restored.get(0)).getData());

        records.getDrawingInfo(2);
        // The list still shows the kind-0 record until the reload completes, so the wait is for
        // the first item's id to become the view point's.
        idleUntil(() -> ((BIMViewPortEntity.DataBean) list.getItemAtPosition(0)).getId().equals(view.getId()));
        assertEquals("North wing", text(list, 0, R.id.mark_measure_record_item_txt_name));
        delete(list, 0);
        // The delete goes through a confirmation, answered by confirm(null).
        confirm(null);
        idleUntil(() -> "删除记录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(view.getId(), ((BIMViewPortEntity.DataBean) deleted.get(0)).getId());
        // With its only row gone, the list hides and the no-data view shows; the server keeps only
        // the mark record.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, records.getView().findViewById(R.id.drawing_webview_ll_no_data).getVisibility());
        assertEquals(List.of(mark), models.additions(plan.getId()));
    }

    @Test
    public void pageMarksAreListedShownOrHiddenAndRemoved() throws Exception {
        signInAndCacheUser();
        DrawingWebMarkSaveFragment marks = new DrawingWebMarkSaveFragment();
        List<JSONObject> toggled = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        marks.setOnMarkCallbackListener(new DrawingWebMarkSaveFragment.OnMarkCallbackListener() {
            @Override
            public void onShowHideMark(JSONObject item) {
                toggled.add(item);
            }

            @Override
            public void onDeletedMark(Object obj) {
                deleted.add(obj);
            }
        });
        ListView list = show(marks);

        // 页面给出的序列化标注（引擎的返回值是 JSON 字符串）
        marks.setData("\"[{\\\"type\\\":4,\\\"text\\\":\\\"Crack\\\",\\\"display\\\":true},"
                + "{\\\"type\\\":1,\\\"display\\\":false}]\"");
        // Each item becomes a row: type 4 is labelled "文字" and type 1 "矩形". The number column
        // counts from 1, so position 1 shows "2".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("文字", text(list, 0, R.id.mark_measure_item_txt_name));
        assertEquals("2", text(list, 1, R.id.mark_measure_item_txt_number));
        assertEquals("矩形", text(list, 1, R.id.mark_measure_item_txt_name));

        // Row 1 has display false; its show icon reports the item with display now true.
        list.getAdapter().getView(1, null, list).findViewById(R.id.mark_measure_item_iv_show).performClick();
        assertTrue(JSONHelper.get(toggled.get(0), "display", false));
        assertEquals(1, JSONHelper.get(toggled.get(0), "type", 0));

        // No confirmation is asked here: the deleted item goes straight to the callback, and one
        // item remains.
        delete(list, 0);
        assertEquals("Crack", JSONHelper.get((JSONObject) deleted.get(0), "text", ""));
        assertEquals(1, marks.getData().size());
        marks.clearData();
        // Clearing the data hides the list.
        assertEquals(View.GONE, list.getVisibility());
    }
}
