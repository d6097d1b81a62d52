/*
 * Dialog button handler that asks FloatPermissionManager's helper to start the overlay permission
 * request, using the activity's context.
 */
package activity;

import android.content.Context;
import android.content.DialogInterface;

import permission.FloatPermissionManager;

public class SpeakPermissionListener implements DialogInterface.OnClickListener {
    public final BaseTtsActivity activity;

    public SpeakPermissionListener(BaseTtsActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            FloatPermissionManager manager = FloatPermissionManager.Holder.INSTANCE;
            Context context = activity.context;
            // The request is made only when canApply reports it can be made.
            if (manager.permissionHelper.canApply()) {
                manager.permissionHelper.applyPermission(context);
            }
        } catch (Exception e) {
            // Any exception from the helper is printed and the dialog flow goes on.
            e.printStackTrace();
        }
    }
}
