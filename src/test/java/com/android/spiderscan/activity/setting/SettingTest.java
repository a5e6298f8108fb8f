/*
 * Tests SettingActivity and the screens it opens, for the signed-in test user on the test server.
 * Edit screens are started from the intent Settings launched, and their result is handed back by
 * hand through receiveResult, because Robolectric does not deliver results between activities
 * itself. The photo test plays both the gallery and the crop app by answering each started intent.
 * Each test then checks the shown text, the toast and the server's user record.
 */
package com.android.spiderscan.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.spiderscan.R;
import com.android.spiderscan.SignedInTest;
import com.android.spiderscan.activity.login.LoginActivity;
import com.android.spiderscan.activity.main.MainActivity;
import com.android.spiderscan.activity.mine.UpdateInfoActivity;
import com.android.spiderscan.activity.mine.UpdatePhoneNumberActivity;
import com.android.spiderscan.common.helper.SharedPrefHelper;
import com.android.spiderscan.mvp.entity.UserInfoEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;

/** Settings: photo, nickname, e-mail, phone number, bound accounts and signing out. */
public class SettingTest extends SignedInTest {

    @Test
    public void editsTheNicknameAndTheEmail() throws Exception {
        signInAndCacheUser();
        SettingActivity setting = start(SettingActivity.class, null);
        TextView nickname = setting.findViewById(R.id.mine_txt_nickname);
        // The default nickname is "user" plus mPhone from index 7 on; for an 11-digit number such
        // as 13812345678 that gives "user5678".
        assertEquals("user" + mPhone.substring(7), nickname.getText().toString());
        // The number is masked as its first three digits, four stars and the rest from index 7,
        // which gives "138****5678" for the example above.
        assertEquals(mPhone.substring(0, 3) + "****" + mPhone.substring(7),
                ((TextView) setting.findViewById(R.id.mine_txt_phone_number)).getText().toString());

        setting.findViewById(R.id.mine_ll_nickname).performClick();
        Intent request = nextStarted();
        // The intent Settings started is reused to start the edit screen, so receiveResult later
        // matches its request.
        UpdateInfoActivity edit = start(UpdateInfoActivity.class, request);
        EditText text = edit.findViewById(R.id.update_info_et_text);
        assertEquals(nickname.getText().toString(), text.getText().toString());
        // An empty nickname is refused with a toast, and the edit screen stays open.
        text.setText("");
        edit.findViewById(R.id.common_txt_right_text).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("小王");
        // A one-second pause before the next tap on the same save button, as in the message screen
        // test.
        Thread.sleep(1000);
        returnFrom(setting, edit, request);
        assertEquals("小王", nickname.getText().toString());

        setting.findViewById(R.id.mine_ll_email).performClick();
        request = nextStarted();
        // The e-mail row opens UpdateInfoActivity again, with its own request.
        edit = start(UpdateInfoActivity.class, request);
        ((EditText) edit.findViewById(R.id.update_info_et_text)).setText("wang@example.com");
        returnFrom(setting, edit, request);
        assertEquals("wang@example.com", ((TextView) setting.findViewById(R.id.mine_txt_email)).getText().toString());
        // Both edits reached the server's user record, not only the screen.
        assertEquals("小王", sServer.user(mPhone).get("name").getAsString());
        assertEquals("wang@example.com", sServer.user(mPhone).get("email").getAsString());
    }

    @Test
    public void uploadsAChosenAndCroppedPhoto() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signInAndCacheUser();
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.mine_ll_header).performClick();
        PopupWindow menu = shadowOf(mApp).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answering the pick with a content URI acts as the gallery's choice, and Settings then
        // asks for a crop of that same URI.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = nextStarted();
        assertEquals(picked, crop.getData());
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            // 3000 bytes following i * 7 (0, 7, 14, ... wrapping past 127 into negatives) become
            // the cropped image.
            photo[i] = (byte) (i * 7);
        }
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop intent names its output URI in EXTRA_OUTPUT, and a stream registered there is
        // what Settings reads when the crop result arrives.
        shadowOf(mApp.getContentResolver()).registerInputStream(cropped, new ByteArrayInputStream(photo));
        shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idleUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));

        String picture = sServer.user(mPhone).get("picture").getAsString();
        UserInfoEntity cached = (UserInfoEntity) SharedPrefHelper.getObject(mApp, "UserInfoEntity", UserInfoEntity.class);
        assertEquals(picture, cached.getItem().getPicture());
        // The picture URL saved on the server matches the cached UserInfoEntity, and fetching it
        // returns all 3000 bytes.
        assertEquals(photo.length, new URL(picture).openStream().readAllBytes().length);
    }

    @Test
    public void changesThePhoneNumberWithACode() throws Exception {
        signInAndCacheUser();
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.mine_ll_phone).performClick();
        Intent request = nextStarted();
        UpdatePhoneNumberActivity change = start(UpdatePhoneNumberActivity.class, request);
        // The new number is mPhone with its first three digits replaced by 139.
        String phone = "139" + mPhone.substring(3);
        ((EditText) change.findViewById(R.id.update_phone_number_et_phone_number)).setText(phone);
        change.findViewById(R.id.update_phone_number_txt_validate_code).performClick();
        idleUntil(() -> "已发送手机验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.update_phone_number_et_phone_validate_code)).setText(sServer.captchaFor(phone));
        change.findViewById(R.id.update_phone_number_btn_commit).performClick();
        idleUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        shadowOf(setting).receiveResult(request, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        // Once the result is handed back, Settings shows the new number without the mask.
        assertEquals(phone, ((TextView) setting.findViewById(R.id.mine_txt_phone_number)).getText().toString());
        // The account has moved: the server has a user under the new number and none under the old
        // one.
        assertNotNull(sServer.user(phone));
        assertNull(sServer.user(mPhone));
    }

    @Test
    public void bindsQqAndWechat() throws Exception {
        signInAndCacheUser();
        SettingActivity setting = start(SettingActivity.class, null);
        int[] rows = {R.id.mine_ll_bind_qq, R.id.mine_ll_bind_wechat};
        int[] names = {R.id.mine_txt_qq, R.id.mine_txt_wechat};
        String[] prefixes = {"绑定：qq_", "绑定：weixin_"};
        for (int i = 0; i < rows.length; i++) {
            // Copied to a local so the lambda below can capture it, which it cannot do with the
            // changing loop index.
            String prefix = prefixes[i];
            setting.findViewById(rows[i]).performClick();
            idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
            // substring(3) drops the three characters the two prefixes share, so the rest, from
            // qq_ or weixin_ on, must equal the row's label.
            assertEquals(ShadowToast.getTextOfLatestToast().substring(3),
                    ((TextView) setting.findViewById(names[i])).getText().toString());
        }
    }

    @Test
    public void signsOutToTheLoginScreen() throws Exception {
        signInAndCacheUser();
        SharedPrefHelper.setParameter(mApp, "IsAutoLogin", true);
        MainActivity main = start(MainActivity.class, null);
        // Takes whatever MainActivity launched, so the later nextStarted sees the login screen.
        nextStarted();
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.mine_ll_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_helper_alert_btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // Signing out finishes both Settings and MainActivity, not only the screen that was
        // tapped.
        assertTrue(main.isFinishing());
        // The stored IsAutoLogin must read false, and the default true makes the assert fail if
        // the key is missing.
        assertFalse((boolean) SharedPrefHelper.getParameter(mApp, "IsAutoLogin", true));
    }

    /** Saves the edit screen and hands its result back to Settings. */
    private void returnFrom(SettingActivity setting, Activity edit, Intent request) throws InterruptedException {
        // Tapping save sends the edit, and the screen finishes once the success toast is shown.
        edit.findViewById(R.id.common_txt_right_text).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Delivers the edit screen's result code and intent to Settings' onActivityResult under
        // the original request.
        shadowOf(setting).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
