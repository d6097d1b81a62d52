/*
 * Drives the app's first launch under Robolectric and prints a text outline of each screen. start
 * moves the main looper clock forward, builds the manifest's launcher activity, and dumps and
 * clicks the confirm view of the latest dialog if there is one. It then builds the activity that
 * the launcher queued and dumps its content view. The click has to come before
 * getNextStartedActivity, because that queue is read only once.
 */
package com.calralix.readfloatview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in Robolectric as a fresh install: the manifest's launcher activity, its consent
 * dialog, then MainActivity after "同意". Prints what each screen shows. Run it with
 * mvn -B test -Dtest=StartApp (left out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A phone has been up for a while; the consent dialog is not shown within 500 ms of boot.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launcher: " + launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so a dialog shown in those
        // callbacks is already recorded when getLatestDialog runs.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== first screen: " + splash.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? ", consent dialog showing" : ""));
        if (dialog != null) {
            dump(dialog.getWindow().getDecorView(), "  ");
            System.out.println("== tap 同意");
            dialog.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        }
        // If nothing was started, this is null and the next line throws, which ends the run.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== next screen: " + next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs the tasks posted during setup, so views filled in by those tasks show their content
        // in the dump.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("   title: " + main.getTitle());
        dump(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints one line per visible view, adding two spaces of indent at each depth. A view that is
     * invisible or gone is skipped together with its whole subtree, because the return comes
     * before the recursion.
     */
    static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only positive ids are looked up. Ids with no entry name throw, and the catch drops them
        // so the line prints without a name.
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // a framework id without a name
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence, and the hint is printed only when the text is empty.
            if (text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (hint != null) {
                line.append(" (hint \"").append(hint).append("\")");
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
