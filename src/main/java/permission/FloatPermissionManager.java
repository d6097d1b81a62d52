/*
 * Checks whether overlay windows may be drawn and opens the system screen where that is granted.
 * The single instance sits in Holder.INSTANCE, so it is created when Holder is first used.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The overlay ("在其他应用上层显示") permission that the float window needs.
 */
public class FloatPermissionManager {

    public final PermissionHelper permissionHelper = new PermissionHelper();

    public static class Holder {
        public static final FloatPermissionManager INSTANCE = new FloatPermissionManager();
    }

    public static class PermissionHelper {

        public boolean checkPermission(Context context) {
            // Below API 23 (M) there is no runtime overlay permission, so the answer is simply
            // true.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        }

        public boolean canApply() {
            // A settings screen to send the user to exists only from API 23.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        /**
         * Opens the system's overlay-permission screen for this package.
         */
        public void applyPermission(Context context) {
            // The package: URI opens the screen at this app's own entry.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }
}
