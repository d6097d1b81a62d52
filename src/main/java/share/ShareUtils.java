/*
 * Launches another app by a short name. "camera" uses the still-image camera intent, and any other
 * name uses its package's launcher intent. A toast is shown instead when nothing can be started.
 */
package share;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

public class ShareUtils {

    /**
     * Opens the camera or the named app; a toast says so when it is not installed.
     */
    public static void openApp(Context context, String name) {
        Intent intent;
        if (name.equals("camera")) {
            intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            // The camera intent is always built, so it is dropped when no activity resolves it.
            // That sends it to the same not-installed toast.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                intent = null;
            }
        } else {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity.
            intent = context.getPackageManager().getLaunchIntentForPackage(packageOf(name));
        }
        if (intent == null) {
            Toast.makeText(context, "未安装该应用！", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Maps the known short names to package names; any other name, such as a full package name, is
     * returned unchanged.
     */
    public static String packageOf(String name) {
        switch (name) {
            case "qq":
                return "com.tencent.mobileqq";
            case "wechat":
                return "com.tencent.mm";
            case "kuaiying":
                return "com.kuaiyin.player";
            case "jianying":
                return "com.lemon.lv";
            case "kuaishou":
                return "com.smile.gifmaker";
            case "douyin":
                return "com.ss.android.ugc.aweme";
            default:
                return name;
        }
    }
}
