package com.calralix.readfloatview.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calralix.readfloatview.MainActivity;

import util.AppSettings;

/**
 * 同意协议监听
 */
public class DialogConfirmListener implements View.OnClickListener {

    public final FloatViewHost holder;

    public DialogConfirmListener(FloatViewHost holder) {
        this.holder = holder;
    }

    /**
     * Clears isFirst so later launches skip the dialog and go straight to MainActivity. Without a
     * callback nothing is saved or opened. The splash activity is finished behind MainActivity.
     */
    @Override
    public void onClick(View v) {
        holder.dialog.dismiss();
        if (holder.callback != null) {
            SplashDialogCallback splashCallback = (SplashDialogCallback) holder.callback;
            AppSettings.putBoolean(splashCallback.activity.getApplicationContext(), "isFirst", false);
            Activity activity = splashCallback.activity;
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
