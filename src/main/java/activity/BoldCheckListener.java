/*
 * Saves settings when the bold switch changes, unless settings are being loaded; the bold state
 * itself is not copied anywhere here.
 */
package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class BoldCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The activity whose loadingSettings flag gates the save and whose saveSettings is called.
     */
    public final MainActivity activity;

    public BoldCheckListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while loadingSettings is set. saveSettings reads the state from tgBold.
        if (activity.loadingSettings) {
            return;
        }
        activity.saveSettings();
    }
}
