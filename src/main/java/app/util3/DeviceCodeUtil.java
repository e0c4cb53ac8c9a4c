/*
 * Produces one UUID string per install and keeps it in memory and in private shared preferences,
 * so later calls and later runs return the same value. The first call reads the stored string. If
 * there is none, it derives a name-based UUID from the Android ID. It falls back to the telephony
 * device ID when that ID is empty or equals a rejected fixed value and the phone-state permission
 * is granted. Otherwise it uses a random UUID, and it then saves the result.
 */
package app.util3;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.UUID;

/**
 * Description:    获取设备的唯一标识符
 */
public final class DeviceCodeUtil {

    /**
     * Process-wide cache; once set, getDeviceUuid returns it without reading preferences.
     */
    private static transient UUID deviceUuid;

    private DeviceCodeUtil() {
    }

    public static String getDeviceUuid(Context context) {
        // Checked outside and again inside the class lock, so only the first caller builds the
        // value and concurrent first calls get the same one.
        if (deviceUuid == null) {
            synchronized (DeviceCodeUtil.class) {
                if (deviceUuid == null) {
                    final SharedPreferences preferences = context.getSharedPreferences("lr.device_id_prefers", Context.MODE_PRIVATE);
                    final String cachedDeviceIdString = preferences.getString("lr.device_id", null);
                    if (cachedDeviceIdString != null) {
                        // A stored string that is not in UUID form makes fromString throw
                        // IllegalArgumentException, which nothing here catches.
                        deviceUuid = UUID.fromString(cachedDeviceIdString);
                    } else {
                        try {
                            final String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                            // Both an empty ID and the one fixed value fall through to the
                            // telephony branch.
                            if (!"9774d56d682e549c".equals(androidId) && !TextUtils.isEmpty(androidId)) {
                                // 根据Android ID生成一个唯一的UUID
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // 如果获取到的Android ID无效，则使用TelephonyManager获取设备的IMEI号并生成唯一的UUID
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                    final String deviceId = telephonyManager.getDeviceId();
                                    // nameUUIDFromBytes is deterministic, so the same device ID
                                    // always maps to the same UUID; a null device ID gives a
                                    // random one instead.
                                    deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")) : UUID.randomUUID();
                                }
                            }
                        } catch (Exception e) {
                            // 如果获取设备信息失败，则生成一个随机UUID
                            e.printStackTrace();
                            if (deviceUuid == null) {
                                deviceUuid = UUID.randomUUID();
                            }
                        }
                        // Reached with null when the permission is not granted; the random
                        // fallback keeps the value non-null before it is saved and returned.
                        if (deviceUuid == null) {
                            deviceUuid = UUID.randomUUID();
                        }
                        // apply writes in the background; the field already holds the value, so
                        // the return does not wait for the write.
                        preferences.edit().putString("lr.device_id", deviceUuid.toString()).apply();
                    }
                }
            }
        }

        return deviceUuid.toString();
    }
}
