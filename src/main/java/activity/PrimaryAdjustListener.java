package activity;

import android.view.View;

import com.calralix.readfloatview.MainActivity;

public class PrimaryAdjustListener implements View.OnClickListener {
    public final MainActivity activity;

    public PrimaryAdjustListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(View view) {
        // Same picker helper as the secondary button, here given the background request id and starting colour.
        MainActivity.showColorPicker(activity, activity.bgColorRequestId, activity.defaultTint);
    }
}
