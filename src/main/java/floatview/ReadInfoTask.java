/*
 * Reads clipboard text through AppSettings and, when it is non-empty, hands it to the float view
 * as its reading info.
 */
package floatview;

import android.text.TextUtils;

import util.AppSettings;

public class ReadInfoTask implements Runnable {

    public final FloatView floatView;

    public ReadInfoTask(FloatView view) {
        floatView = view;
    }

    @Override
    public void run() {
        String readInfo = AppSettings.getClipboardText(floatView.context);
        if (!TextUtils.isEmpty(readInfo)) {
            floatView.setReadInfo(readInfo);
        }
    }
}
