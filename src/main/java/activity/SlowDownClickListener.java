/*
 * Lowers the speed in edSpeed by one, down to a floor of 1, and saves the settings.
 */
package activity;

import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

public class SlowDownClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SlowDownClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // edSpeed must hold an integer; parseInt throws NumberFormatException for any other text.
        int input = Integer.parseInt(activity.edSpeed.getText().toString().trim());
        // For example, 2 becomes 1 and is saved, while 1 or less only shows the toast.
        if (input <= 1) {
            Toast.makeText(activity.getApplicationContext(), "还怎么慢呀？已经是龟速了！", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.edSpeed.setText(String.valueOf(--input));
        activity.saveSettings();
    }
}
