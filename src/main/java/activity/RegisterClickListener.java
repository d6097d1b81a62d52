/*
 * Opens RegisterActivity for a result with request code 101; the result goes to the activity's
 * onActivityResult.
 */
package activity;

import android.content.Intent;
import android.view.View;

import com.calralix.readfloatview.MainActivity;
import com.calralix.readfloatview.activity.RegisterActivity;

public class RegisterClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    public RegisterClickListener(MainActivity instance) {
        this.activity = instance;
    }
    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 101);

    }
}
