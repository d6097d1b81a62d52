/*
 * Confirmed reset: removes thirteen stored setting keys, puts the matching in-memory values back
 * to their defaults, then reloads and syncs the float window's settings.
 */
package activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

import util.AppSettings;
import util.ReadConfig;

public class ResetPreferencesListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ResetPreferencesListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        SharedPreferences preferences = AppSettings.getPreferences(activity.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        // Each key is removed only if it is present.
        if (preferences.contains("bgColor")) {
            editor.remove("bgColor");
        }
        if (preferences.contains("fontColor")) {
            editor.remove("fontColor");
        }
        if (preferences.contains("fontsize")) {
            editor.remove("fontsize");
        }
        if (preferences.contains("tipspeed")) {
            editor.remove("tipspeed");
        }
        if (preferences.contains("fontbold")) {
            editor.remove("fontbold");
        }
        if (preferences.contains("isAutoPaste")) {
            editor.remove("isAutoPaste");
        }
        if (preferences.contains("isRuSheng")) {
            editor.remove("isRuSheng");
        }
        if (preferences.contains("myWidth")) {
            editor.remove("myWidth");
        }
        if (preferences.contains("myHeight")) {
            editor.remove("myHeight");
        }
        if (preferences.contains("isPinJie")) {
            editor.remove("isPinJie");
        }
        if (preferences.contains("isRotate")) {
            editor.remove("isRotate");
        }
        if (preferences.contains("isAutoTip")) {
            editor.remove("isAutoTip");
        }
        if (preferences.contains("isShowAppIcons")) {
            editor.remove("isShowAppIcons");
        }

        // The in-memory colours go back to 0, next to the stored bgColor and fontColor keys that
        // were removed.
        activity.bgColor = 0;
        activity.fontColor = 0;
        // So are the toggles' flags and the float window's config, which loadSettings keeps when
        // their keys are gone.
        MainActivity.ruShengEnabled = false;
        MainActivity.pinJieEnabled = false;
        MainActivity.rotateEnabled = false;
        MainActivity.autoTipEnabled = false;
        MainActivity.showAppIcons = false;
        // Auto-paste goes back to true, while the other toggles above go back to false.
        activity.autoPasteEnabled = true;
        // A new ReadConfig replaces the old float-window config, and syncReadInfo below pushes it
        // to the manager and view.
        activity.readSettings = new ReadConfig();

        // commit writes synchronously, so loadSettings on the next line reads the cleared
        // preferences.
        editor.commit();
        activity.loadSettings();
        // Must follow the readSettings replacement so the float view is bound to the fresh config.
        activity.syncReadInfo();
        Toast.makeText(activity, "已重置！", Toast.LENGTH_SHORT).show();
    }
}
