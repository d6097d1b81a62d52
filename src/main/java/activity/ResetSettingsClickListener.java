/*
 * Asks the user to confirm a settings reset. The positive button runs ResetPreferencesListener and
 * the negative one just closes the dialog.
 */
package activity;

import android.app.AlertDialog;
import android.view.View;

import com.calralix.readfloatview.MainActivity;

public class ResetSettingsClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    public ResetSettingsClickListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(View v) {
        // This uses the platform android.app.AlertDialog, while ShowFloatClickListener builds its
        // dialog with the androidx one.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您确定要恢复应用的原始设置吗？");
        builder.setTitle("系统提示");
        builder.setPositiveButton("确定", new ResetPreferencesListener(activity));
        builder.setNegativeButton("取消", new DismissClickListener(activity));
        builder.create().show();

    }
}
