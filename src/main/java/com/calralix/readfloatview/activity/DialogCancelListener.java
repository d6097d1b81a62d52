/*
 * Handles the disagree button of the first-launch privacy dialog: it stamps the shared host's
 * dismiss time, which SplashActivity checks against a 500 ms window, closes the dialog, and
 * finishes the splash activity when a callback is set.
 */
package com.calralix.readfloatview.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * 取消协议监听
 */
public class DialogCancelListener implements View.OnClickListener {

    public final FloatViewHost holder;

    public DialogCancelListener(FloatViewHost holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.lastDismissTime = SystemClock.elapsedRealtime();
        holder.dialog.dismiss();
        if (holder.callback != null) {
            ((SplashDialogCallback) holder.callback).activity.finish();
        }
    }
}
