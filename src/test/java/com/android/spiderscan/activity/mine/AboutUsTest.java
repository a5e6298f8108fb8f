/*
 * Checks that the About screen shows the app's label, read from the package manager, together with
 * its version. It also checks that tapping the agreement starts ProtocolActivity, whose text
 * contains that same label.
 */
package com.android.spiderscan.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.AppTest;
import com.android.spiderscan.activity.setting.ProtocolActivity;

import org.junit.Test;

/** About us: the app's name and version, and the user agreement it opens. */
public class AboutUsTest extends AppTest {

    @Test
    public void showsTheNameAndVersionAndOpensTheAgreement() throws Exception {
        AboutUsActivity about = start(AboutUsActivity.class, null);
        // Reading the label from the package manager keeps the check true for whatever label the
        // app resources define.
        String name = mApp.getApplicationInfo().loadLabel(mApp.getPackageManager()).toString();
        assertEquals(name, ((TextView) about.findViewById(R.id.about_us_txt_name)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.about_us_txt_version)).getText().toString());

        about.findViewById(R.id.about_us_txt_protocol).performClick();
        // The captured intent is used to start the screen, so ProtocolActivity runs with the
        // extras About us gave it.
        ProtocolActivity protocol = start(ProtocolActivity.class, nextStarted());
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.common_txt_title)).getText().toString());
        assertTrue(((TextView) protocol.findViewById(R.id.protocol_txt_text)).getText().toString().contains(name));
    }
}
