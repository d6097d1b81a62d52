/*
 * Base activity that owns a Chinese text-to-speech engine and a float window manager, and calls
 * hooks that subclasses supply. onCreate inflates the layout from getLayoutId, creates the
 * FloatWindowManager and ReadConfig if they are not set, starts the TextToSpeech engine, and only
 * then calls initViews and initData, so those hooks can use all of these fields. Engine init sets
 * ttsReady, and utterance progress is passed to onSpeakStart and onSpeakDone on the UI thread,
 * with speaking updated alongside. The state field controls teardown: while it is 12, onPause and
 * onDestroy leave the float window up; otherwise they hide it and cancel any queued showFloatTask.
 */
package activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import base.BaseActivity;
import floatview.FloatView;
import floatview.FloatCallback;
import floatview.FloatWindowManager;
import util.ReadConfig;

import java.util.Locale;

public abstract class BaseTtsActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    public Context context;

    // TTS引擎
    public TextToSpeech tts;
    /**
     * Becomes true only when onInit reports SUCCESS and setLanguage returns LANG_AVAILABLE; any
     * other language result leaves it false.
     */
    public boolean ttsReady = false;
    /**
     * Set when an utterance starts and cleared when it ends or fails, always inside a
     * runOnUiThread post.
     */
    public boolean speaking = false;

    // 悬浮窗管理器
    public FloatWindowManager floatManager;
    // 设置缓存
    public ReadConfig readSettings;
    /**
     * While this is 12, onPause and onDestroy skip hideFloat, so the float window outlives the
     * activity going to the background.
     */
    public int state = 0;

    public String lastText;
    /**
     * Stays null when getLayoutId returns 0 or less; hideFloat then skips cancelling
     * showFloatTask.
     */
    public View rootView;

    /**
     * 同步设置
     */
    public void syncReadInfo() {
        // Does nothing without a manager; holding its lock means the config and the view binding
        // change together for any other code that locks the same object.
        if (floatManager != null) {
            ReadConfig config = readSettings;
            synchronized (floatManager) {
                floatManager.extraInfo = config;
                FloatCallback window = floatManager.floatView;
                if (window != null) {
                    ((FloatView) window).bindConfig(config);
                    window.setReadInfo(floatManager.readInfo);
                }
            }
        }
    }
    @Override
    public void onDestroy() {
        if (tts != null) {
            // stop ends the current utterance, and shutdown then releases the engine before the
            // activity is torn down.
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();

        // Runs after super.onDestroy; in float mode (state 12) the window is left showing.
        if(state!=12){
            hideFloat();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(state!=12){
            // Keep-screen-on is cleared only outside float mode, the same case in which the window
            // is hidden.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            hideFloat();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    // 朗读进度回调
    private abstract class SpeechProgressListener extends UtteranceProgressListener {

        @Override
        public abstract void onError(String utteranceId);

        @Override
        public abstract void onStart(String utteranceId);

        @Override
        public abstract void onDone(String utteranceId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lists every requested permission, granted or not, and the dialog message below shows
        // that list.
        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            builder.append(permission + "\r\n");
        }
        // Only request code 1024 is handled; results for any other code are passed to super and
        // nothing more.
        if (requestCode == 1024) {
            boolean allGranted = true;
            // Stops at the first denied permission, so at most one re-request or one dialog
            // happens per result.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    String deniedPermission = permissions[i];
                    boolean showRationale = false;

                    // Android 6.0及以上才检查是否需要显示权限说明
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Below Android 6.0 showRationale stays false, so a denial there always
                        // leads to the settings dialog.
                        showRationale = shouldShowRequestPermissionRationale(deniedPermission);
                    }

                    if (showRationale) {
                        // 用户拒绝过但未选不再提示，再次申请
                        ActivityCompat.requestPermissions(this, permissions, requestCode);
                        allGranted = false;
                        break;
                    }

                    // 选中了不再提示按钮，或系统禁止显示权限弹窗，打开应用设置界面，以供用户授予权限。
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                    dialogBuilder.setTitle("申请权限");
                    dialogBuilder.setMessage("获取相关权限失败:'" + builder + "'将导致悬浮功能无法正常使用，请设置手动授权！");
                    dialogBuilder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in the system settings, where the user
                            // can grant the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);// 打开应用设置
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.create().show();
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                // 权限全部通过，无需再处理
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        int layoutId = getLayoutId();
        if (layoutId > 0) {
            // Inflated with no parent, then set as the content view and kept in rootView for
            // posting tasks.
            rootView = LayoutInflater.from(context).inflate(layoutId, null);
            setContentView(rootView);
        }
        // Each is created only when it is not already set.
        if (floatManager == null) {
            floatManager = new FloatWindowManager();
        }
        if (readSettings == null) {
            readSettings = new ReadConfig();
        }
        // 初始化TTS
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Only reached on SUCCESS; for any other init status ttsReady stays false.
                    int result = tts.setLanguage(Locale.CHINESE);
                    switch (result) {
                        case TextToSpeech.LANG_AVAILABLE:
                            ttsReady = true;
                            break;
                        case TextToSpeech.LANG_MISSING_DATA:
                        case TextToSpeech.LANG_NOT_SUPPORTED:
                            ttsReady = false;
                            break;
                    }
                }
            }
        });
        // The listener is attached right after construction, before onInit has run.
        tts.setOnUtteranceProgressListener(new SpeechProgressListener() {
            @Override
            public void onError(String utteranceId) {
                // A failed utterance is handled the same way as a finished one, so the UI and the
                // speaking flag still reset.
                onDone(utteranceId);
            }

            @Override
            public void onStart(String utteranceId) {
                // The engine calls these callbacks off the main thread, so the hook and the flag
                // change are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSpeakStart();
                        speaking = true;
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSpeakDone();
                        speaking = false;
                    }
                });
            }
        });

        // Runs last, after tts, floatManager and readSettings exist.
        initViews();
        initData();
    }


    // 提供给子类实现的方法
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void onSpeakStart();

    public abstract void onSpeakDone();

    /**
     * Drops any pending showFloatTask posted to rootView before dismissing the float window.
     */
    public void hideFloat() {
        if (rootView != null) {
            // Cancels a show still waiting in the queue, so the window cannot reappear after being
            // dismissed.
            rootView.removeCallbacks(showFloatTask);
        }
        if (floatManager != null) {
            floatManager.dismiss();
        }
    }

    /**
     * One final instance, so the removeCallbacks calls here and in ShowFloatClickListener match
     * the object that was posted.
     */
    public final Runnable showFloatTask = new DismissTask(this);
}
