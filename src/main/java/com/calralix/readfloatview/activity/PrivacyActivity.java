/*
 * Shows one of two bundled text assets in a text view, chosen by the showType extra, with an up
 * arrow that closes the screen.
 */
package com.calralix.readfloatview.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.calralix.readfloatview.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import util.AppSettings;

import java.io.IOException;

public class PrivacyActivity extends AppCompatActivity {
    public TextView privacyText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A missing extra defaults to 1, the privacy text, and any value other than 1 or 2 leaves
        // the text empty.
        int showType = getIntent().getIntExtra("showType", 1);

        String text = "";
        privacyText = findViewById(R.id.tvPrivacy);
        switch (showType) {
            case 1:
                // 隐私
                text = readAssetText("yszc.txt");
                break;
            case 2:
                // 用户协议
                text = readAssetText("yhxy.txt");
                break;
        }
        privacyText.setText(text);
    }

    /**
     * Reads the whole asset through AppSettings.readStream. If opening the asset throws
     * IOException, the method prints the stack trace and returns null.
     */
    public String readAssetText(String fileName) {
        String content = null;
        try {
            content = AppSettings.readStream(getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, by finishing; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
