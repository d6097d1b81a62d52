/*
 * Wraps the splash activity so the privacy dialog's links and buttons can reach it.
 */
package com.calralix.readfloatview.activity;

public class SplashDialogCallback implements FloatViewHost.PrivacyDialogCallback {
    public final SplashActivity activity;

    public SplashDialogCallback(SplashActivity activity) {
        this.activity = activity;
    }
}
