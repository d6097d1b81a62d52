package activity;

import android.view.View;

import com.calralix.readfloatview.MainActivity;

public class SecondaryAdjustListener implements View.OnClickListener {
    public final MainActivity activity;

    public SecondaryAdjustListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(View view) {
        // Same picker helper as the primary button, here given the font colour request id and starting colour.
        MainActivity.showColorPicker(activity, activity.fontColorRequestId, activity.noColor);
    }
}
