package activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import com.calralix.readfloatview.MainActivity;

import permission.FloatPermissionManager;
import settings.AppSettings;

public class ShowFloatClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowFloatClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // The check runs on the trimmed text, so input that is only whitespace is rejected.
        activity.inputText = activity.contentInput.getText().toString().trim();
        if (activity.inputText.isEmpty()) {
            Toast.makeText(activity, "请输入文字内容！", 0).show();
            return;
        }
        // In trial mode the count is raised and saved before the check. With a start of 0, shows 1
        // to 5 go ahead and the sixth attempt stops here.
        if (activity.isTrial) {
            activity.trialCount++;
            AppSettings.saveTrialCount(activity.getApplicationContext(), activity.trialCount);
            if (activity.trialCount > 5) {
                Toast.makeText(activity.getApplicationContext(), "试用结束！请购买正式版！", 1).show();
                return;
            }
        }
        // Set before the permission check. Even when the dialog appears instead, onPause and
        // onDestroy then leave the float window alone.
        activity.state = 12;
        // Keeps the untrimmed input, unlike inputText.
        activity.lastText = activity.contentInput.getText().toString();
        FloatPermissionManager manager = FloatPermissionManager.Holder.INSTANCE;
        // Without overlay permission the dialog offers to request it. Nothing is posted and the
        // activity stays in front.
        if (!manager.permissionHelper.checkPermission(activity.context)) {
            androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(activity.context);
            AlertController.b_2 params = builder.a;
            params.d = "悬浮权限未开启";
            params.f = "您的手机未打开\"在其他应用上层显示\"权限，悬浮窗功能将无法正常使用！请去开启！";
            DialogInterface.OnClickListener onPositiveClickListener = new SpeakPermissionListener(activity);
            params.g = "开启";
            params.h = onPositiveClickListener;
            DialogInterface.OnClickListener onNegativeClickListener = null;
            params.i = "取消";
            params.j = onNegativeClickListener;
            builder.a().show();
            return;
        }
        // Removing first means repeated clicks leave only one queued dismissTask.
        if (activity.rootView != null) {
            activity.rootView.removeCallbacks(activity.dismissTask);
            activity.rootView.post(activity.dismissTask);
        }
        activity.moveTaskToBack(true);
    }
}
