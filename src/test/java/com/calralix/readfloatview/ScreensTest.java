/*
 * Checks the secondary screens under Robolectric. About links to PrivacyActivity, RegisterActivity
 * shows a device code and takes a serial, RecordListActivity lists and searches rows of the
 * readTable database, and FullScreenTipActivity shows the text it is given. PrivacyActivity picks
 * its text from the showType extra: 1 gives the policy, 2 the agreement, and 3 leaves it empty.
 */
package com.calralix.readfloatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calralix.readfloatview.activity.AboutActivity;
import com.calralix.readfloatview.activity.FullScreenTipActivity;
import com.calralix.readfloatview.activity.PrivacyActivity;
import com.calralix.readfloatview.activity.RecordListActivity;
import com.calralix.readfloatview.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.ReadDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {

    /**
     * Builds PrivacyActivity from the given intent and returns the text it displays, so a test can
     * check which document a showType selects.
     */
    static String privacyText(Intent intent) {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        return privacy.privacyText.getText().toString();
    }

    @Test
    public void aboutLinksOpenThePolicyAndTheAgreementAndHomeCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.tv_privacy).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(1, policy.getIntExtra("showType", 0));
        assertTrue(privacyText(policy).startsWith("隐私政策"));

        about.findViewById(R.id.tv_userprotocol).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(2, agreement.getIntExtra("showType", 0));
        assertTrue(privacyText(agreement).startsWith("用户协议"));

        // showType 3 matches neither document and leaves the text empty; the home menu item then
        // finishes About.
        assertEquals("", privacyText(new Intent(about, PrivacyActivity.class).putExtra("showType", 3)));
        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void registerShowsTheDeviceCodeCopiesItAndRefusesEveryCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = register.deviceCodeInput.getText().toString();
        // Without an ANDROID_ID the code is 16 upper-case letters or digits, stored under
        // DEVICE_ID and shown in a disabled field.
        assertTrue(code, code.matches("[A-Z0-9]{16}"));
        assertEquals(code, MainActivityTest.settings().getString("DEVICE_ID", null));
        assertFalse(register.deviceCodeInput.isEnabled());

        register.findViewById(R.id.btn_copy).performClick();
        assertEquals(code, MainActivityTest.clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        // An empty serial gives a prompt toast, and the filled serial tried here fails without
        // TRY_VERSION being set to false.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入序列号", toast());
        register.verifyCodeInput.setText("ABCD-1234");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("注册失败！请联系客服！", toast());
        assertTrue(MainActivityTest.settings().getBoolean("TRY_VERSION", true));

        // Six taps on the mobile-code label must still leave the create button hidden.
        for (int i = 0; i < 6; i++) {
            register.findViewById(R.id.tv_mobile_code).performClick();
        }
        assertEquals(View.GONE, register.createSnButton.getVisibility());
        assertTrue(shadowOf(register).clickMenuItem(android.R.id.home));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerUsesAndroidIdWhenThereIsOne() {
        // When secure settings hold an ANDROID_ID, that value is shown as the device code and no
        // DEVICE_ID is written.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("9774d56d682e549c", register.deviceCodeInput.getText().toString());
        assertFalse(MainActivityTest.settings().contains("DEVICE_ID"));
    }

    @Test
    public void recordListShowsTheRecordsAndSearchesThem() {
        ReadDbHelper helper = new ReadDbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Three rows go into readTable through ReadDbHelper, which is closed before the activity
        // opens the database itself.
        for (String text : new String[]{"春眠不觉晓", "处处闻啼鸟", "夜来风雨声，春"}) {
            ContentValues row = new ContentValues();
            row.put("dt", "2026-12-16");
            row.put("txt", text);
            db.insert("readTable", null, row);
        }
        helper.close();

        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());
        // After idle() the second child view must show the second inserted record.
        idle();
        assertEquals("处处闻啼鸟", ((TextView) list.recyclerView.getChildAt(1)).getText().toString());

        // Searching for 春 keeps the two texts that contain it, the first and third rows, in that
        // order.
        list.keyEdit.setText("春");
        list.searchButton.performClick();
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("夜来风雨声，春", list.dataList.get(1).text);

        // A key made of quote, percent and comment characters must match no record, leaving the
        // empty view shown and the list hidden.
        list.keyEdit.setText("%' or 1=1 --");
        list.searchButton.performClick();
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void recordListWithoutRecordsSaysSo() {
        // With an empty database the empty view shows and the list is hidden.
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void fullScreenTipShowsTheGivenText() {
        // The text to show is passed in the KEY_READ_TXT extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenTipActivity.class)
                .putExtra("KEY_READ_TXT", "全屏提词");
        FullScreenTipActivity tip = Robolectric.buildActivity(FullScreenTipActivity.class, intent).setup().get();
        assertEquals("全屏提词", tip.tipText.getText().toString());
    }
}
