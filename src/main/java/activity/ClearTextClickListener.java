/*
 * Empties the main activity's text box and confirms this with a short toast.
 */
package activity;

import android.view.View;
import android.widget.Toast;

import com.calralix.readfloatview.MainActivity;

public class ClearTextClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ClearTextClickListener(MainActivity instance) {
        this.activity = instance;
    }

    @Override
    public void onClick(View view) {
        // The activity's inputText field is left unchanged.
        activity.etText.setText("");
        Toast.makeText(activity, "已清空！", Toast.LENGTH_SHORT).show();
    }
}
