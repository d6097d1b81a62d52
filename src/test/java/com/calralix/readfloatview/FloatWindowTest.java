/*
 * Drives the float window end to end through MainActivity under Robolectric. Each test sets
 * switches or settings on the activity, presses the show button and runs the main looper so the
 * posted show work adds the window. It then checks the FloatView and the views held by the shadow
 * window manager. Touches are synthetic MotionEvents; the clipboard and package manager are faked
 * through shadows, and one test swaps the activity's window manager for a proxy. Stored bounds and
 * the trial count carry across activities within a test, while AppTest's setup clears the statics
 * first.
 */
package com.calralix.readfloatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;

import floatview.FloatParams;
import floatview.FloatView;
import floatview.FloatWindowManager;
import util.WindowHelper;

/**
 * The float window on a 320 x 470 screen with a 24 px status bar, shown from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends AppTest {

    /**
     * Lists every view added through that context's window manager and not yet removed, so
     * membership tells whether the float window is on screen.
     */
    static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Fills the text box, presses tv_ok and idles so the posted show work runs. It returns the
     * manager's view, or null when nothing was shown.
     */
    static FloatView show(MainActivity main, String text) {
        main.etText.setText(text);
        main.findViewById(R.id.tv_ok).performClick();
        idle();
        return (FloatView) main.floatManager.floatView;
    }

    /**
     * Grants overlay drawing before building the activity, so show reaches the window instead of
     * the permission dialog.
     */
    static MainActivity permitted() {
        ShadowSettings.setCanDrawOverlays(true);
        return main().get();
    }

    /**
     * Down time and event time are equal and no offset is applied, so the given x and y serve as
     * both local and raw coordinates.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showNeedsTextAndTheOverlayPermission() {
        MainActivity main = main().get();
        // Text that trims to nothing is refused with a toast.
        main.etText.setText("  \n ");
        main.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入文字内容！", toast());

        // Without the permission no view is added and a dialog asks for it instead.
        show(main, "第一句");
        assertNull(main.floatManager.floatView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.calralix.readfloatview", settings.getDataString());
    }

    @Test
    public void showAddsTheWindowWithTheTextAndTheSettings() {
        MainActivity main = permitted();
        // The colours arrive through the picker callback with the activity's own request ids, as
        // the dialog would deliver them.
        main.onColorSelected(main.bgColorRequestId, 0xff102030);
        main.onColorSelected(main.fontColorRequestId, 0xffffee00);
        main.tgBold.performClick();
        main.edFontSize.setText("20");
        // Called directly so the typed font size is part of the saved settings before showing.
        main.saveSettings();

        FloatView view = show(main, "第一句\n第二句");
        assertTrue(windows(main).contains(view));
        assertTrue(main.floatManager.showing);
        // The shown text carries two newlines after the entered text; later tests expect the same.
        assertEquals("第一句\n第二句\n\n", view.infoText.getText().toString());
        assertEquals(0xffffee00, view.infoText.getCurrentTextColor());
        assertEquals(0xff102030, ((ColorDrawable) view.contentWrap.getBackground()).getColor());
        assertEquals(Typeface.BOLD, view.infoText.getTypeface().getStyle());
        assertEquals(20f, view.infoText.getTextSize(), 0.01f);
        // The show task sets this flag on the activity's window.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void theTrialAllowsFiveShowsAndRemembersTheCount() {
        MainActivity main = permitted();
        // Each show and dismiss uses one trial, so after three shows the stored count is 3.
        for (int i = 1; i <= 3; i++) {
            show(main, "试用" + i);
            main.floatManager.dismiss();
        }
        assertEquals(3, MainActivityTest.settings().getInt("TRY_USE_COUNT", 0));

        // A new activity reads 3 back, which leaves shows four and five. The sixth yields no view
        // and the trial-over toast.
        MainActivity again = main().get();
        assertEquals(3, again.tryUseCount);
        show(again, "试用4");
        again.floatManager.dismiss();
        assertEquals("试用5\n\n", show(again, "试用5").infoText.getText().toString());
        again.floatManager.dismiss();
        assertNull(show(again, "试用6"));
        assertEquals("试用结束！请购买正式版！", toast());
    }

    @Test
    public void boundsStartCentredAreKeptOnDismissAndForgottenOnReset() {
        MainActivity main = permitted();
        FloatView view = show(main, "边界");
        // For this screen, 256 is 0.8 × 320 and 188 is 0.4 × 470.
        assertEquals(256, view.layoutParams.width);
        assertEquals(188, view.layoutParams.height);
        assertEquals(22, view.layoutParams.x);
        assertEquals(131, view.layoutParams.y);

        // Dragged by the title bar: the text itself scrolls instead.
        touch(view.contentWrap, MotionEvent.ACTION_DOWN, 100, 10);
        touch(view.contentWrap, MotionEvent.ACTION_MOVE, 150, 60);
        touch(view.contentWrap, MotionEvent.ACTION_MOVE, 170, 100);
        touch(view.contentWrap, MotionEvent.ACTION_UP, 170, 100);
        // The asserted 70 and 90 equal the last touch less the down point: 170 − 100 and 100 − 10.
        assertEquals(70, view.layoutParams.x);
        assertEquals(90, view.layoutParams.y);
        touch(view.contentWrap, MotionEvent.ACTION_DOWN, 100, 10);
        touch(view.contentWrap, MotionEvent.ACTION_MOVE, 150, 60);
        touch(view.contentWrap, MotionEvent.ACTION_MOVE, 110, 0);
        touch(view.contentWrap, MotionEvent.ACTION_UP, 110, 0);
        // The same sum would give y = 0 − 10 = −10, but y is held at 24, the status bar height; x
        // becomes 110 − 100 = 10.
        assertEquals(24, view.layoutParams.y);

        // The dragged bounds outlive the dismiss, so the next show opens at x 10, y 24.
        main.floatManager.dismiss();
        FloatView next = show(main, "边界");
        assertEquals(10, next.layoutParams.x);
        assertEquals(24, next.layoutParams.y);

        main.floatManager.dismiss();
        // Confirming reset in its dialog drops the stored size, so loadParams finds none and the
        // window opens at x 22 again.
        main.findViewById(R.id.ll_default).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(22, show(main, "边界").layoutParams.x);
    }

    @Test
    public void doubleTapSwitchesSizesAndTheZoomHandleResizesWithinLimits() {
        FloatView view = show(permitted(), "缩放");
        // Two down/up pairs at one point make a double tap. The first double tap switches from 256
        // × 188 to 192 × 267, and the second switches to 313 × 423.
        for (int i = 0; i < 2; i++) {
            touch(view.contentWrap, MotionEvent.ACTION_DOWN, 100, 10);
            touch(view.contentWrap, MotionEvent.ACTION_UP, 100, 10);
        }
        assertEquals(192, view.layoutParams.width);
        assertEquals(267, view.layoutParams.height);
        for (int i = 0; i < 2; i++) {
            touch(view.contentWrap, MotionEvent.ACTION_DOWN, 100, 10);
            touch(view.contentWrap, MotionEvent.ACTION_UP, 100, 10);
        }
        assertEquals(313, view.layoutParams.width);
        assertEquals(423, view.layoutParams.height);

        // Dragging the zoom handle by (−100, −60) changes the size by the same amounts: 313 − 100
        // = 213 and 423 − 60 = 363. The up stores the new width.
        touch(view.zoomButton, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view.zoomButton, MotionEvent.ACTION_MOVE, -100, -60);
        touch(view.zoomButton, MotionEvent.ACTION_UP, -100, -60);
        assertEquals(213, view.layoutParams.width);
        assertEquals(363, view.layoutParams.height);
        assertEquals(213, MainActivityTest.settings().getInt("myWidth", 0));
        // Here 213 − 300 would be −87 and 363 + 300 = 663, so both are clamped. The width stops at
        // 128 (0.4 × 320) and the height at 446, the 470 px screen less the 24 px status bar.
        touch(view.zoomButton, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view.zoomButton, MotionEvent.ACTION_MOVE, -300, 300);
        assertEquals(128, view.layoutParams.width);
        assertEquals(446, view.layoutParams.height);
    }

    @Test
    public void minimiseCloseAndSettingsButtons() {
        MainActivity main = permitted();
        FloatView view = show(main, "按钮");
        // Minimising hides the text and shrinks the window to 32 × 32; a second click restores the
        // earlier 256 × 188.
        view.minButton.performClick();
        assertEquals(View.GONE, view.rootScroll.getVisibility());
        assertEquals(32, view.layoutParams.width);
        assertEquals(32, view.layoutParams.height);
        view.minButton.performClick();
        assertEquals(View.VISIBLE, view.rootScroll.getVisibility());
        assertEquals(256, view.layoutParams.width);
        assertEquals(188, view.layoutParams.height);

        view.closeButton.performClick();
        assertFalse(windows(main).contains(view));
        assertFalse(main.floatManager.showing);

        FloatView again = show(main, "按钮");
        // The settings button removes the window and starts MainActivity.
        again.settingButton.performClick();
        assertFalse(windows(main).contains(again));
        assertEquals(MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotateTurnsTheContentAndSwapsItsSides() {
        MainActivity main = permitted();
        // Turning the rotate switch on makes the rotate button visible in the window.
        main.tgRotate.performClick();
        FloatView view = show(main, "旋转");
        assertEquals(View.VISIBLE, view.rotateButton.getVisibility());
        // Each press turns the content a further 90 degrees. At 90 its width and height are
        // swapped so the turned content fills the 256 × 188 window, and the zoom handle is hidden.
        view.rotateButton.performClick();
        idle();
        assertEquals(90f, view.contentWrap.getRotation(), 0f);
        FrameLayout.LayoutParams content = (FrameLayout.LayoutParams) view.contentWrap.getLayoutParams();
        assertEquals(256, content.height);
        assertEquals(188, content.width);
        assertEquals(View.INVISIBLE, view.zoomButton.getVisibility());
        view.rotateButton.performClick();
        idle();
        // At 180 the content lies the long way again, so its width is back to 256.
        assertEquals(180f, view.contentWrap.getRotation(), 0f);
        assertEquals(256, ((FrameLayout.LayoutParams) view.contentWrap.getLayoutParams()).width);
    }

    @Test
    public void autoTipCountsDownScrollsPausesResumesAndStopsOnTouch() throws Exception {
        MainActivity main = permitted();
        // Clicking tgTichQi makes the auto-tip button visible.
        main.tgTichQi.performClick();
        FloatView view = show(main, "一段很长的提词内容");
        assertEquals(View.VISIBLE, view.autoTipButton.getVisibility());
        view.autoTipButton.performClick();
        // Real sleeps come before idling here; after 300 ms the button shows the ic_no_3 frame.
        Thread.sleep(300);
        idle();
        assertEquals(R.drawable.ic_no_3, MainActivityTest.drawableOf(view.autoTipButton));
        // Host frames end an animation at once here, so the messages run one by one and the
        // scroll is checked before its first frame.
        Thread.sleep(3000);
        // Runs queued main-looper tasks one at a time until the scroll animator exists. When the
        // queue is empty it sleeps 100 ms, for at most 50 rounds.
        for (int i = 0; i < 50 && FloatView.scrollAnimator == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(100);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(R.drawable.ic_pause, MainActivityTest.drawableOf(view.autoTipButton));
        assertTrue(FloatView.scrollAnimator.isRunning());
        // 11 × 60 × 1000 / 250 gives 2640 ms.
        assertEquals(11 * 60 * 1000 / 250, FloatView.scrollAnimator.getDuration());

        // A press while scrolling pauses the scroll and shows ic_play; the next press resumes it.
        view.autoTipButton.performClick();
        assertTrue(FloatView.scrollAnimator.isPaused());
        assertEquals(R.drawable.ic_play, MainActivityTest.drawableOf(view.autoTipButton));
        view.autoTipButton.performClick();
        assertFalse(FloatView.scrollAnimator.isPaused());

        // Touching the text stops the scroll and puts back the auto-tip icon.
        touch(view.rootScroll, MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(FloatView.scrollAnimator.isRunning());
        assertEquals(R.drawable.ic_autotip, MainActivityTest.drawableOf(view.autoTipButton));

        // A speed typed past the buttons' 1..13 scrolls at the fastest one.
        main.edSpeed.setText("20");
        main.saveSettings();
        // Message what 0, obj 0 sent to the window's handler starts a scroll again at the newly
        // saved speed: 660000 / 8000 = 82 ms after integer division.
        view.messageHandler.handleMessage(Message.obtain(null, 0, 0));
        assertEquals(11 * 60 * 1000 / 8000, FloatView.scrollAnimator.getDuration());
    }

    @Test
    public void appIconsOpenInstalledAppsOrSayTheyAreMissing() {
        MainActivity main = permitted();
        // The app icons switch makes the row of launch icons visible.
        main.tgAppIcons.performClick();
        FloatView view = show(main, "应用");
        assertEquals(View.VISIBLE, view.appIconScroll.getVisibility());
        // Only com.tencent.mm gets a launcher activity, so only the wechat icon's launch intent
        // resolves.
        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ui.LauncherUI";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.mm"), wechat);

        view.wechatIcon.performClick();
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // The douyin icon's package has no launcher entry, so the not-installed toast appears and
        // nothing is started.
        view.douyinIcon.performClick();
        assertEquals("未安装该应用！", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void refreshAndAppendTakeTheClipboardAndStayHiddenFromApi29() {
        MainActivity main = permitted();
        // With tgPinJie on, both buttons are still GONE, yet performClick runs their click
        // handlers.
        main.tgPinJie.performClick();
        FloatView view = show(main, "原文");
        assertEquals(View.GONE, view.refreshButton.getVisibility());
        assertEquals(View.GONE, view.appendButton.getVisibility());

        MainActivityTest.clipboard().setPrimaryClip(ClipData.newPlainText("text", "新的"));
        // Append puts the clipboard text after what is shown; refresh replaces the text with it
        // once idling runs the posted work.
        view.appendButton.performClick();
        assertEquals("原文\n\n新的\n\n\n\n", view.infoText.getText().toString());
        view.refreshButton.performClick();
        idle();
        assertEquals("新的\n\n", view.infoText.getText().toString());
    }

    @Test
    public void ruShengHighlightColoursEnteringToneCharacters() {
        MainActivity main = permitted();
        // With tgRuSheng on, only 一 in 一天 gets a span, coloured LightRed from the app's resources.
        main.tgRuSheng.performClick();
        FloatView view = show(main, "一天");
        Spanned text = (Spanned) view.infoText.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(main.getResources().getColor(R.color.LightRed), spans[0].getForegroundColor());
    }

    @Test
    public void settingsReachAShowingWindowWhichOutlivesLeavingTheApp() {
        ActivityController<MainActivity> controller = main();
        // The permission is granted only after the activity is built, and show still works, so it
        // is checked at show time.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = controller.get();
        FloatView view = show(main, "同步");
        // Switches turned while the window shows reach it at once, and the shown text is left
        // unchanged.
        main.tgBold.performClick();
        main.tgRotate.performClick();
        assertEquals(Typeface.BOLD, view.infoText.getTypeface().getStyle());
        assertEquals(View.VISIBLE, view.rotateButton.getVisibility());
        assertEquals("同步\n\n", view.infoText.getText().toString());

        // Pausing and stopping leave the window up. Once state is set to 0, destroying the
        // activity removes it.
        controller.pause().stop();
        assertTrue(windows(main).contains(view));
        main.state = 0;
        controller.destroy();
        assertFalse(windows(main).contains(view));
    }

    @Test
    public void boundsWithoutAContextStayEmpty() {
        // statusBarHeight is static, so it is zeroed first. With a null context computeBounds
        // yields 0 × 0.
        WindowHelper.statusBarHeight = 0;
        FloatParams bounds = new FloatWindowManager().computeBounds(null);
        assertEquals(0, bounds.width);
        assertEquals(0, bounds.height);
    }

    @Test
    public void showAgainAfterTheSystemRefusedTheWindowAddsIt() {
        MainActivity main = permitted();
        WindowManager system = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        // A one-element array lets the lambda flip the flag.
        boolean[] refused = {false};
        // The system refuses the first overlay, as it does when the permission is missing.
        ReflectionHelpers.setField(main, "mWindowManager", Proxy.newProxyInstance(
                WindowManager.class.getClassLoader(), new Class<?>[]{WindowManager.class},
                (proxy, method, args) -> {
                    // Only the first addView throws; every other call, later addViews included,
                    // goes to the real window manager.
                    if (method.getName().equals("addView") && !refused[0]) {
                        refused[0] = true;
                        throw new WindowManager.BadTokenException("permission denied for window type");
                    }
                    try {
                        return method.invoke(system, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        // The refused first show returns normally and leaves no view. The second show adds its
        // window with its own text.
        assertFalse(windows(main.getApplicationContext()).contains(show(main, "第一句")));
        FloatView view = show(main, "第二句");
        assertTrue(windows(main.getApplicationContext()).contains(view));
        assertEquals("第二句\n\n", view.infoText.getText().toString());
    }
}
