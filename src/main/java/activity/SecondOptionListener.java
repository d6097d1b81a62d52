package activity;

import android.widget.CompoundButton;

import com.calralix.readfloatview.MainActivity;

public class SecondOptionListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public SecondOptionListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Ignored while updatingViews is set. This option lives in a static MainActivity field,
        // unlike firstOption.
        if (activity.updatingViews) {
            return;
        }
        MainActivity.secondOption = isChecked;
        activity.applySettings();
    }
}
