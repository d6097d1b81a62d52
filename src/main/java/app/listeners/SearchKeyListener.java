/*
 * Dialog key listener that consumes only the search key, returning true for KEYCODE_SEARCH so that
 * other keys pass on. The host argument is not stored.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.calralix.readfloatview.activity.FloatViewHost;

public class SearchKeyListener implements DialogInterface.OnKeyListener {

    public SearchKeyListener(FloatViewHost host) {}

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
