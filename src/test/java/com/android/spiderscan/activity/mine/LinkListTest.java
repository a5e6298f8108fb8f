/*
 * Tests the contacts screen against contacts added on the shared fake server. The tests cover
 * listing with masked phone numbers, adding a contact found by phone through AddLinkActivity,
 * renaming through a row's popup and a dialog, and deleting after a confirmation. account creates
 * a fresh server account for each contact, numbered from a counter seeded from the clock, so no
 * two calls in one run share a phone number. names reads the remark from each row's JSON item, row
 * builds the view for a remark, and popup returns the content of the latest popup window.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.common.helper.JSONHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The contacts: the list, adding one found by phone number, renaming one, deleting one. */
public class LinkListTest extends SignedInTest {

    /**
     * The seed is nanoTime modulo 10,000,000, so it has at most seven digits and still fits the
     * eight-digit field in account after incrementing.
     */
    private static final AtomicInteger sNext = new AtomicInteger((int) (System.nanoTime() % 10000000));

    /** A new account on the server; returns its phone number. */
    private static String account(String name) {
        // The number is "137" plus the counter zero-padded to eight digits, eleven digits in all;
        // a counter of 1234 gives 13700001234.
        String phone = String.format("137%08d", sNext.incrementAndGet());
        sServer.addAccount(phone, name, "secret1");
        return phone;
    }

    @Test
    public void listsTheContacts() throws Exception {
        signIn();
        String zhang = account("zhang");
        sServer.linkContacts().addContact(mPhone, zhang, "张三");
        sServer.linkContacts().addContact(mPhone, account("li"), "李四");
        LinkListActivity links = start(LinkListActivity.class, null);
        ListView list = links.findViewById(R.id.content_view);
        // The remarks must come back in the order the contacts were added.
        idleUntil(() -> names(list).equals(Arrays.asList("张三", "李四")));

        View row = row(list, "张三");
        assertEquals("张三", ((TextView) row.findViewById(R.id.link_list_txt_name)).getText().toString());
        // The row masks the middle of the number: the first three digits, four stars, then the
        // digits from index 7 on, so 13700001234 shows as 137****1234.
        assertEquals(zhang.substring(0, 3) + "****" + zhang.substring(7),
                ((TextView) row.findViewById(R.id.link_list_txt_phone)).getText().toString());
    }

    @Test
    public void addsAContactFoundByPhone() throws Exception {
        signIn();
        String wang = account("wang");
        // A controller is used instead of start so the list screen can be paused while adding and
        // resumed afterwards, as when returning from another screen.
        ActivityController<LinkListActivity> controller = Robolectric.buildActivity(LinkListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.content_view);
        controller.get().findViewById(R.id.common_btn_right_two).performClick();
        Intent next = nextStarted();
        assertEquals(AddLinkActivity.class.getName(), next.getComponent().getClassName());
        // The list screen is paused here so that resume at the end plays the return from
        // AddLinkActivity.
        controller.pause();

        AddLinkActivity add = start(AddLinkActivity.class, next);
        EditText phone = add.findViewById(R.id.add_link_et_phone);
        // No account on the server has this number, so the search must report that no user was
        // found.
        phone.setText("10000000000");
        add.findViewById(R.id.add_link_btn_search).performClick();
        idleUntil(() -> "未找到该用户".equals(ShadowToast.getTextOfLatestToast()));

        // A second of wall time passes before the same search button is tapped again.
        Thread.sleep(1000);
        phone.setText(wang);
        add.findViewById(R.id.add_link_btn_search).performClick();
        idleUntil(() -> add.findViewById(R.id.add_link_ll_user).getVisibility() == View.VISIBLE);
        assertEquals("wang", ((TextView) add.findViewById(R.id.add_link_txt_name)).getText().toString());
        add.findViewById(R.id.add_link_btn_add).performClick();
        // The add screen finishes itself once the contact is added, and the success toast is
        // checked after that.
        idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The remark stored on the server is the account's name, "wang".
        assertEquals(Arrays.asList("wang"), sServer.linkContacts().contactNames(mPhone));

        controller.resume();
        // The new contact appears in the list only once the list screen has resumed.
        idleUntil(() -> names(list).equals(Arrays.asList("wang")));
    }

    @Test
    public void renamesAContact() throws Exception {
        signIn();
        sServer.linkContacts().addContact(mPhone, account("zhao"), "赵六");
        LinkListActivity links = start(LinkListActivity.class, null);
        ListView list = links.findViewById(R.id.content_view);
        idleUntil(() -> names(list).equals(Arrays.asList("赵六")));

        row(list, "赵六").findViewById(R.id.link_list_iv_more).performClick();
        popup().findViewById(R.id.link_pop_txt_update).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The rename dialog opens with the current remark already filled in.
        EditText name = dialog.findViewById(R.id.model3d_new_view_dialog_et_name);
        assertEquals("赵六", name.getText().toString());
        name.setText("老赵");
        dialog.findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list shows the new name as soon as the success toast appears, with no further wait.
        assertEquals(Arrays.asList("老赵"), names(list));
        assertEquals(Arrays.asList("老赵"), sServer.linkContacts().contactNames(mPhone));
    }

    @Test
    public void deletesAContact() throws Exception {
        signIn();
        sServer.linkContacts().addContact(mPhone, account("sun"), "孙七");
        sServer.linkContacts().addContact(mPhone, account("zhou"), "周八");
        LinkListActivity links = start(LinkListActivity.class, null);
        ListView list = links.findViewById(R.id.content_view);
        idleUntil(() -> names(list).size() == 2);

        row(list, "孙七").findViewById(R.id.link_list_iv_more).performClick();
        popup().findViewById(R.id.link_pop_txt_deleted).performClick();
        // The delete needs confirming through the alert dialog before anything is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        idleUntil(() -> names(list).equals(Arrays.asList("周八")));
        assertEquals(Arrays.asList("周八"), sServer.linkContacts().contactNames(mPhone));
    }

    /** The remark names of the rows the list shows, top down. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof JSONObject) {
                names.add(JSONHelper.get((JSONObject) item, "contactsUserName", ""));
            }
        }
        return names;
    }

    private static View row(ListView list, String name) {
        // The index of the first row with that remark is used to build a fresh row view, passing
        // no view to reuse.
        return list.getAdapter().getView(names(list).indexOf(name), null, list);
    }

    private View popup() {
        return shadowOf(mApp).getLatestPopupWindow().getContentView();
    }
}
