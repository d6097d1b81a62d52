/*
 * Click handler that starts PrivacyActivity from the stored AboutActivity with the integer extra
 * showType set to 2; AboutPrivacyClickListener does the same with 1, so that extra is the only
 * difference between them.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.calralix.readfloatview.activity.AboutActivity;
import com.calralix.readfloatview.activity.PrivacyActivity;

public class AboutAgreementClickListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutAgreementClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PrivacyActivity.class);
        intent.putExtra("showType", 2);
        activity.startActivity(intent);
    }
}
