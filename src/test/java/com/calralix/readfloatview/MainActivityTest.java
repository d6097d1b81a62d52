/*
 * Exercises MainActivity under Robolectric across its user actions. These include the text box's
 * copy, clear and paste actions, paste-on-start from the clipboard, and text-to-speech playback.
 * They also cover the font-size and speed steppers with their limits, toggle and colour settings
 * kept in the appSetting preferences, the reset dialog, the heart icon that hides after quick
 * taps, double back to exit, the menu and permission results. Most tests check that three places
 * agree: the widgets, the activity's readSettings object and the stored preferences. Helpers at
 * the top reach that preferences file, the clipboard and the resource a drawable came from.
 */
package com.calralix.readfloatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.calralix.readfloatview.activity.AboutActivity;
import com.calralix.readfloatview.activity.RegisterActivity;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    /**
     * Opens the same private preferences file the activity writes, so tests can read stored
     * strings such as fontsize and tipspeed.
     */
    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("appSetting", Context.MODE_PRIVATE);
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, which tells tests
     * which icon is showing.
     */
    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void textBoxClearCopyPasteAndAutoPaste() {
        MainActivity main = main().get();
        main.etText.setText("第一行");
        main.findViewById(R.id.tv_copy).performClick();
        assertEquals("已复制！", toast());
        assertEquals("第一行", clipboard().getPrimaryClip().getItemAt(0).getText().toString());

        main.findViewById(R.id.tv_clear).performClick();
        assertEquals("已清空！", toast());
        assertEquals("", main.etText.getText().toString());

        main.findViewById(R.id.tv_paste).performClick();
        assertEquals("已粘贴！", toast());
        assertEquals("第一行", main.etText.getText().toString());

        clipboard().setPrimaryClip(ClipData.newPlainText("text", "剪贴板里的字"));
        // With text on the clipboard, a newly built MainActivity fills the text box from it,
        // because auto-paste is on by default.
        ActivityController<MainActivity> again = main();
        assertEquals("剪贴板里的字", again.get().etText.getText().toString());
    }

    @Test
    public void pasteWithEmptyClipboardKeepsTheText() {
        MainActivity main = main().get();
        main.etText.setText("原文");
        main.findViewById(R.id.tv_paste).performClick();
        assertEquals("原文", main.etText.getText().toString());
    }

    @Test
    public void speakReadsAloudAndASecondPressStops() {
        // Simplified Chinese must be registered as available before the activity is built, and the
        // test reports init SUCCESS through the captured listener.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        MainActivity main = main().get();
        ShadowTextToSpeech tts = shadowOf(main.tts);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        main.etText.setText("床前明月光");

        // The first press speaks the text, but the icon changes only once the utterance listener
        // reports onStart, which also sets speaking; a second press stops the engine and restores
        // the idle icon.
        main.ivTts.performClick();
        assertEquals("床前明月光", tts.getLastSpokenText());
        assertEquals(R.drawable.ic_tts, drawableOf(main.ivTts));
        tts.getUtteranceProgressListener().onStart("1235");
        assertTrue(main.speaking);
        assertEquals(R.drawable.ic_tts_playing, drawableOf(main.ivTts));

        main.ivTts.performClick();
        assertTrue(tts.isStopped());
        assertFalse(main.speaking);
        assertEquals(R.drawable.ic_tts, drawableOf(main.ivTts));

        // With an empty box a press shows a prompt toast instead of speaking.
        main.etText.setText("");
        main.ivTts.performClick();
        assertEquals("您让我读啥？请先输入内容！", toast());
    }

    @Test
    public void speakWithoutAChineseEngineIsRefused() {
        // Without addLanguageAvailability the engine offers no Chinese, so pressing speak shows a
        // refusal toast and nothing is spoken.
        MainActivity main = main().get();
        shadowOf(main.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        main.etText.setText("床前明月光");
        main.ivTts.performClick();
        assertEquals("不支持语音朗读！", toast());
        assertNull(shadowOf(main.tts).getLastSpokenText());
    }

    /**
     * Simulates press and hold: ACTION_DOWN, a real sleep of millis, then idle() to run whatever
     * became due while the button was held. After that comes ACTION_UP, then a 250 ms sleep and
     * another idle(). Both events carry the same timestamps.
     */
    static void hold(View button, long millis) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(millis);
        idle();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Thread.sleep(250);
        idle();
    }

    @Test
    public void holdingPlusAndMinusStepsTheFontSizeWithinItsBounds() throws Exception {
        MainActivity main = main().get();
        hold(main.btnRight, 500);
        int grown = Integer.parseInt(main.edFontSize.getText().toString());
        // Holding plus for 500 ms from the default 16 must raise the size by one to four steps,
        // giving 17 to 20, because the count depends on real timing; the new value goes to both
        // the preferences and readSettings.
        assertTrue("grew by one a step: " + grown, grown >= 17 && grown <= 20);
        assertEquals(String.valueOf(grown), settings().getString("fontsize", null));
        assertEquals(grown, main.readSettings.fontSize);

        // At the upper limit, holding plus from 65 stops at 66 with a warning toast and keyHeld
        // cleared; at the lower limit, holding minus from 9 stops at 8.
        main.edFontSize.setText("65");
        hold(main.btnRight, 700);
        assertEquals("66", main.edFontSize.getText().toString());
        assertEquals("近视吗？差不多就行了！", toast());
        assertFalse(main.keyHeld);

        main.edFontSize.setText("9");
        hold(main.btnLeft, 700);
        assertEquals("8", main.edFontSize.getText().toString());
        assertEquals("不能太小，否则看不清！", toast());
    }

    @Test
    public void speedButtonsStepWithinOneToThirteen() {
        MainActivity main = main().get();
        // Speed starts at 4, so one press gives 5; 13 is the ceiling and 1 the floor, and each
        // refuses to move and shows its own toast.
        main.btnSpeedRight.performClick();
        assertEquals("5", main.edSpeed.getText().toString());
        assertEquals("5", settings().getString("tipspeed", null));
        assertEquals(5, main.readSettings.tipSpeed);

        main.edSpeed.setText("13");
        main.btnSpeedRight.performClick();
        assertEquals("13", main.edSpeed.getText().toString());
        assertEquals("差不多就行了，火箭也没你快！", toast());

        main.edSpeed.setText("1");
        main.btnSpeedLeft.performClick();
        assertEquals("1", main.edSpeed.getText().toString());
        assertEquals("还怎么慢呀？已经是龟速了！", toast());
    }

    @Test
    public void togglesAreSavedAndSurviveARestart() {
        MainActivity main = main().get();
        // Both number fields are emptied before a toggle is pressed; the save that follows must
        // fill them back with the defaults 16 and 4.
        main.edFontSize.setText("");
        main.edSpeed.setText("");
        main.tgBold.performClick();
        assertEquals("16", main.edFontSize.getText().toString());
        assertEquals("4", main.edSpeed.getText().toString());
        // Auto-paste starts on, so one click turns it off, while the other toggles start off and
        // one click turns them on.
        main.tgAutoPaste.performClick();
        main.tgRuSheng.performClick();
        main.tgPinJie.performClick();
        main.tgRotate.performClick();
        main.tgTichQi.performClick();
        main.tgAppIcons.performClick();
        assertTrue(main.readSettings.fontBold);
        assertFalse(main.autoPasteEnabled);
        assertTrue(main.readSettings.ruSheng && main.readSettings.pinJie && main.readSettings.rotate
                && main.readSettings.autoTip && main.readSettings.showAppIcons);

        // Two further activities are built and the second is checked; every toggle must be
        // restored from the stored settings.
        main().get();
        MainActivity again = main().get();
        assertTrue(again.tgBold.isChecked());
        assertFalse(again.tgAutoPaste.isChecked());
        assertTrue(again.tgRuSheng.isChecked() && again.tgPinJie.isChecked() && again.tgRotate.isChecked()
                && again.tgTichQi.isChecked() && again.tgAppIcons.isChecked());
        assertTrue(again.readSettings.fontBold && again.readSettings.ruSheng && again.readSettings.showAppIcons);
        assertFalse(again.autoPasteEnabled);
    }

    /** Opens the picker through its row, picks a palette colour and presses Select. */
    static int pickPaletteColour(MainActivity main, int rowId, int position) {
        main.findViewById(rowId).performClick();
        idle();
        // The picker is a dialog fragment found by its tag; the idle() before it lets the fragment
        // transaction commit so the lookup succeeds.
        ColorPickerDialog picker = (ColorPickerDialog) main.getSupportFragmentManager()
                .findFragmentByTag("color-picker-dialog");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        GridView palette = dialog.findViewById(com.jaredrummler.android.colorpicker.R.id.gridView);
        // The palette cell is built from the adapter at the given position, and its colour is read
        // before the click, so the test knows what the picker should report.
        ColorPanelView panel = palette.getAdapter().getView(position, null, palette)
                .findViewById(com.jaredrummler.android.colorpicker.R.id.cpv_color_panel_view);
        int picked = panel.getColor();
        panel.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return picked;
    }

    @Test
    public void colourPickerStoresTheBackgroundAndTheFontColour() {
        MainActivity main = main().get();
        // The background colour comes back with alpha 0xDD while the font colour keeps alpha 0xFF.
        // Each choice lands in the field, in readSettings and in the preferences as a decimal
        // string.
        int background = pickPaletteColour(main, R.id.ll_bg, 4);
        assertEquals(0xDD, Color.alpha(background));
        assertEquals(background, main.bgColor);
        assertEquals(Integer.valueOf(background), main.readSettings.bgColor);
        assertEquals(String.valueOf(background), settings().getString("bgColor", null));

        int font = pickPaletteColour(main, R.id.ll_fontcolor, 13);
        assertEquals(0xFF, Color.alpha(font));
        assertEquals(Integer.valueOf(font), main.readSettings.fontColor);
        assertEquals(String.valueOf(font), settings().getString("fontColor", null));
    }

    @Test
    public void resetAsksFirstThenRestoresTheDefaults() {
        MainActivity main = main().get();
        main.btnSpeedRight.performClick();
        main.tgBold.performClick();
        main.tgRuSheng.performClick();
        main.tgAutoPaste.performClick();
        // Several settings are moved off their defaults and saved, including a background colour
        // sent through onColorSelected with the background request id.
        main.onColorSelected(main.bgColorRequestId, 0xff00ff00);
        main.edFontSize.setText("30");
        main.saveSettings();

        main.findViewById(R.id.ll_default).performClick();
        AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the confirmation closes it and changes nothing; only the positive button
        // resets.
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(cancel.isShowing());
        assertEquals("30", main.edFontSize.getText().toString());

        main.findViewById(R.id.ll_default).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("已重置！", toast());
        assertEquals("16", main.edFontSize.getText().toString());
        assertEquals("4", main.edSpeed.getText().toString());
        assertFalse(main.tgBold.isChecked() || main.tgRuSheng.isChecked());
        assertTrue(main.tgAutoPaste.isChecked() && main.autoPasteEnabled);
        assertFalse(main.readSettings.ruSheng || main.readSettings.fontBold);
        // After reset the background colour is 0. A later speed press saves again and must store
        // isRuSheng as false, so the reset cleared the saved settings and not only the switches.
        assertEquals(0, main.bgColor);

        main.btnSpeedRight.performClick();
        assertFalse(main.tgRuSheng.isChecked());
        assertEquals("false", settings().getString("isRuSheng", null));
    }

    @Test
    public void sixQuickHeartTapsHideItForGood() {
        MainActivity main = main().get();
        // Five quick taps leave the heart visible and the sixth hides it; a newly built activity
        // also hides it, so the state is saved.
        for (int i = 0; i < 5; i++) {
            main.ivHeart.performClick();
        }
        assertEquals(View.VISIBLE, main.ivHeart.getVisibility());
        main.ivHeart.performClick();
        assertEquals(View.GONE, main.ivHeart.getVisibility());
        assertEquals(View.GONE, main().get().ivHeart.getVisibility());
    }

    @Test
    public void slowHeartTapsKeepIt() {
        MainActivity main = main().get();
        for (int i = 0; i < 6; i++) {
            main.ivHeart.performClick();
            // Half a second between taps is too slow to count as a run, so six taps keep the
            // heart.
            idle(java.time.Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, main.ivHeart.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = main().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // The first back press only shows a toast. After more than two seconds of real time, the
        // next press counts as a new first press, and only a press within two seconds of that one
        // finishes the activity.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuOpensAboutAndRegisterAndTheResultRereadsTheTrial() {
        MainActivity main = main().get();
        ShadowActivity shadow = shadowOf(main);
        assertTrue(shadow.clickMenuItem(R.id.itAbout));
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        assertTrue(shadow.clickMenuItem(R.id.itRegister));
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        // Register is started for a result with request code 101; the donate row also starts
        // RegisterActivity, and peek leaves that intent queued for receiveResult.
        assertEquals(101, register.requestCode);

        main.findViewById(R.id.ll_donate).performClick();
        Intent donate = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), donate.getComponent().getClassName());

        // The trial count is set to 4 before the result arrives; RESULT_OK must make the activity
        // reread it, set registered and keep the donate row visible.
        settings().edit().putInt("TRY_USE_COUNT", 4).commit();
        shadow.receiveResult(donate, android.app.Activity.RESULT_OK, null);
        assertEquals(4, main.tryUseCount);
        assertTrue(main.registered);
        assertEquals(View.VISIBLE, main.llDonate.getVisibility());
    }

    @Test
    public void permissionResultsAskAgainOrOfferTheSettingsWithoutCrashing() {
        MainActivity main = main().get();
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // For request code 1024 with the phone-state permission, a grant shows no dialog. A denial
        // with rationale requests again under 1024. A denial without rationale shows a dialog,
        // which must cancel cleanly.
        main.onRequestPermissionsResult(1024, phone, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], true);
        main.onRequestPermissionsResult(1024, phone, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1024, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(phone[0], false);
        main.onRequestPermissionsResult(1024, phone, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        idle();
        assertFalse(dialog.isShowing());
    }
}
