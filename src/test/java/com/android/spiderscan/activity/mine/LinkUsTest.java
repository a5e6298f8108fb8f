/*
 * Checks that the fourth item of the main screen's top-right menu starts LinkUsActivity. On that
 * screen, the service phone text must carry a tel: link and the email text a mailto: link. link
 * uses texts to search the whole view tree for the one TextView showing the given string resource
 * and returns its single URL.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Contact us: the main screen's menu opens it, and it shows the service phone and email as links. */
public class LinkUsTest extends SignedInTest {

    @Test
    public void theMenuOpensThePhoneAndEmail() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        nextStarted(); // the notice
        main.findViewById(R.id.home_btn_right).performClick();
        ListView menu = shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.text_list_lv_list);
        // Position 3 is the fourth menu item; the same value is passed as the item id.
        menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
        Intent next = nextStarted();
        assertEquals(LinkUsActivity.class.getName(), next.getComponent().getClassName());

        LinkUsActivity linkUs = start(LinkUsActivity.class, next);
        assertEquals("联系我们", ((TextView) linkUs.findViewById(R.id.common_txt_title)).getText().toString());
        // The tel: link drops the dashes of the shown number, so a text of "12-34" must link to
        // "tel:1234".
        assertEquals("tel:" + linkUs.getString(R.string.contact_phone).replace("-", ""), link(linkUs, R.string.contact_phone));
        assertEquals("mailto:" + linkUs.getString(R.string.contact_email), link(linkUs, R.string.contact_email));
    }

    /** The link of the text that shows the given string. */
    private static String link(LinkUsActivity linkUs, int text) {
        List<TextView> found = new ArrayList<>();
        texts(linkUs.getWindow().getDecorView(), linkUs.getString(text), found);
        // Exactly one view in the window may show the string, or the test fails here.
        assertEquals(1, found.size());
        URLSpan[] urls = found.get(0).getUrls();
        // Returns null unless the text holds exactly one URL span, so zero or several links fail
        // the equality check.
        return urls.length == 1 ? urls[0].getURL() : null;
    }

    private static void texts(View view, String text, List<TextView> found) {
        // A matching TextView is collected and not searched further; view groups are searched
        // depth first, child by child.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
