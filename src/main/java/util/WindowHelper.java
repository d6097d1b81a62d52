package util;

import android.content.Context;
import android.view.WindowManager;

/**
 * The window manager, and the screen height and status bar height once looked up.
 */
public class WindowHelper {
    public static int screenHeight = 0;
    public static int statusBarHeight = 0;

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
