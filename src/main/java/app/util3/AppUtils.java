package app.util3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.core.location.LocationManagerCompat;

import java.io.File;

import com.melvivan.application.ElnetroApp;

import files.share.FileUriUtils;

/**
 * App identity (version, package, channel, key), Android version checks, process and thread
 * checks, and short device/app descriptions for logs and error reports.
 */
public class AppUtils {

    /** The installed version name. */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    /** Same as getVersionName. */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return getVersionName(context);
    }

    /** The package name as the package manager reports it for this app. */
    public static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }

    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData;
    }

    private static String getMetaString(Context context, String key) throws PackageManager.NameNotFoundException {
        Bundle metaData = getMetaData(context);
        if (metaData == null) {
            return "";
        }
        Object value = metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The distribution channel: manifest meta-data UMENG_CHANNEL, "" when absent. */
    public static String getAppChannel(Context context) throws PackageManager.NameNotFoundException {
        return getMetaString(context, "UMENG_CHANNEL");
    }

    /** The key the app sends to the server API: manifest meta-data APP_KEY, "" when absent. */
    public static String getAppKey(Context context) throws PackageManager.NameNotFoundException {
        return getMetaString(context, "APP_KEY");
    }

    /** "manufacturer model" of the phone. */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Phone, Android version and app version in one line, for analytics events. */
    public static String getDeviceInfo(Context context) {
        return "brand=" + Build.BRAND + ";model=" + Build.MODEL + ";sdk=" + Build.VERSION.SDK_INT
                + ";av=" + versionOrNone(context);
    }

    /** Package and version of the app that sent an error report, e.g. "com.example/1.2.0". */
    public static String getAppSource(Context context) {
        return (context == null ? "none" : context.getPackageName()) + "/" + versionOrNone(context);
    }

    /** App source and device, for error reports. */
    public static String getAppInfo(Context context) {
        return getAppSource(context) + ";" + getDeviceInfo(context);
    }

    /** Device info plus process id and free memory at the time of the call. */
    public static String getRuntimeInfo(Context context) {
        Runtime runtime = Runtime.getRuntime();
        long freeKb = (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / 1024;
        return getDeviceInfo(context) + ";pid=" + Process.myPid() + ";main=" + isMainThread()
                + ";freeKb=" + freeKb;
    }

    /** Same as getRuntimeInfo. */
    public static String describe(Context context) {
        return getRuntimeInfo(context);
    }

    private static String versionOrNone(Context context) {
        if (context == null) {
            return "none";
        }
        try {
            return getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            return "none";
        }
    }

    /** The name of the process this code runs in. */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * True in the app's main process. Extra processes are named "package:name", so the main one
     * is the process whose name has no colon.
     */
    public static boolean isMainProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            return name == null || !name.contains(":");
        }
        String name = getProcessName(ElnetroApp.appContext);
        return name == null || !name.contains(":");
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Android 10 (Q) or later. */
    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Same as isAndroidQ. */
    public static boolean isAndroidQOrLater() {
        return isAndroidQ();
    }

    /** Same as isAndroidQ. */
    public static boolean isAtLeastAndroid10() {
        return isAndroidQ();
    }

    /** Same as isAndroidQ. */
    public static boolean isAtLeastQ() {
        return isAndroidQ();
    }

    /** Scoped storage applies from Android 10. */
    public static boolean isScopedStorage() {
        return isAndroidQ();
    }

    /** From Android 10 shared files are written through MediaStore. */
    public static boolean shouldUseMediaStore() {
        return isAndroidQ();
    }

    /**
     * From Android 10 the file-scan broadcast no longer reaches the media scanner, so it is
     * skipped.
     */
    public static boolean shouldSkipMediaScan() {
        return isAndroidQ();
    }

    /** Android 12 (S) or later, where Bluetooth needs BLUETOOTH_CONNECT/SCAN. */
    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Same as isAndroid12OrLater. */
    public static boolean isAndroid12OrHigher() {
        return isAndroid12OrLater();
    }

    /** Dangerous permissions are asked for at run time from Android 6. */
    public static boolean needRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Below Android 11 every installed package can be listed; from 11 package visibility limits
     * the list.
     */
    public static boolean canQueryInstalledPackages() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    /**
     * Whether the screen on top of the app (ActivityStack) hides the status bar with the
     * fullscreen window flag. False when no screen is open.
     */
    public static boolean isFullScreen() {
        android.app.Activity activity = ActivityStack.getInstance().currentActivity();
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** A translucent status bar is possible from Android 4.4. */
    public static boolean isTranslucentStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Whether the preview returns what its display page produced (video lists, cropped copies)
     * before the raw selection. It always does.
     */
    public static boolean useDisplayOutput() {
        return true;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Whether location is switched on in the system settings (any provider). */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && LocationManagerCompat.isLocationEnabled(lm);
    }

    /**
     * Asks, while the app is still under battery optimisation, to let it run in the
     * background so the team voice chat is not cut off; the button opens the system list.
     */
    public static void showKeepAliveTip(android.app.Activity activity) {
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        android.os.PowerManager pm = (android.os.PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm == null || pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return;
        }
        new ui.dialog.StyledAlertBuilder(activity)
                .setMessage(com.elnoto.R.string.keep_alive_tip)
                .setNegativeButton(com.elnoto.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(com.elnoto.R.string.confirm, (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /** Agora user ids are unsigned 32-bit values held in an int. */
    public static long uidToLong(int uid) {
        return uid & 0xFFFFFFFFL;
    }

    /** Opens the system installer for a downloaded APK, through the app's FileProvider. */
    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileUriUtils.setFileUriOnIntent(context, intent, "application/vnd.android.package-archive", file, false);
        context.startActivity(intent);
    }

    /** Whether a service of this class is running in the app (matched by its full class name). */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        return ProcessUtils.isServiceRunning(ElnetroApp.appContext, serviceClass.getName());
    }

    /** Keeps the screen on while the activity (the riding dashboard) shows; a null activity is skipped. */
    public static void keepScreenOn(android.app.Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
