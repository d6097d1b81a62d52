package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class FourthOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public FourthOptionListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while updatingViews is set, so programmatic updates do not write back. The value
        // is kept in a static field.
        if (activity.updatingViews) {
            return;
        }
        MainActivity.fourthOption = isChecked;
        activity.applySettings();

    }
}
