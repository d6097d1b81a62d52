package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class AutoPasteCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public AutoPasteCheckListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while loadingSettings is set, so filling switches from stored settings does not
        // re-run saveSettings.
        if (activity.loadingSettings) {
            return;
        }
        activity.autoPasteEnabled = isChecked;
        activity.saveSettings();
    }
}
