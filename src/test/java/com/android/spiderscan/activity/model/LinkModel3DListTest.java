/*
 * Checks the linked-model tree screen opened from the 3D viewer. Models, floors and components are
 * put on the server after the viewer opens and before the page reports loaded. The helpers read
 * row names from the adapter's Node items, tap rows through performItemClick and tick a row's
 * checkbox on a freshly built row view. One test picks a floor and returns its component GUIDs to
 * the same viewer. The other expands and collapses levels, then picks a linked model, which
 * replaces the viewer.
 */
package com.android.spiderscan.activity.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.spiderscan.R;
import com.android.spiderscan.activity.model.treelist.Node;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Files;
import server.Models;

/** The models and structure of a model group as a tree, opened from the viewer. */
public class LinkModel3DListTest extends ModelViewerTest {

    /**
     * Lists every row the adapter shows now, so after each expand or collapse it gives the visible
     * tree in order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Node) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps a row: expands or collapses it. */
    private static void tap(ListView list, String name) {
        // The name must be unique among the visible rows and currently visible; otherwise indexOf
        // returns -1 and the click goes to a wrong position.
        int position = names(list).indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void check(ListView list, String name) {
        int position = names(list).indexOf(name);
        // getView with a null convertView builds a row for the position, so its checkbox can be
        // clicked without the list being laid out or scrolled.
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_tree_node_cb_check).performClick();
    }

    /** Opens the list from the viewer's right button. */
    private ShadowActivity.IntentForResult openList(Model3DWebViewActivity viewer) {
        // The returned IntentForResult carries the intent the list is started with and, later, the
        // request the result is delivered against.
        click(viewer, R.id.base_webview_btn_right);
        ShadowActivity.IntentForResult list = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(LinkModel3DListActivity.class.getName(), list.intent.getComponent().getClassName());
        return list;
    }

    @Test
    public void choosingAFloorShowsItsComponentsInTheViewer() throws Exception {
        Model3DWebViewActivity viewer = openTower();
        // The floors and components are added after the viewer opened but before loadPage, so the
        // list finds them when it queries the server.
        Models.Floor level1 = sServer.models().addFloor(mTower, "Level 1");
        Models.Component wall = sServer.models().addComponent(mTower, level1, "Wall W1", "IfcWall", Map.of());
        Models.Component slab = sServer.models().addComponent(mTower, level1, "Slab S1", "IfcSlab", Map.of());
        Models.Floor level2 = sServer.models().addFloor(mTower, "Level 2");
        sServer.models().addComponent(mTower, level2, "Beam B1", "IfcBeam", Map.of());
        loadPage();

        ShadowActivity.IntentForResult forResult = openList(viewer);
        LinkModel3DListActivity screen = start(LinkModel3DListActivity.class, forResult.intent);
        ListView tree = screen.findViewById(R.id.link_model3d_lv_list);
        // The adapter is set after an asynchronous load. At first only the root model row shows.
        idleUntil(() -> tree.getAdapter() != null && names(tree).equals(List.of("tower.rvt")));
        tap(tree, "tower.rvt");
        // Expanding the root lists its floors in the order they were added; components stay hidden
        // under the collapsed floors.
        assertEquals(List.of("tower.rvt", "Level 1", "Level 2"), names(tree));
        check(tree, "Level 1");
        screen.findViewById(R.id.link_model3d_btn_ok).performClick();
        idleUntil(screen::isFinishing);

        // the same model stays open: the viewer gets the choice back and shows just those components
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result holds the GUIDs of each component on the ticked floor, in the order added, as
        // a JSON array string. Beam B1 on Level 2 is left out.
        assertEquals(new JSONArray(List.of(wall.getGuid(), slab.getGuid())).toString(), result.getStringExtra("Guids"));
        // Records the script count, so only the scripts sent in response to the result are
        // compared.
        int sent = PageWebView.scripts().size();
        shadowOf(viewer).receiveResult(forResult.intent, Activity.RESULT_OK, result);
        idle();
        // The viewer first resets the camera, then runs showComponents on bench 7 with the same
        // GUID array.
        assertEquals(List.of(API + "['3D'].backBenchCameraView()",
                "javascript:gum.Apis.run(7, '3D', 'showComponents',[[\"" + wall.getGuid() + "\",\"" + slab.getGuid() + "\"]])"),
                PageWebView.scriptsSince(sent));
    }

    @Test
    public void listsLinkedModelsAsATreeAndOpensOne() throws Exception {
        Model3DWebViewActivity viewer = openTower();
        // A second file of the same user, linked to the tower, shows as a child model ahead of the
        // floors.
        Files.File annex = sServer.files().addFile(mPhone, "annex.rvt", "rvt", 0, 1024);
        sServer.models().link(mTower, annex);
        Models.Floor level1 = sServer.models().addFloor(mTower, "Level 1");
        sServer.models().addComponent(mTower, level1, "Door D1", "IfcDoor", Map.of());
        loadPage();

        LinkModel3DListActivity screen = start(LinkModel3DListActivity.class, openList(viewer).intent);
        ListView tree = screen.findViewById(R.id.link_model3d_lv_list);
        idleUntil(() -> tree.getAdapter() != null && names(tree).equals(List.of("tower.rvt")));
        tap(tree, "tower.rvt");
        assertEquals(List.of("tower.rvt", "annex.rvt", "Level 1"), names(tree));
        tap(tree, "Level 1");
        assertEquals(List.of("tower.rvt", "annex.rvt", "Level 1", "Door D1"), names(tree));
        // collapsing a node collapses what is under it too
        tap(tree, "tower.rvt");
        assertEquals(List.of("tower.rvt"), names(tree));
        tap(tree, "tower.rvt");
        // Expanding the root again shows Level 1 collapsed, so Door D1 does not come back.
        assertEquals(List.of("tower.rvt", "annex.rvt", "Level 1"), names(tree));

        // another model: this viewer closes and a viewer of the chosen model opens
        check(tree, "annex.rvt");
        // Clears earlier starts, so nextStarted returns the viewer launched by OK.
        shadowOf(mApp).clearNextStartedActivities();
        screen.findViewById(R.id.link_model3d_btn_ok).performClick();
        Intent opened = nextStarted();
        assertEquals(Model3DWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The new viewer gets model id 2 both as ModelIds and in the Url's modelids parameter,
        // still under the tower's model group.
        assertEquals("2", opened.getStringExtra("ModelIds"));
        assertTrue(opened.getStringExtra("Url").contains("modelGroupId=" + mTower.getModelGroupId() + "&modelids=2&"));
        // Choosing another model ends both the old viewer and the list.
        assertTrue(viewer.isFinishing());
        assertTrue(screen.isFinishing());
    }
}
