package activity;

import android.os.SystemClock;
import android.view.View;

import com.calralix.readfloatview.MainActivity;

import util.AppSettings;

public class HeartClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HeartClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // tapTimes is a sliding window: older times shift left and the newest goes in the last
        // slot.
        System.arraycopy(activity.tapTimes, 1, activity.tapTimes, 0, activity.tapTimes.length - 1);
        //实现数组之间的复制
        activity.tapTimes[activity.tapTimes.length - 1] = SystemClock.uptimeMillis();
        // With six slots, six clicks within 2000 ms hide ivHeart for good. The array is then
        // cleared, so counting starts again.
        if (activity.tapTimes[0] >= SystemClock.uptimeMillis() - 2000) {
            //预设2000为连续点击的间隔时间(2s)
            activity.tapTimes = new long[6];
            activity.ivHeart.setVisibility(View.GONE);
            AppSettings.putBoolean(activity, "needShowHeart", false);
        }
    }
}
