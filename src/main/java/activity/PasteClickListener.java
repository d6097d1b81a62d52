/*
 * Puts the clipboard text into the activity's text box, taking it through
 * AppSettings.getClipboardText with the application context.
 */
package activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

import util.AppSettings;

public class PasteClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PasteClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        String result = AppSettings.getClipboardText(activity.getApplicationContext());
        // An empty or null clipboard leaves the text box as it was.
        if (!TextUtils.isEmpty(result)) {
            activity.etText.setText(result);
        }
        // The toast appears even when nothing was pasted.
        Toast.makeText(activity, "已粘贴！", Toast.LENGTH_SHORT).show();
    }
}
