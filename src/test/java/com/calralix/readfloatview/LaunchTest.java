/*
 * Drives the launch screen through Robolectric to check the first-run consent dialog. Accepting it
 * starts MainActivity, and the choice is remembered, so later launches go straight on. The
 * dialog's two linked phrases open PrivacyActivity with a showType extra. Declining finishes the
 * launch screen with nothing started, and the dialog appears again on the next launch. Each test
 * builds SplashActivity with setup() and reaches the dialog through
 * ShadowDialog.getLatestDialog().
 */
package com.calralix.readfloatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.calralix.readfloatview.activity.FloatViewHost;
import com.calralix.readfloatview.activity.PrivacyActivity;
import com.calralix.readfloatview.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTest {

    @Test
    public void freshInstallAsksConsentThenOpensMainAndLaterStartsSkipIt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("同意", ((TextView) dialog.findViewById(R.id.tv_sava_dialog_confirg)).getText().toString());

        // Pressing the confirm view dismisses the dialog and queues the MainActivity intent; that
        // intent is then fed to a fresh MainActivity, whose font-size field must start at 16.
        dialog.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("16", main.edFontSize.getText().toString());

        // A second launch in the same test must skip the dialog: the latest dialog is still the
        // first one, so no new dialog was created.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentLinksOpenTheAgreementAndThePolicy() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava_dialog_message);
        Spanned text = (Spanned) message.getText();
        // The message is a Spanned carrying PrivacyLinkSpan objects; the test takes index 0 as the
        // agreement link and index 1 as the policy link.
        FloatViewHost.PrivacyLinkSpan[] links = text.getSpans(0, text.length(), FloatViewHost.PrivacyLinkSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // Calling onClick on each span runs its link action without a touch; the agreement sends
        // showType 2 and the policy sends showType 1.
        links[0].onClick(message);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(2, agreement.getIntExtra("showType", 0));
        links[1].onClick(message);
        assertEquals(1, shadowOf(splash).getNextStartedActivity().getIntExtra("showType", 0));
    }

    @Test
    public void disagreeClosesTheAppAndAsksAgainNextTime() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sava_dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Time is advanced one second before relaunching; the new launch must show the dialog
        // again, so declining leaves consent unrecorded.
        idle(java.time.Duration.ofSeconds(1));
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
