/*
 * Copies the text box's current content into the system clipboard as a plain-text clip and updates
 * the activity's inputText with it.
 */
package activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

public class CopyTextClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CopyTextClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // The copied text is not trimmed, unlike the text ShowFloatClickListener reads.
        activity.inputText = activity.etText.getText().toString();
        ClipboardManager clipboard = activity.clipboardManager;
        // The clip label is just "text".
        ClipData clip = ClipData.newPlainText("text", activity.inputText);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, "已复制！", Toast.LENGTH_SHORT).show();
    }
}
