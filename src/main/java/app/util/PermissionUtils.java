package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Thin wrappers; grant results arrive in the activity's or fragment's onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Wraps the single permission in an array, so the callback sees a one-element result.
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
        // Requesting through the fragment routes the result to the fragment's callback rather than
        // the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * permissions and grantResults are parallel arrays. Empty arrays, as for an interrupted
     * request, give false. If a permission appears twice, any granted entry is enough.
     */
    public static boolean isPermissionGranted(@NonNull String targetPermission,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        int count = permissions.length;
        for (int i = 0; i < count; i++) {
            if (targetPermission.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
