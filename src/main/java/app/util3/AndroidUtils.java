package app.util3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

import io.reactivex.disposables.Disposable;
import share.auth.PackageVersions;

/**
 * Screen sizes and unit conversion, app version, device state (screen, GPS, Bluetooth, network),
 * click throttling, keyboard and password fields, and disposing Rx subscriptions.
 */
public class AndroidUtils {

    /** Clicks closer together than this many milliseconds count as a repeat. */
    private static final long FAST_CLICK_INTERVAL = 500;

    private static long lastDoubleClickTime;
    private static long lastClickTime;

    /** Converts dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** Same as dp2px. */
    public static int dip2px(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /** Same as dp2px. */
    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    /** Converts sp to pixels with the current font scale. */
    public static int sp2px(Context context, float spValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, metrics) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The status bar height from the system dimension, or 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /** The installed version name. */
    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    /** Same as getAppVersionName. */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return getAppVersionName(context);
    }

    /** Same as getAppVersionName. */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return getAppVersionName(context);
    }

    /**
     * True when version is an older version than current, comparing the dot-separated parts as
     * numbers ("1.9" is older than "1.10").
     */
    public static boolean isVersionLess(String version, String current) {
        return PackageVersions.compareVersions(version, current) < 0;
    }

    /**
     * Reads a boolean meta-data entry of the application from the manifest; defaultValue when
     * the entry or the application info is missing.
     */
    public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return defaultValue;
            }
            return metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    /**
     * Whether the SOS location comes from the system location manager rather than the Baidu
     * service: the manifest meta-data USE_SYSTEM_LOCATION, false when absent.
     */
    public static boolean useSystemLocation(Context context) {
        return getMetaBoolean(context, "USE_SYSTEM_LOCATION", false);
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL of the last call that returned false.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastDoubleClickTime != 0 && now - lastDoubleClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastDoubleClickTime = now;
        return false;
    }

    /** Like isFastDoubleClick, with its own record of the last click. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    /** Shows the password as plain text or hides it, keeping the cursor at the end. */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on with the system dialog. Does nothing when the device
     * has no Bluetooth or it is already on.
     */
    public static void enableBluetooth(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        if (adapter == null || adapter.isEnabled()) {
            return;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            // No activity to handle the request, or the permission is missing.
            e.printStackTrace();
        }
    }

    private static BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Decodes at most maxBytes of UTF-8 bytes without cutting a character in two: a character
     * whose bytes do not all fit is dropped.
     */
    public static String safeUtf8String(byte[] bytes, int maxBytes) {
        if (bytes == null) {
            return "";
        }
        if (bytes.length <= maxBytes) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        int end = maxBytes;
        // Step back over continuation bytes (10xxxxxx) to the start of the cut character.
        while (end > 0 && (bytes[end] & 0xC0) == 0x80) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    /** Disposes the subscription if it is still active. */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** Same as dispose. */
    public static void unsubscribe(Disposable disposable) {
        dispose(disposable);
    }

    /** Like dispose, but an error thrown while disposing is only printed. */
    public static void disposeQuietly(Disposable disposable) {
        try {
            dispose(disposable);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
