/*
 * Click handler on the registration screen that either unlocks the device-code field or copies its
 * text to the clipboard. The verify-code input is trimmed and compared with the string returned by
 * MyJNI.getPass(). A match enables deviceCodeInput for editing, and any other input copies
 * deviceCodeInput's current text as plain text.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.calralix.floatviewso.MyJNI;
import com.calralix.readfloatview.activity.RegisterActivity;

public class RegisterCopyClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterCopyClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String str = activity.verifyCodeInput.getText().toString().trim();
        if (str.equals(MyJNI.getPass())) {
            activity.deviceCodeInput.setEnabled(true);
        } else {
            // 复制序列号
            activity.clipboardManager = (ClipboardManager)
                    activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String text = activity.deviceCodeInput.getText().toString();
            //创建剪辑板数据
            ClipData data = ClipData.newPlainText("text", text);
            //添加数据到剪辑板
            activity.clipboardManager.setPrimaryClip(data);
        }

    }
}
