/*
 * Opens the tower model in the viewer and adds a floor and a column with two properties on the
 * test server. The test then plays the page reporting a pick, by calling getComponentInfo with the
 * column's GUID. The popup's info entry starts ComponentActivity, whose rows are checked in
 * property order. Tapping a value opens a dialog with its full text.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.spiderscan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.Models;

/** A component picked in the viewer: its properties from the server. */
public class ComponentTest extends ModelViewerTest {

    /**
     * Reads the text of the view with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePickedComponentsProperties() throws Exception {
        Model3DWebViewActivity viewer = openTower();
        Models.Floor level1 = sServer.models().addFloor(mTower, "Level 1");
        // LinkedHashMap keeps insertion order, which the row asserts below rely on: Material
        // first, Height second.
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("Material", "Concrete C30");
        properties.put("Height", "3200 mm");
        Models.Component column = sServer.models().addComponent(mTower, level1, "Column C1", "IfcColumn", properties);
        SpiderBimModel3D page = loadPage();

        page.getComponentInfo(column.getGuid());
        // idle() lets the app handle the pick and show the popup.
        idle();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.base_webview_ll_popup).getVisibility());
        click(viewer, R.id.base_webview_txt_info);
        Intent info = nextStarted();
        assertEquals(ComponentActivity.class.getName(), info.getComponent().getClassName());
        // Opening the info hides the popup again.
        assertEquals(View.GONE, viewer.findViewById(R.id.base_webview_ll_popup).getVisibility());

        ComponentActivity screen = start(ComponentActivity.class, info);
        LinearLayout list = screen.findViewById(R.id.component_ll_list);
        // The rows arrive after a server request, so the test waits until both are added.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Material", text(list.getChildAt(0), R.id.component_item_txt_name));
        assertEquals("Concrete C30", text(list.getChildAt(0), R.id.component_item_txt_desc));
        assertEquals("Height", text(list.getChildAt(1), R.id.component_item_txt_name));
        assertEquals("3200 mm", text(list.getChildAt(1), R.id.component_item_txt_desc));

        list.getChildAt(0).findViewById(R.id.component_item_txt_desc).performClick();
        assertEquals("Concrete C30", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.custom_text_alert_dialog_txt_text)).getText().toString());
    }
}
