package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class FirstOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public FirstOptionListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while updatingViews is set, so filling switches from stored settings does not
        // re-run applySettings.
        if (activity.updatingViews) {
            return;
        }
        activity.firstOption = isChecked;
        activity.applySettings();
    }
}
