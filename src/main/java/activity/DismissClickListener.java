/*
 * Dialog button handler that only closes the dialog; the activity given to the constructor is not
 * stored.
 */
package activity;

import android.content.DialogInterface;

import com.calralix.readfloatview.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(MainActivity instance) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
