/*
 * Holds the state of the first-launch privacy dialog in one static instance shared by
 * SplashActivity and the dialog listeners: the dialog, its texts, the last dismiss time and the
 * callback. Its inner span turns parts of the dialog message into links that open PrivacyActivity
 * from the callback's activity.
 */
package com.calralix.readfloatview.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calralix.readfloatview.R;

public class FloatViewHost {
    public Dialog dialog;
    /**
     * Milliseconds from SystemClock.elapsedRealtime when the dialog was last cancelled, or 0 until
     * then.
     */
    public long lastDismissTime = 0;
    public String title;
    public PrivacyDialogCallback callback;
    public String confirmText;
    public String cancelText;
    public static FloatViewHost instance;

    public interface PrivacyDialogCallback {

    }

    public class PrivacyLinkSpan extends ClickableSpan {
        public Context context;
        /**
         * The two numbering schemes are swapped: type 1 sends showType 2 and any other type sends
         * showType 1, which PrivacyActivity maps to the user agreement and privacy assets.
         */
        public Integer type;   // 1用户协议   2隐私政策

        public PrivacyLinkSpan(Context context, Integer type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            // A link does nothing while no callback is set, and the cast requires the callback to
            // be a SplashDialogCallback.
            if (callback != null) {
                if (type == 1) {
                    // 用户协议
                    Activity activity = ((SplashDialogCallback) callback).activity;
                    Intent intent = new Intent(activity, PrivacyActivity.class);
                    intent.putExtra("showType", 2);
                    activity.startActivity(intent);
                } else {
                    // 隐私政策
                    Activity activity = ((SplashDialogCallback) callback).activity;
                    Intent intent = new Intent(activity, PrivacyActivity.class);
                    intent.putExtra("showType", 1);
                    activity.startActivity(intent);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //可以对ds进行一些设置
            ds.setColor(ContextCompat.getColor(context, R.color.colorPrivacy));
            // The link takes the app's privacy colour resource and drops the default underline.
            ds.setUnderlineText(false);
        }
    }

}
