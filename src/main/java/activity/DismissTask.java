package activity;

import android.view.WindowManager;

import floatview.FloatWindowManager;

/**
 * Posted by the show button: hands the activity, the window bounds, the settings and the text to
 * the float window manager, then shows the float window and keeps the screen on.
 */
public class DismissTask implements Runnable {
    public final BaseTtsActivity activity;

    public DismissTask(BaseTtsActivity instance) {
        this.activity = instance;
    }

    @Override
    public void run() {
        FloatWindowManager manager = activity.floatManager;
        synchronized (manager) {
            manager.activity = activity;
            manager.viewBounds = manager.computeBounds(activity);
            manager.extraInfo = activity.readSettings;
            manager.readInfo = activity.lastText;
            manager.show(activity);
            manager.showing = true;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
