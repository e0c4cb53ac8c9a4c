/*
 * Static helpers that bond and unbond a Bluetooth device and test whether a device name matches
 * one of the supported model names.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class BluetoothDeviceUtils {
    public static boolean createBond(BluetoothDevice device) {
        if (device == null) {
            // Returning false makes a null device look like a bond that could not be started.
            return false;
        }
        return device.createBond();
    }

    public static boolean removeBond(BluetoothDevice device) {
        try {
            // removeBond is looked up by name at run time; any failure, including a
            // NullPointerException from a null device, is caught and reported as false.
            Method method = device.getClass().getMethod("removeBond", (Class[]) null);
            return (boolean) method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBhModel(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) return false;
        if (deviceName.contains("BH60")) {
            return true;
        }
        if (deviceName.contains("BH100")) {
            return true;
        }
        return false;
    }

    public static boolean isSupportedDeviceName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) return false;
        // A name passes if it contains the helmet prefix or either model code, so every name
        // isBhModel accepts is also accepted here.
        if (deviceName.contains("Helmetphone") ||
                deviceName.matches("(Helmetphone\\([A-Za-z0-9]+\\))")) {
            return true;
        }

        if (deviceName.contains("BH60")) {
            return true;
        }
        if (deviceName.contains("BH100")) {
            return true;
        }
        return false;
    }
}
