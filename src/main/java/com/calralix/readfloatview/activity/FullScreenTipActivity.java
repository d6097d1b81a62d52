/*
 * Shows a full-screen page whose only content is a text view filled with the string passed in the
 * launching intent under "KEY_READ_TXT". Window setup runs before the layout is set.
 */
package com.calralix.readfloatview.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calralix.readfloatview.R;

import androidx.appcompat.app.AppCompatActivity;

public class FullScreenTipActivity extends AppCompatActivity {

    public TextView tipText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features must be requested before setContentView adds content; requesting them
        // afterwards throws.
        super.onCreate(savedInstanceState);

        // 初始化对象
        setContentView(R.layout.activity_full_screen_tip);
        tipText = findViewById(R.id.tv_info);

        // 布局延伸到状态栏下方
        View decorView = getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // These two flags let the layout extend under the status bar while the bar itself stays
        // shown.
        decorView.setSystemUiVisibility(uiOptions);

        String readText = getIntent().getStringExtra("KEY_READ_TXT");
        // If the extra is absent, getStringExtra returns null and the view shows empty text.
        tipText.setText(readText);

    }
}
