/*
 * Click handler that fills the verify-code field with SerialCodec.encode of the device-code text,
 * which is not trimmed. If encoding throws, the exception is printed and the field keeps its old
 * text.
 */
package app.listeners;

import android.view.View;

import com.calralix.readfloatview.activity.RegisterActivity;

import t1.SerialCodec;

public class RegisterEncodeClickListener implements View.OnClickListener {
    public final RegisterActivity activity;

    public RegisterEncodeClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.verifyCodeInput.setText(SerialCodec.encode(activity.deviceCodeInput.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
