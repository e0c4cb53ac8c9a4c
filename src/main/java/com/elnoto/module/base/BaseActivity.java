/*
 * Base screen for the app's activities. onCreate applies the saved language, adds the activity to
 * ActivityStack, runs app init if it has not run yet, inflates the subclass layout, then calls
 * initPage, initData and the BLE receiver setup in that order. Permissions from
 * getRequiredPermissions are cached as a granted flag, rechecked on each resume and reported
 * through onPermissionChanged when they change or a request grants them. A static receiver checks
 * heart-rate and cadence broadcasts against alarm thresholds that each resume reloads from
 * preferences into static fields. onDestroy removes the stack entry, disposes the Rx subscription
 * and unregisters the receiver.
 */
package com.elnoto.module.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.prefs.PreferenceUtils;
import app.common.utils.ActivityStack;
import app.common.utils.AppInitializer;
import app.common.utils.AppUtils;
import app.common.utils.CommonUtils;
import app.common.utils.LanguageUtils;
import app.common.utils.ToastUtils;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.data.alarm.DataReporter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Disposed in onDestroy through CommonUtils.dispose; subclasses store their RxBus subscription
     * here so it ends with the activity.
     */
    protected Disposable rxSubscription;
    protected boolean isActive;
    protected boolean isResumed;
    public boolean isDestroyed;
    /**
     * Filled once in onCreate from getRequiredPermissions; null means no permissions are checked
     * or requested.
     */
    private String[] requiredPermissions;
    /**
     * Last known result of checkPermissions. onResume compares it with a fresh check, so
     * onPermissionChanged fires only on a change.
     */
    private boolean hasPermissions;
    private String titleText;
    private BleDataReceiver bleDataReceiver;
    /**
     * Static so the static BleDataReceiver can read them; an empty value makes the receiver skip
     * that alarm check.
     */
    public static String heartAlarmValue;
    public static String cadAlarmValue;

    /**
     * Falls back to a string resource while titleText is null. onCreate sets it to null, so the
     * snackbars show that string unless a subclass calls setTitleText afterwards.
     */
    private String getTitleText() {
        return titleText == null ? getString(2131820876) : titleText;
    }

    private void loadAlarmValues() {
        heartAlarmValue = PreferenceUtils.getString(getApplicationContext(), "device_heart_alarm_value", "");
        cadAlarmValue = PreferenceUtils.getString(getApplicationContext(), "device_cad_alarm_value", "");
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the caller assigns the result, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewOf(int id) {
        return (T) super.findViewById(id);
    }

    protected abstract int getLayoutId();

    public void showToastRes(int r) {
        ToastUtils.showResId(r, getApplicationContext());
    }

    /**
     * Returns true below API 23 or for a null permission; otherwise true only when
     * checkSelfPermission reports 0, the granted value.
     */
    public boolean hasPermission(String permission) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (permission != null) {
                hasPermission = ContextCompat.checkSelfPermission(this, permission) == 0;
            }
        }
        return hasPermission;
    }

    /**
     * Subclasses override this to declare their runtime permissions. It is read once during
     * onCreate, so later changes to the returned array are not seen.
     */
    protected String[] getRequiredPermissions() {
        return null;
    }

    protected void setTitleText(String title) {
        titleText = title;
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void applyLanguage(String language) {
        LanguageUtils.applyLanguage(language, getResources(), getApplicationContext());
    }

    protected void initViews() {
    }

    public void showToast(String toast) {
        ToastUtils.showText(toast, getApplicationContext());
    }

    /**
     * Used by registerBleReceiver; these three actions are the only ones the receiver's switch
     * handles.
     */
    protected IntentFilter createBleFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO");
        intentFilter.addAction("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO");
        intentFilter.addAction("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO");
        return intentFilter;
    }

    protected void initData() {
    }

    protected View getRootView() {
        return getWindow().getDecorView();
    }

    /**
     * True when nothing is required or below API 23; otherwise it stops at the first permission
     * that is not granted.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strArr = requiredPermissions;
            if (strArr != null) {
                for (String permission : strArr) {
                    if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Runs before super.onCreate and setContentView, so the layout is inflated after the
        // language is applied.
        applyLanguage(LanguageUtils.getLanguage(getApplicationContext()));
        super.onCreate(bundle);
        ActivityStack.getInstance().addActivity(this);
        // Initialization runs only if AppUtils reports it has not happened yet, so any activity
        // can be the first one launched.
        if (!AppUtils.isInitialized()) {
            AppInitializer.init(getApplicationContext());
        }
        setContentView(getLayoutId());
        // Must follow setContentView and come before checkPermissions, which reads this field.
        requiredPermissions = getRequiredPermissions();
        hasPermissions = checkPermissions();
        setTitleText(null);
        // Subclasses find their views in initPage, so initData runs after it and can use them; the
        // receiver is registered last.
        initPage();
        initData();
        registerBleReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        isDestroyed = true;
        CommonUtils.dispose(rxSubscription);
        unregisterBleReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1222, used by requestPermissions2 and requestPermissionsIfNeeded, is
        // handled here; other codes reach super only.
        if (requestCode == 1222) {
            // An empty result array, as when the request is interrupted, leaves hasPermissions
            // unchanged and shows nothing.
            if (grantResults.length == 0) {
                return;
            }
            // The first denied entry picks the snackbar and returns, so hasPermissions stays
            // false. For example, results {0, -1} show one snackbar for the second permission.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    // While the system still allows a rationale, the action goes to
                    // PermissionRationaleListener; otherwise it goes to
                    // PermissionSettingsListener.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        Snackbar.make(getRootView(), getTitleText(), -2).setAction(2131820590, new PermissionRationaleListener(this)).setActionTextColor(ContextCompat.getColor(getApplicationContext(), 2131099682)).show();
                        return;
                    } else {
                        Snackbar.make(getRootView(), getTitleText(), -2).setAction(2131820591, new PermissionSettingsListener(this)).setActionTextColor(ContextCompat.getColor(getApplicationContext(), 2131099682)).show();
                        return;
                    }
                }
            }
            // Reached only when every entry equals 0.
            hasPermissions = true;
            onPermissionChanged(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isActive = true;
        // Reloaded on every resume, so threshold changes saved elsewhere take effect when any
        // screen returns to the foreground.
        loadAlarmValues();
        // Example: hasPermissions is false, the user grants the permission in system settings and
        // comes back. The check now gives true, so the flag updates and onPermissionChanged(true)
        // runs once.
        boolean checkPermissions = checkPermissions();
        if (checkPermissions != hasPermissions) {
            hasPermissions = checkPermissions;
            if (Build.VERSION.SDK_INT >= 23) {
                onPermissionChanged(checkPermissions);
            }
        }
    }

    protected void initPage() {
        initViews();
    }

    /**
     * Registers on the application context with createBleFilter; each live instance holds its own
     * receiver until onDestroy unregisters it.
     */
    protected void registerBleReceiver() {
        bleDataReceiver = new BleDataReceiver();
        bleDataReceiver.registerBroadcastReceiver(getApplicationContext(), createBleFilter());
    }

    /**
     * Uses the same request code 1222 as requestPermissionsIfNeeded, so the result reaches
     * onRequestPermissionsResult. Does nothing below API 23 or when no permissions are declared.
     */
    public void requestPermissions2() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] strArr = requiredPermissions;
            if (strArr != null) {
                ActivityCompat.requestPermissions(this, strArr, 1222);
            }
        }
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    protected void unregisterBleReceiver() {
        if (bleDataReceiver != null) {
            this.bleDataReceiver.unregisterBroadcastReceiver(getApplicationContext());
            this.bleDataReceiver = null;
        }
    }

    protected void launchIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    protected void launchIntentSimple(Intent intent) {
        startActivity(intent);
    }

    protected void requestPermissionsIfNeeded(String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23 && permissions != null) {
            ActivityCompat.requestPermissions(this, permissions, 1222);
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Hook for subclasses: called with true after a granted request, and with the new state when
     * onResume sees a change.
     */
    protected void onPermissionChanged(boolean isPermissionGranted) {
    }

    /**
     * Static, so it reads only the static alarm fields and no activity state.
     */
    private static class BleDataReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    // 65535 marks no match; an unknown action keeps it, and the second switch
                    // returns through default.
                    char c = 65535;
                    // The hash picks a candidate action and equals confirms it, so another string
                    // with the same hash still maps to no match.
                    switch (action.hashCode()) {
                        case -1380647627:
                            if (action.equals("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO")) {
                                c = 2;
                                break;
                            }
                            break;
                        case -1303777187:
                            if (action.equals("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 2045132207:
                            if (action.equals("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO")) {
                                c = 1;
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case 0:
                        // Phone and helmet heart-rate actions share one path.
                        case 1:
                            // The check is skipped while ChatRoomUtils reports the user is in a
                            // room, and when the threshold is empty.
                            if (!TextUtils.isEmpty(BaseActivity.heartAlarmValue) && !ChatRoomUtils.getInstance().isEnterRoom()) {
                                // A missing extra reads as 0 and is still passed to the alarm
                                // check.
                                int hearRate = intent.getIntExtra("com.livallsports_HEART_RATE_VALUE_KEY", 0);
                                DataReporter.getInstance().checkHeartRateAlarm(hearRate, BaseActivity.heartAlarmValue, null);
                            }
                            break;
                        case 2:
                            if (!TextUtils.isEmpty(BaseActivity.cadAlarmValue) && !ChatRoomUtils.getInstance().isEnterRoom()) {
                                int cadence = intent.getIntExtra("com.livallsports_CADENCE_VALUE_KEY", 0);
                                DataReporter.getInstance().checkCadenceAlarm(cadence, BaseActivity.cadAlarmValue, null);
                            }
                            break;
                        default:
                            return;
                    }
                }
            }
        }
    }
}
