/*
 * Decides on launch whether to show the privacy agreement dialog. When the stored isFirst flag is
 * true, it builds the dialog on the shared FloatViewHost and leaves moving on to the agree and
 * disagree listeners. Otherwise it opens MainActivity and finishes at once. The host keeps the
 * dialog and dismiss time across activity instances, so a new splash screen first closes any old
 * dialog.
 */
package com.calralix.readfloatview.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calralix.readfloatview.MainActivity;
import com.calralix.readfloatview.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.SearchKeyListener;

import util.AppSettings;

public class SplashActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boolean isFirst = AppSettings.getBoolean(getApplicationContext(), "isFirst");
        if (isFirst) {
            // The second check under the class lock stops two threads from each creating a host.
            if (FloatViewHost.instance == null) {
                synchronized (FloatViewHost.class) {
                    // 再检查一次
                    if (FloatViewHost.instance == null) {
                        FloatViewHost.instance = new FloatViewHost();
                    }
                }
            }
            FloatViewHost host = FloatViewHost.instance;
            host.title = "";
            host.confirmText = "同意";
            host.cancelText = "不同意";
            // A fresh callback makes the links and buttons act on this activity rather than an
            // earlier one.
            host.callback = new SplashDialogCallback(this);
            if (host.dialog != null) {
                if (host.dialog.isShowing()) {
                    host.dialog.dismiss();
                }
                host.dialog = null;
            }
            // 距上次关闭不足500ms时不再弹出
            if (!(SystemClock.elapsedRealtime() - host.lastDismissTime < 500)) {
                // Reached only when at least 500 ms have passed since the last cancel. For
                // example, a cancel at 10,000 ms and a relaunch at 10,300 ms gives 300 < 500, so
                // no dialog is built and host.dialog stays null.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                host.dialog = dialogBuilder.create();
                //点击弹框以外的区域，弹框不消息
                host.dialog.setCanceledOnTouchOutside(false);
                View mView = LayoutInflater.from(this).inflate(R.layout.activity_private_dialog, null, false);
                TextView tv_sava_dialog_title = mView.findViewById(R.id.tv_sava_dialog_title);
                TextView tv_sava_dialog_message = mView.findViewById(R.id.tv_sava_dialog_message);
                TextView tv_sava_dialog_cancel = mView.findViewById(R.id.tv_sava_dialog_cancel);
                TextView tv_sava_dialog_confirg = mView.findViewById(R.id.tv_sava_dialog_confirg);

                // The spans cover characters 21–26 and 28–33 of the layout's message, end
                // exclusive, so a shorter message makes setSpan throw. LinkMovementMethod is what
                // delivers clicks to the spans.
                SpannableStringBuilder msp = new SpannableStringBuilder(tv_sava_dialog_message.getText().toString());
                msp.setSpan(host.new PrivacyLinkSpan(this, 1), 21, 27, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                msp.setSpan(host.new PrivacyLinkSpan(this, 2), 28, 34, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_sava_dialog_message.setText(msp);
                tv_sava_dialog_message.setMovementMethod(LinkMovementMethod.getInstance());

                tv_sava_dialog_title.setText("温馨提示");
                if (!host.title.isEmpty()) {

                }
                if (!host.cancelText.isEmpty()) {
                    tv_sava_dialog_cancel.setText(host.cancelText);
                }
                if (!host.confirmText.isEmpty()) {
                    tv_sava_dialog_confirg.setText(host.confirmText);
                }
                tv_sava_dialog_cancel.setOnClickListener(new DialogCancelListener(host));
                tv_sava_dialog_confirg.setOnClickListener(new DialogConfirmListener(host));
                host.dialog.setOnKeyListener(new SearchKeyListener(host));
                host.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Setting the window's content after show replaces the layout AlertDialog installs
                // while showing. setCancelable(false) keeps the back key from cancelling the
                // dialog.
                host.dialog.show();
                host.dialog.setCancelable(false);
                host.dialog.getWindow().setContentView(mView);
                Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
                WindowManager.LayoutParams p = host.dialog.getWindow().getAttributes();  // 获取对话框当前的参数值
                // The dialog takes 80% of the display width, for example 864 px on a 1080 px
                // screen, centred.
                p.width = (int) (d.getWidth() * 0.8);
                p.gravity = Gravity.CENTER;
                host.dialog.getWindow().setAttributes(p);
            }
        } else {
            //隐私政策已经展示完毕
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }
}
