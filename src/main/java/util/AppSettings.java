package util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import floatview.FloatParams;

/**
 * Reads and writes the appSetting preferences, and the clipboard's text.
 */
public class AppSettings {

    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        preferences = context.getSharedPreferences("appSetting", Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Defaults to true, so isFirst and needShowHeart hold until they are cleared.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Answers the TRY_VERSION flag: true while the app is a trial, false once registered.
     */
    public static boolean isRegistered(Context context) {
        return getBoolean(context, "TRY_VERSION");
    }

    public static void saveTrialCount(Context context, int count) {
        getPreferences(context).edit().putInt("TRY_USE_COUNT", count).commit();
    }

    /**
     * The first item of the clipboard as text, or null when the clipboard is empty.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * The float window's bounds; reset settings removes myWidth and myHeight.
     */
    public static void saveParams(Context context, FloatParams params) {
        getPreferences(context).edit()
                .putInt("myWidth", params.width)
                .putInt("myHeight", params.height)
                .putInt("myX", params.x)
                .putInt("myY", params.y)
                .commit();
    }

    /**
     * Null when no bounds are stored.
     */
    public static FloatParams loadParams(Context context) {
        SharedPreferences sp = getPreferences(context);
        if (!sp.contains("myWidth") || !sp.contains("myHeight")) {
            return null;
        }
        FloatParams params = new FloatParams();
        params.width = sp.getInt("myWidth", 0);
        params.height = sp.getInt("myHeight", 0);
        params.x = sp.getInt("myX", 0);
        params.y = sp.getInt("myY", 0);
        return params;
    }

    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}
