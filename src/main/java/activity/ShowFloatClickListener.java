/*
 * Sends the typed text to the float window. It checks for text and the trial limit, puts the
 * activity in float mode, checks the overlay permission, then queues showFloatTask and moves the
 * task to the back.
 */
package activity;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calralix.readfloatview.MainActivity;

import permission.FloatPermissionManager;
import util.AppSettings;

public class ShowFloatClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowFloatClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // inputText is trimmed, so text made only of whitespace counts as empty.
        activity.inputText = activity.etText.getText().toString().trim();
        if (activity.inputText.isEmpty()) {
            Toast.makeText(activity, "请输入文字内容！", Toast.LENGTH_SHORT).show();
            return;
        }
        // When registered is true, each click raises tryUseCount and saves it before the limit
        // test. For example, a count of 5 becomes 6, is saved, and is over 5, so the float is
        // refused.
        if (activity.registered) {
            activity.tryUseCount++;
            AppSettings.saveTrialCount(activity.getApplicationContext(), activity.tryUseCount);
            if (activity.tryUseCount > 5) {
                // Duration 1 equals Toast.LENGTH_LONG.
                Toast.makeText(activity.getApplicationContext(), "试用结束！请购买正式版！", 1).show();
                return;
            }
        }
        // Set before the permission check, so it stays 12 even when the dialog path returns early.
        activity.state = 12;
        // The untrimmed text is what lastText keeps.
        activity.lastText = activity.etText.getText().toString();
        FloatPermissionManager manager = FloatPermissionManager.Holder.INSTANCE;
        if (!manager.permissionHelper.checkPermission(activity.context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setTitle("悬浮权限未开启");
            builder.setMessage("您的手机未打开\"在其他应用上层显示\"权限，悬浮窗功能将无法正常使用！请去开启！");
            builder.setPositiveButton("开启", new SpeakPermissionListener(activity));
            // A null listener means Cancel just closes the dialog.
            builder.setNegativeButton("取消", null);
            builder.create().show();
            return;
        }
        // Removing first means repeated clicks leave only one queued showFloatTask.
        if (activity.rootView != null) {
            activity.rootView.removeCallbacks(activity.showFloatTask);
            activity.rootView.post(activity.showFloatTask);
        }
        // Sends the task to the background; state 12 keeps onPause from hiding the window as this
        // happens.
        activity.moveTaskToBack(true);
    }
}
