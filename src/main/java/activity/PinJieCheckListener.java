package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class PinJieCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public PinJieCheckListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while loadingSettings is set, so programmatic updates do not write back. The value
        // is kept in a static field.
        if (activity.loadingSettings) {
            return;
        }
        MainActivity.pinJieEnabled = isChecked;
        activity.saveSettings();

    }
}
