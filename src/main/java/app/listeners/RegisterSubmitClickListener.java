/*
 * Handles the registration submit button by comparing the trimmed verify code with
 * SerialCodec.encode of the device-code text. Empty input shows a toast and returns before any
 * encoding. On a match it shows success, resets the stored trial count to 0 and writes TRY_VERSION
 * false into the appSetting preferences. A mismatch only shows a failure toast.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.activity.RegisterActivity;

import util.AppSettings;
import t1.SerialCodec;

public class RegisterSubmitClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterSubmitClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 确认注册
        String str = activity.verifyCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(activity.getApplicationContext(), "请输入序列号", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // Only the verify code is trimmed; the device code is encoded exactly as typed, so
            // stray spaces in it change the expected value.
            if (str.equals(SerialCodec.encode(activity.deviceCodeInput.getText().toString()))) {
                Toast.makeText(activity.getApplicationContext(), "注册成功！", Toast.LENGTH_LONG).show();
                AppSettings.saveTrialCount(activity, 0);
                Context context = activity;
                try {
                    // This assignment also replaces the static AppSettings.preferences handle with
                    // the appSetting file opened in private mode (0). commit() writes
                    // synchronously, so the flag is stored before onClick returns.
                    SharedPreferences.Editor editor =
                            (AppSettings.preferences = context.getSharedPreferences("appSetting", 0)).edit();
                    editor.putBoolean("TRY_VERSION", false);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("setPropertiesError", e.toString());
                }
            } else {
                Toast.makeText(activity.getApplicationContext(), "注册失败！请联系客服！", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
