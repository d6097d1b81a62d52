package com.calralix.readfloatview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calralix.readfloatview.activity.FloatViewHost;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import floatview.FloatView;

/**
 * Starts each test as a fresh install on a phone that has been up for a while, with the app's
 * static state as a new process has it.
 */
public abstract class AppTest {

    @Before
    public void freshProcess() {
        idle(Duration.ofSeconds(10));
        MainActivity.ruShengEnabled = false;
        MainActivity.pinJieEnabled = false;
        MainActivity.rotateEnabled = false;
        MainActivity.autoTipEnabled = false;
        MainActivity.showAppIcons = false;
        FloatViewHost.instance = null;
        FloatView.scrollAnimator = null;
        FloatView.highlightText = "";
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }
}
