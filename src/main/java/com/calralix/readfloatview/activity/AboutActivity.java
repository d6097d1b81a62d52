/*
 * Shows the about screen with an up arrow in the action bar and two text links, one for the
 * privacy text and one for the user agreement, each handled by its own click listener that is
 * given this activity.
 */
package com.calralix.readfloatview.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.calralix.readfloatview.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AboutAgreementClickListener;
import app.listeners.AboutPrivacyClickListener;

/**
 * 关于界面
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // getSupportActionBar returns null when the theme has no action bar, so the up arrow is
        // set up only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView tvPrivacy=findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(new AboutPrivacyClickListener(this));
        TextView tvUserProtocol=findViewById(R.id.tv_userprotocol);
        tvUserProtocol.setOnClickListener(new AboutAgreementClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow (android.R.id.home) is handled here, by closing the screen; every
        // other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
