/*
 * Raises the speed in edSpeed by one, up to a ceiling of 13, and saves the settings.
 */
package activity;

import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

public class SpeedUpClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SpeedUpClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // edSpeed must hold an integer; parseInt throws NumberFormatException for any other text.
        int input = Integer.parseInt(activity.edSpeed.getText().toString().trim());
        // For example, 12 becomes 13 and is saved, while 13 or more only shows the toast.
        if (input >= 13) {
            Toast.makeText(activity.getApplicationContext(), "差不多就行了，火箭也没你快！", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.edSpeed.setText(String.valueOf(++input));
        activity.saveSettings();
    }
}
