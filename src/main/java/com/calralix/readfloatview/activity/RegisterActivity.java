/*
 * Shows a device code for registration and wires the unlock, copy, generate and submit controls to
 * separate listeners that receive this activity. The code comes from loadDeviceId. Below Android
 * 10 it needs READ_PHONE_STATE, requested through checkAndRequestPermissions, with answers
 * arriving in onRequestPermissionsResult. A trip to the app settings screen comes back through
 * onActivityResult with request code 2. When no identifier is available, a random 16-character
 * code is made and stored.
 */
package com.calralix.readfloatview.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.calralix.readfloatview.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.RegisterCopyClickListener;
import app.listeners.RegisterEncodeClickListener;
import app.listeners.RegisterSubmitClickListener;
import app.listeners.RegisterUnlockClickListener;

import util.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;

public class RegisterActivity extends AppCompatActivity {
    //声明输入框对象
    public EditText deviceCodeInput;
    public EditText verifyCodeInput;
    public Button registerButton;
    public Button createSnButton;
    //剪切板管理工具类
    public ClipboardManager clipboardManager;

    //定义一个长度为6的时间的数组
    public long[] clickTimestamps = new long[6];
    /**
     * The only permission requested; onRequestPermissionsResult has a parameter of the same name,
     * hence the qualified RegisterActivity.permissions there.
     */
    public static final String[] permissions = {Manifest.permission.READ_PHONE_STATE};


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the one used when opening app details settings; on return the device code is
        // reloaded whatever the user chose, after a dialog if the permission is still denied.
        if (requestCode == 2) {
            // Below API 23 permissions are granted at install, so no runtime check applies.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.strPermissions2)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadDeviceId();
                        }
                    }).show();
                } else {
                    loadDeviceId();
                }
            } else {
                loadDeviceId();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载页面
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //绑定数据
        deviceCodeInput = (EditText) findViewById(R.id.et_device_code);
        //禁用设备识别码输入框
        deviceCodeInput.setEnabled(false);
        //绑定数据
        verifyCodeInput = (EditText) findViewById(R.id.et_vertify_code);
        //解锁按钮
        TextView mobileCode = (TextView) findViewById(R.id.tv_mobile_code);
        mobileCode.setOnClickListener(new RegisterUnlockClickListener(this));
        //复制按钮
        Button copyButton = (Button) findViewById(R.id.btn_copy);
        copyButton.setOnClickListener(new RegisterCopyClickListener(this));
        //解锁码
        createSnButton = (Button) findViewById(R.id.btn_create_sn);
        createSnButton.setOnClickListener(new RegisterEncodeClickListener(this));
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(new RegisterSubmitClickListener(this));
        // When AppSettings.isRegistered returns false the button reads as registered and is
        // disabled; otherwise on API 23 to 28 missing permissions are requested first.
        if (!AppSettings.isRegistered(this)) {
            //禁用注册按钮
            registerButton.setText("已注册");
            registerButton.setEnabled(false);
        } else {
            // Runtime permissions start at API 23, and from API 29 loadDeviceId uses ANDROID_ID
            // instead of phone state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (checkAndRequestPermissions(permissions)) {
                    loadDeviceId();
                }
            }
        }
        //加载设备识别码
        loadDeviceId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // b starts true and, once any permission returns false from
        // shouldShowRequestPermissionRationale (granted, or blocked from further asking), stays
        // false for the rest of the loop. Each iteration acts on it: false re-runs
        // checkAndRequestPermissions, true shows a dialog leading to app settings. Example:
        // READ_PHONE_STATE denied once gives rationale true, so the settings dialog appears.
        boolean b = true;
        for (String permission : permissions) {
            if (!shouldShowRequestPermissionRationale(permission)) {
                b = false;
            }
            if (!b) {
                //重新检查并申请权限
                if (checkAndRequestPermissions(RegisterActivity.permissions)) {
                    loadDeviceId();
                }
            } else {
                //引导用户到设置中去打开权限
                new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.strPermissions2)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.parse("package:" + getPackageName());
                        intent.setData(uri);
                        startActivityForResult(intent, 2); //此为设置完成后返回到获取界面
                    }
                }).show();
            }
        }
    }

    /**
     * Collects each permission in perms not yet granted to this process and requests them all with
     * code 1. It returns true only when none was missing; since requesting is asynchronous, false
     * means the answer comes later in onRequestPermissionsResult. A null entry throws
     * NullPointerException, and an empty one throws IllegalArgumentException before any request.
     * Example: {READ_PHONE_STATE} not granted gives a list of one, a request, and false.
     */
    public final boolean checkAndRequestPermissions(String[] perms) {
        ArrayList<String> requestList = new ArrayList();
        boolean isAllGranted = true;
        String[] allPerms = perms;
        int permCount = perms.length;

        for (int index = 0; index < permCount; ++index) {
            String perm = allPerms[index];
            Objects.requireNonNull(perm, "permission must be non-null");
            if (checkPermission(perm, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(perm);
                isAllGranted = false;
            }
        }

        if (requestList.size() > 0) {
            perms = (String[]) requestList.toArray(new String[requestList.size()]);
            int requestCode = 1;
            String[] requestPerms = perms;
            int requestCount = perms.length;

            for (int index = 0; index < requestCount; ++index) {
                String perm = requestPerms[index];
                if (TextUtils.isEmpty(perm)) {
                    throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(perms) + " must not contain null or empty values");
                }
            }

            // Activity.requestPermissions exists only from API 23, so older versions go through
            // ActivityCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(perms, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, perms, requestCode);
            }
        }

        return isAllGranted;
    }


    //加载手机标识码
    public final void loadDeviceId() {
        // Below API 29 the code is the missing-permission message, or the IMEI (API 26+) or device
        // ID, or ANDROID_ID when getDeviceId is null. From API 29 it is ANDROID_ID.
        String deviceId = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //检查权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED) {
                deviceId = getResources().getString(R.string.strPermissions1);
            } else {
                if (telephonyManager.getDeviceId() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        deviceId = telephonyManager.getImei();
                    } else {
                        deviceId = telephonyManager.getDeviceId();
                    }
                } else {
                    deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                Log.d("deviceId", deviceId);
            }
        } else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Log.d("deviceId", deviceId);
        }
        // With nothing found, 16 characters are drawn from the 36 uppercase letters and digits and
        // saved under DEVICE_ID in appSetting, replacing AppSettings.preferences as a side effect.
        // Save errors are only logged.
        if (TextUtils.isEmpty(deviceId)) {
            String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            deviceId = "";
            for (int i = 0; i < 16; i++) {
                deviceId += letters[new Random().nextInt(letters.length)];
            }
            try {
                AppSettings.preferences = this.getSharedPreferences("appSetting", 0);
                SharedPreferences.Editor mEditor = AppSettings.preferences.edit();
                mEditor.putString("DEVICE_ID", deviceId);
                mEditor.commit();
            } catch (Exception ep) {
                ep.printStackTrace();
                Log.e("setPropertiesError", ep.toString());
            }
        }

        deviceCodeInput.setText(deviceId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
