/*
 * Hidden-panel trigger on the registration screen. Each click shifts activity.clickTimestamps left
 * by one slot and puts the current uptime in the last slot, so the array holds the most recent
 * taps. When the oldest stored tap falls within the window, the array is reset and createSnButton
 * is shown if the untrimmed verify code equals MyJNI.getPass().
 */
package app.listeners;

import android.os.SystemClock;
import android.view.View;

import com.calralix.floatviewso.MyJNI;
import com.calralix.readfloatview.activity.RegisterActivity;

public class RegisterUnlockClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterUnlockClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Several taps within two seconds with the matching code reveal the hidden panel
        System.arraycopy(activity.clickTimestamps, 1, activity.clickTimestamps, 0, activity.clickTimestamps.length - 1);
        activity.clickTimestamps[activity.clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (activity.clickTimestamps[0] >= SystemClock.uptimeMillis() - 2000) {
            // The fresh array is all zeros, and a zero slot fails the window check, so the next
            // burst must refill every slot: six taps within 2000 ms.
            activity.clickTimestamps = new long[6];
            String str = activity.verifyCodeInput.getText().toString();
            if (str.equals(MyJNI.getPass())) {
                activity.createSnButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
