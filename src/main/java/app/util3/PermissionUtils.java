/*
 * Wraps runtime permission checks and requests for activities and fragments, and can put an
 * explanation dialog in front of a request. Single-permission calls wrap the name in a one-element
 * array. Every listener-taking request funnels into the four-argument requestPermissions
 * overloads, which choose between asking at once and asking through showRationale.
 * isPermissionGranted reads the arrays the system hands back in onRequestPermissionsResult.
 */
package app.util3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Thin wrappers; grant results arrive in the activity's or fragment's onRequestPermissionsResult.
 * <p>
 * The request methods that take a RationaleListener first explain themselves when the system
 * says so (the user has denied one of the permissions before): a dialog names the permissions,
 * and its OK button makes the request and calls onPositive, its Cancel button calls onNegative
 * without a request. With a null listener the request is made at once.
 */
public class PermissionUtils {

    /**
     * Compares against PERMISSION_GRANTED, so every other result counts as missing.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This call and the other plain request calls go straight to the platform with no rationale
     * check.
     */
    public static void requestPermission(@NonNull Activity activity, @NonNull String permission,
                                         @IntRange(from = 0) int requestCode) {
        requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void requestFragmentPermission(@NonNull Fragment fragment, @NonNull String permission,
                                         @IntRange(from = 0) int requestCode) {
        requestFragmentPermissions(fragment, new String[]{permission}, requestCode);
    }

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                          @IntRange(from = 0) int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestFragmentPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                                  @IntRange(from = 0) int requestCode) {
        // Goes through the fragment so the result is delivered to the fragment's own
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, requestCode);
    }

    public static boolean isPermissionGranted(@NonNull String targetPermission,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        // The arrays are parallel: grantResults[i] answers permissions[i]. Empty arrays, or a
        // target not among them, give false. If a name appears twice, any granted entry gives
        // true.
        int count = permissions.length;
        for (int i = 0; i < count; i++) {
            if (targetPermission.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** The two answers of the explanation shown before a request. */
    public interface RationaleListener {
        void onPositive();

        void onNegative();
    }

    /** Permission requests made by the methods below use this request code unless given one. */
    public static final int DEFAULT_REQUEST_CODE = 100;

    /** Whether the app may draw over other apps (always true below Android 6). */
    public static boolean canDrawOverlays(Context context) {
        // The SDK check short-circuits first, so Settings.canDrawOverlays, which exists only from
        // Android 6, is never called on older versions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * This overload differs from requestPermission(Activity, String, int) by its parameter types:
     * it takes an array and a listener and uses DEFAULT_REQUEST_CODE.
     */
    public static void requestPermission(@NonNull Activity activity, @NonNull String[] permissions,
                                         RationaleListener listener) {
        requestPermissions(activity, permissions, listener, DEFAULT_REQUEST_CODE);
    }

    public static void requestPermission(@NonNull Fragment fragment, @NonNull String[] permissions,
                                         RationaleListener listener) {
        requestPermissions(fragment, permissions, listener, DEFAULT_REQUEST_CODE);
    }

    /** Same as requestPermission(Activity, String[], RationaleListener) with a request code. */
    public static void requestFromActivity(@NonNull Activity activity, @NonNull String[] permissions,
                                           RationaleListener listener, int requestCode) {
        requestPermissions(activity, permissions, listener, requestCode);
    }

    /** Same as requestPermission(Fragment, String[], RationaleListener). */
    public static void requestFromFragment(@NonNull Fragment fragment, @NonNull String[] permissions,
                                           RationaleListener listener) {
        requestPermissions(fragment, permissions, listener, DEFAULT_REQUEST_CODE);
    }

    public static void requestPermissions(@NonNull final Activity activity, @NonNull final String[] permissions,
                                          final RationaleListener listener, final int requestCode) {
        // A null listener skips the rationale check entirely, so the request goes out even when
        // the system would want an explanation.
        if (listener == null || !shouldShowRationale(activity, permissions)) {
            requestPermissions(activity, permissions, requestCode);
            return;
        }
        showRationale(activity, permissions, new RationaleListener() {
            @Override
            public void onPositive() {
                // The request is made before the caller's onPositive runs, so the caller sees it
                // already sent.
                requestPermissions(activity, permissions, requestCode);
                listener.onPositive();
            }

            @Override
            public void onNegative() {
                // Cancel makes no request, so no onRequestPermissionsResult follows for this
                // attempt.
                listener.onNegative();
            }
        });
    }

    public static void requestPermissions(@NonNull final Fragment fragment, @NonNull final String[] permissions,
                                          final RationaleListener listener, final int requestCode) {
        Activity activity = fragment.getActivity();
        // A fragment with no activity cannot show the dialog, so it falls back to a direct request
        // through the fragment.
        if (listener == null || activity == null || !shouldShowRationale(activity, permissions)) {
            requestFragmentPermissions(fragment, permissions, requestCode);
            return;
        }
        showRationale(activity, permissions, new RationaleListener() {
            @Override
            public void onPositive() {
                requestFragmentPermissions(fragment, permissions, requestCode);
                listener.onPositive();
            }

            @Override
            public void onNegative() {
                listener.onNegative();
            }
        });
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Granted permissions are skipped. One missing permission that the system wants
            // explained is enough to return true, and an empty array gives false.
            if (!hasPermission(activity, permission)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void showRationale(Activity activity, String[] permissions, final RationaleListener listener) {
        PackageManager pm = activity.getPackageManager();
        StringBuilder message = new StringBuilder();
        for (String permission : permissions) {
            CharSequence label = permission;
            try {
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // Unknown to the system: show the name itself.
            }
            // Newlines go only between entries, so two permissions give two lines with no trailing
            // break.
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(label);
        }
        // The dialog is not cancelable, so back and outside taps cannot close it. The user leaves
        // only through OK or Cancel, and one listener call follows.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onPositive())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onNegative())
                .setCancelable(false)
                .show();
    }
}
