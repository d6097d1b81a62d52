/*
 * Main settings screen of a floating text reader with speech. initData binds each view to a
 * listener object that receives this activity. It then calls loadSettings, which fills the
 * widgets, the static flags and readSettings from the appSetting preferences, and loadTrialCount,
 * which reads the trial count and registration state. Later changes come from those listeners,
 * from the color picker and from the hold-to-repeat font-size buttons through the handler. Each
 * change ends in saveSettings, which writes every value as a string, reloads them, copies them
 * into readSettings and calls syncReadInfo.
 */
package com.calralix.readfloatview;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.calralix.readfloatview.activity.AboutActivity;
import com.calralix.readfloatview.activity.RegisterActivity;

import activity.BaseTtsActivity;
import activity.AutoPasteCheckListener;
import activity.RuShengCheckListener;
import activity.PinJieCheckListener;
import activity.RotateCheckListener;
import activity.AutoTipCheckListener;
import activity.AppIconsCheckListener;
import activity.PrimaryAdjustListener;
import activity.SecondaryAdjustListener;
import activity.ResetSettingsClickListener;
import activity.RegisterClickListener;
import activity.SpeakClickListener;
import activity.RepeatKeyThread;
import activity.ShowFloatClickListener;
import activity.ClearTextClickListener;
import activity.CopyTextClickListener;
import activity.PasteClickListener;
import activity.SlowDownClickListener;
import activity.SpeedUpClickListener;
import activity.HeartClickListener;
import activity.BoldCheckListener;

import listener.ColorPickerListener;
import util.AppSettings;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseTtsActivity implements ColorPickerListener {
    public int defaultTint = -580491674;
    public int noColor = 0xffffffff;
    /**
     * 0 means no color chosen: saveSettings never writes 0, and loadSettings hands 0 to
     * readSettings when no bgColor key is stored.
     */
    public int bgColor = 0;//背景色
    public int fontColor = 0;//字体颜色
    /**
     * The picker reports this id back to onColorSelected to tell the two colors apart; the
     * background id also turns on the alpha slider.
     */
    public int bgColorRequestId = 120;
    public int fontColorRequestId = 121;
    /**
     * Static, so one value is shared by every instance; saveSettings persists these flags rather
     * than reading the toggles, so listeners must update them.
     */
    public static boolean ruShengEnabled = false;//入声
    public static boolean pinJieEnabled = false;//拼接
    public static boolean rotateEnabled = false;//旋转
    public static boolean autoTipEnabled = false;//定时提醒
    /**
     * Starts true and is overwritten only when isAutoPaste is stored; onResume reads it to decide
     * whether to pull the clipboard.
     */
    public boolean autoPasteEnabled = true;//自动粘贴
    public static boolean showAppIcons = false;//显示应用图标
    public EditText etText;//输入内容
    public ImageView ivTts;
    public long[] tapTimes = new long[6];
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    public long lastBackPressTime = 0;//上次点击返回键的时间
    public String inputText;
    public ClipboardManager clipboardManager;//剪贴板
    /**
     * True only while loadSettings runs, so every setChecked call it makes happens with this flag
     * set.
     */
    public boolean loadingSettings = false;
    public ImageView btnLeft;
    public ImageView btnRight;
    public EditText edFontSize;
    public ImageView ivHeart;
    public ImageView btnSpeedLeft;
    public ImageView btnSpeedRight;
    public EditText edSpeed;
    public ToggleButton tgBold;
    public ToggleButton tgAutoPaste;
    public ToggleButton tgRuSheng;
    public ToggleButton tgPinJie;
    public ToggleButton tgRotate;
    public ToggleButton tgTichQi;
    public ToggleButton tgAppIcons;
    /**
     * Read from TRY_USE_COUNT; it stays 0 when the key is missing or the read throws.
     */
    public int tryUseCount = 0;//试用次数
    public boolean registered = false;//是否注册
    public View vLine1;
    public LinearLayout llDonate;

    /**
     * Builds the picker from an argument bundle and shows it through the fragment manager. The
     * chosen color comes back to onColorSelected with colorRequestId as its dialog id.
     */
    public static void showColorPicker(final MainActivity mainActivity, int colorRequestId, int currentColor) {
        int[] presetColors = ColorPickerDialog.MATERIAL_COLORS;
        ColorPickerDialog cp = new ColorPickerDialog();
        // Only the background color gets an alpha channel; the font color picker is opaque-only.
        boolean alpha = colorRequestId == mainActivity.bgColorRequestId;
        Bundle args = new Bundle();
        args.putInt("id", colorRequestId);
        args.putInt("dialogType", 1);
        args.putInt("color", currentColor);
        args.putIntArray("presets", presetColors);
        args.putBoolean("alpha", alpha);
        args.putBoolean("allowCustom", true);
        args.putBoolean("allowPresets", true);
        args.putInt("dialogTitle", R.string.cpv_default_title);
        args.putBoolean("showColorShades", false);
        args.putInt("colorShape", 1);
        args.putInt("presetsButtonText", R.string.cpv_presets);
        args.putInt("customButtonText", R.string.cpv_custom);
        args.putInt("selectedButtonText", R.string.cpv_select);
        cp.setArguments(args);
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        cp.show(fragmentManager, "color-picker-dialog");
    }

    /**
     * Needs llDonate and vLine1 already bound, so it runs at the end of initData and again when
     * RegisterActivity returns. Registration comes from AppSettings, not from the count. When not
     * registered, the donate row and its divider are hidden; nothing here makes them visible
     * again.
     */
    public final void loadTrialCount() {
        int c = 0;
        try {
            // Points the shared AppSettings.preferences at the appSetting file before AppSettings
            // is asked for preferences.
            AppSettings.preferences = getSharedPreferences("appSetting", MODE_PRIVATE);
            SharedPreferences preferences = AppSettings.getPreferences(this);
            if (preferences.contains("TRY_USE_COUNT")) {
                c = preferences.getInt("TRY_USE_COUNT", 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        tryUseCount = c;
        registered = AppSettings.isRegistered(this);
        if (!registered) {
            llDonate.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        clipboardManager = (ClipboardManager) this.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        etText = findViewById(R.id.et_text);
        // Captures the text only at bind time; later edits are not reflected in this field.
        inputText = etText.getText().toString();
        ivTts = findViewById(R.id.iv_tts);
        ivTts.setOnClickListener(new SpeakClickListener(this));
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new ShowFloatClickListener(this));
        TextView tvClear = findViewById(R.id.tv_clear);
        tvClear.setOnClickListener(new ClearTextClickListener(this));//清空
        TextView tvCopy = findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(new CopyTextClickListener(this));//复制
        TextView tvPaste = findViewById(R.id.tv_paste);
        tvPaste.setOnClickListener(new PasteClickListener(this));//粘贴
        //设置
        btnLeft = findViewById(R.id.btn_left);
        btnRight = findViewById(R.id.btn_right);
        ivHeart = findViewById(R.id.iv_heart);
        edFontSize = findViewById(R.id.ed_fontsize);
        btnSpeedLeft = findViewById(R.id.btn_speed_left);
        btnSpeedRight = findViewById(R.id.btn_speed_right);
        edSpeed = findViewById(R.id.ed_speed);
        // Both size buttons share one touch listener; the tag of the touched view tells
        // RepeatKeyThread which way to step.
        btnLeft.setOnTouchListener(touchListener);
        btnRight.setOnTouchListener(touchListener);
        btnSpeedLeft.setOnClickListener(new SlowDownClickListener(this));
        btnSpeedRight.setOnClickListener(new SpeedUpClickListener(this));
        ivHeart.setOnClickListener(new HeartClickListener(this));
        // The heart stays visible only when needShowHeart is stored as true.
        if (!AppSettings.getBoolean(this, "needShowHeart")) {
            ivHeart.setVisibility(View.GONE);
        }
        //字体加粗
        tgBold = findViewById(R.id.tg_bold);
        tgBold.setOnCheckedChangeListener(new BoldCheckListener(this));
        //自动粘贴
        tgAutoPaste = findViewById(R.id.tg_auto_paste);
        tgAutoPaste.setOnCheckedChangeListener(new AutoPasteCheckListener(this));
        //入声
        tgRuSheng = findViewById(R.id.tg_RuSheng);
        tgRuSheng.setOnCheckedChangeListener(new RuShengCheckListener(this));
        //拼接
        tgPinJie = findViewById(R.id.tg_Pinjie);
        tgPinJie.setOnCheckedChangeListener(new PinJieCheckListener(this));
        //旋转
        tgRotate = findViewById(R.id.tg_rotate);
        tgRotate.setOnCheckedChangeListener(new RotateCheckListener(this));
        //定时提醒
        tgTichQi = findViewById(R.id.tg_tichqi);
        tgTichQi.setOnCheckedChangeListener(new AutoTipCheckListener(this));
        //显示应用图标
        tgAppIcons = findViewById(R.id.tg_app_icons);
        tgAppIcons.setOnCheckedChangeListener(new AppIconsCheckListener(this));
        //字体背景
        LinearLayout llbg = findViewById(R.id.ll_bg);
        llbg.setOnClickListener(new PrimaryAdjustListener(this));
        //字体颜色
        LinearLayout llfontcolor = findViewById(R.id.ll_fontcolor);
        llfontcolor.setOnClickListener(new SecondaryAdjustListener(this));
        //默认
        LinearLayout lldefault = findViewById(R.id.ll_default);
        lldefault.setOnClickListener(new ResetSettingsClickListener(this));
        vLine1 = findViewById(R.id.v_line1);
        llDonate = findViewById(R.id.ll_donate);
        llDonate.setOnClickListener(new RegisterClickListener(this));
        loadSettings();
        loadTrialCount();
    }

    /**
     * Each setting is stored as a string and parsed back here. Example: a stored fontsize of "20"
     * shows 20 in the box and sets readSettings.fontSize to 20. A missing key resets the widget to
     * its default, but for fontbold and the static flags the readSettings value and the flag keep
     * whatever they held before. Non-numeric stored sizes or speeds throw NumberFormatException
     * from Integer.valueOf.
     */
    public final void loadSettings() {
        loadingSettings = true;
        //加载保存的设置
        SharedPreferences preferences = AppSettings.getPreferences(this.getApplicationContext());
        if (preferences.contains("fontsize")) {
            String fontSize = preferences.getString("fontsize", "16");
            edFontSize.setText(fontSize);
            readSettings.fontSize = Integer.valueOf(fontSize);
        } else {
            edFontSize.setText("16");
            readSettings.fontSize = 16;
        }
        if (preferences.contains("tipspeed")) {
            String speed = preferences.getString("tipspeed", "4");
            edSpeed.setText(speed);
            readSettings.tipSpeed = Integer.valueOf(speed);
        } else {
            edSpeed.setText("4");
            readSettings.tipSpeed = 4;
        }
        if (preferences.contains("fontbold")) {
            boolean isBold = Boolean.valueOf(preferences.getString("fontbold", "false"));
            this.readSettings.fontBold = isBold;
            tgBold.setChecked(isBold);
        } else {
            tgBold.setChecked(false);
        }
        if (preferences.contains("bgColor")) {
            // contains was checked first, so the "65535" default applies only if getString cannot
            // find the key.
            bgColor = Integer.valueOf(preferences.getString("bgColor", "65535"));
            this.readSettings.bgColor = bgColor;
        } else {
            this.readSettings.bgColor = bgColor;
        }
        if (preferences.contains("fontColor")) {
            fontColor = Integer.valueOf(preferences.getString("fontColor", "65535"));
            this.readSettings.fontColor = fontColor;
        } else {
            this.readSettings.fontColor = fontColor;
        }
        // With no stored value the toggle is checked but autoPasteEnabled keeps its current value.
        boolean isAutoPaste = true;
        if (preferences.contains("isAutoPaste")) {
            isAutoPaste = Boolean.valueOf(preferences.getString("isAutoPaste", "false"));
            this.autoPasteEnabled = isAutoPaste;
        }
        tgAutoPaste.setChecked(isAutoPaste);
        if (preferences.contains("isRuSheng")) {
            boolean isRuSheng = Boolean.valueOf(preferences.getString("isRuSheng", "false"));
            ruShengEnabled = isRuSheng;
            this.readSettings.ruSheng = isRuSheng;
            tgRuSheng.setChecked(isRuSheng);
        } else {
            tgRuSheng.setChecked(false);
        }
        if (preferences.contains("isPinJie")) {
            boolean isPinJie = Boolean.valueOf(preferences.getString("isPinJie", "false"));
            pinJieEnabled = isPinJie;
            this.readSettings.pinJie = isPinJie;
            tgPinJie.setChecked(isPinJie);
        } else {
            tgPinJie.setChecked(false);
        }
        if (preferences.contains("isRotate")) {
            boolean isRotate = Boolean.valueOf(preferences.getString("isRotate", "false"));
            rotateEnabled = isRotate;
            this.readSettings.rotate = isRotate;
            tgRotate.setChecked(isRotate);
        } else {
            tgRotate.setChecked(false);
        }
        if (preferences.contains("isAutoTip")) {
            boolean isAutoTip = Boolean.valueOf(preferences.getString("isAutoTip", "false"));
            autoTipEnabled = isAutoTip;
            this.readSettings.autoTip = isAutoTip;
            tgTichQi.setChecked(isAutoTip);
        } else {
            tgTichQi.setChecked(false);
        }
        if (preferences.contains("isShowAppIcons")) {
            boolean isShowAppIcons = Boolean.valueOf(preferences.getString("isShowAppIcons", "false"));
            showAppIcons = isShowAppIcons;
            this.readSettings.showAppIcons = isShowAppIcons;
            tgAppIcons.setChecked(isShowAppIcons);
        } else {
            tgAppIcons.setChecked(false);
        }
        loadingSettings = false;
    }

    /**
     * Press and hold: ACTION_DOWN sets keyHeld and starts a RepeatKeyThread for the touched
     * button's tag, and ACTION_UP or ACTION_CANCEL clears keyHeld. Returning true consumes the
     * gesture so that the UP event arrives. Both buttons need a non-null tag.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            String tag = view.getTag().toString();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    keyHeld = true;
                    // Each press starts a new thread, which gets this activity and the button tag.
                    RepeatKeyThread repeatKeyThread = new RepeatKeyThread(MainActivity.this, tag);
                    repeatKeyThread.start();
                    break;
                }
                case MotionEvent.ACTION_UP:
                    keyHeld = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    keyHeld = false;
                    break;
            }
            return true;
        }
    };

    public boolean keyHeld = false;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * steps run on the UI thread. Message 10 shrinks and 20 grows the font size by one. The
     * reachable range is 8 to 66: from 9 one step gives 8, and the next step is refused.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                // The box must hold an integer; an empty or non-numeric entry throws
                // NumberFormatException.
                int size = Integer.parseInt(edFontSize.getText().toString().trim());
                if (size <= 8) {
                    // Reaching a bound clears keyHeld, shows a toast and skips saving.
                    keyHeld = false;
                    Toast.makeText(getApplicationContext(), "不能太小，否则看不清！", Toast.LENGTH_SHORT).show();
                    return;
                }
                size = size - 1;
                edFontSize.setText(String.valueOf(size));
                // Every single step rewrites all settings and reloads them.
                saveSettings();
            } else if (msg.what == 20) {
                int size = Integer.parseInt(edFontSize.getText().toString().trim());
                if (size >= 66) {
                    keyHeld = false;
                    Toast.makeText(getApplicationContext(), "近视吗？差不多就行了！", Toast.LENGTH_SHORT).show();
                    return;
                }
                size = size + 1;
                edFontSize.setText(String.valueOf(size));
                saveSettings();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Writes every setting as a string to appSetting, reloads, then mirrors the values into
     * readSettings before syncReadInfo. A color of 0 or an empty size or speed box is never
     * written, so the previously stored value for that key stays in the file.
     */
    public final void saveSettings() {
        // Only the keys placed in this map are overwritten; keys left out keep their stored
        // values.
        Map<String, String> InforMap = new HashMap<>();
        if (edFontSize.length() != 0) {
            InforMap.put("fontsize", edFontSize.getText().toString());
        }
        if (edSpeed.length() != 0) {
            InforMap.put("tipspeed", edSpeed.getText().toString());
        }
        InforMap.put("fontbold", String.valueOf(tgBold.isChecked()));
        // Example: after picking a background, bgColor holds that int and is stored as its decimal
        // string; while it is still 0, nothing is written.
        if (bgColor != 0) {
            InforMap.put("bgColor", String.valueOf(bgColor));
        }
        if (fontColor != 0) {
            InforMap.put("fontColor", String.valueOf(fontColor));
        }
        InforMap.put("isAutoPaste", String.valueOf(tgAutoPaste.isChecked()));
        InforMap.put("isRuSheng", String.valueOf(ruShengEnabled));
        InforMap.put("isPinJie", String.valueOf(pinJieEnabled));
        InforMap.put("isRotate", String.valueOf(rotateEnabled));
        InforMap.put("isAutoTip", String.valueOf(autoTipEnabled));
        InforMap.put("isShowAppIcons", String.valueOf(showAppIcons));

        Context context = this.getApplicationContext();
        try {
            AppSettings.preferences = context.getSharedPreferences("appSetting",  MODE_PRIVATE);
            SharedPreferences.Editor editor = AppSettings.preferences.edit();
            for (Map.Entry<String, String> entry : InforMap.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            // commit writes synchronously, so the loadSettings call below reads the values just
            // written.
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("setPropertiesError", ex.toString());
        }
        // Reloading pushes the stored values back into the widgets and static flags while
        // loadingSettings is set.
        loadSettings();
        // Both boxes must hold integers at this point; an empty box throws NumberFormatException
        // here even though the map skipped it.
        readSettings.fontSize = Integer.valueOf(edFontSize.getText().toString());
        readSettings.tipSpeed = Integer.valueOf(edSpeed.getText().toString());
        readSettings.fontBold = tgBold.isChecked();
        readSettings.pinJie = pinJieEnabled;
        readSettings.ruSheng = ruShengEnabled;
        readSettings.fontColor = fontColor;
        readSettings.bgColor = bgColor;
        readSettings.rotate = rotateEnabled;
        readSettings.autoTip = autoTipEnabled;
        readSettings.showAppIcons = showAppIcons;
        // Runs last so that it sees the updated readSettings.
        syncReadInfo();
    }

    @Override
    public void onColorPreview(int newColor) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // An id matching neither request still triggers a save of the unchanged colors.
        if (dialogId == fontColorRequestId) {
            fontColor = color;
        } else if (dialogId == bgColorRequestId) {
            bgColor = color;
        }
        saveSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when the register menu item starts RegisterActivity.
        if (requestCode == 101) {
            loadTrialCount();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void initViews() {
        state = 12;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit. Example: a press at 10000 ms shows the toast and
            // stores 10000; a press at 11500 ms gives a difference of 1500, so finish runs.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unmatched item ids fall through and are still reported as handled.
        switch (item.getItemId()) {
            case R.id.itAbout:
                Intent it = new Intent(this, AboutActivity.class);
                startActivity(it);
                break;
            case R.id.itRegister:
                Intent it2 = new Intent(this, RegisterActivity.class);
                startActivityForResult(it2, 101);
                break;
        }
        // 默认处理
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 开启自动粘贴时，直接显示剪贴板内容
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (autoPasteEnabled) {
                    Context context = getApplicationContext();
                    String str = AppSettings.getClipboardText(context);//读取剪贴板
                    // An empty or missing clipboard leaves the current text in place.
                    if (!TextUtils.isEmpty(str)) {
                        etText.setText(str);
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onSpeakStart() {
        // Shows the playing icon while speech runs; onSpeakDone restores the idle icon.
        ivTts.setImageDrawable(context.getDrawable(R.drawable.ic_tts_playing));
    }

    @Override
    public void onSpeakDone() {
        ivTts.setImageDrawable(context.getDrawable(R.drawable.ic_tts));
    }
}
