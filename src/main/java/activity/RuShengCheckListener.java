package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class RuShengCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public RuShengCheckListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while loadingSettings is set. This option lives in a static MainActivity field,
        // unlike autoPasteEnabled.
        if (activity.loadingSettings) {
            return;
        }
        MainActivity.ruShengEnabled = isChecked;
        activity.saveSettings();
    }
}
