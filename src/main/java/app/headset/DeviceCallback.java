/*
 * Declares the listener contract for device events and gives it a do-nothing base. The first nine
 * methods have empty default bodies and the rest are abstract, so a class that implements the
 * interface directly must supply every abstract one. The nested DeviceCallbackAdapter supplies
 * them all with empty bodies, so a subclass overrides only the events it needs. Nothing here calls
 * these methods; they run only when some caller invokes them on an instance.
 */
package app.headset;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.model.DeviceVideoInfo;

public interface DeviceCallback {

    default void onBatteryChanged(int battL, int battR) {

    }

    default void onDeviceTypeChanged(DeviceTypeEnum typeEnum) {

    }

    default void onConnectionReady() {

    }

    default void onStateChanged(boolean isConnected) {

    }


    default void onSettingsLoaded(MC1AllSettings allSettings) {

    }

    default void onDisconnected() {

    }

    default void onDh01SettingsLoaded(DH01LSettings allSettings) {

    }

    /**
     * All five values arrive as strings, so any numeric parsing of them is left to the
     * implementer.
     */
    default void onDeviceInfo(String battytery, String snCode, String hwVersion, String snKeyCode, String OdoPulse) {

    }

    default void onVideoInfoReceived(DeviceVideoInfo videoInfo) {

    }

    /**
     * Every method from here down is abstract, so a direct implementer does not compile until it
     * overrides each one.
     */
    void onReset();

    void onModeChanged(int modeIndex);

    void onPairResult(int mileSign, int timeSign);

    void onRangeChanged(int battVoltage, int battPercent);

    void onCalibrated();

    void onLevelChanged(int levelNum, int levelPercent);

    void onVolumeChanged(int levelPercent);

    void onDeviceConnected(int deviceType);

    void onStatusA(int speed);

    void onStatusB(int speed);

    void onStatusC(int speed);

    void onStatusD(int speed);

    void onStatusE(int speed);

    void onStatusF(int realSpeed);

    void onStatusG(int realSpeed);

    void onAutoBootStateChanged(boolean isAutoBoot);

    void onFlagJ(boolean isLockHelmet);

    void onAmsuReading(int heartRate, int breathRate, int status);

    void onFlagM(boolean isConnected);

    void onDeviceBattery(int deviceType, int battery);

    void onFlagP(boolean isWorking);

    void onAutoShutdownStateChanged(boolean enabled, int duration);

    void onStopped();

    void onConnectError(int errorCode);

    void onFinished();

    /**
     * Extending this adapter lets a subclass override only a few callbacks and still compile. The
     * default methods above are inherited unchanged, apart from onDeviceTypeChanged.
     */
    class DeviceCallbackAdapter implements DeviceCallback {

        @Override
        public void onReset() {

        }

        @Override
        public void onModeChanged(int modeIndex) {

        }

        @Override
        public void onDeviceTypeChanged(DeviceTypeEnum typeEnum) {
            // Calls the interface's default body, which is empty, so this override is a no-op; a
            // subclass that calls super here ends up in the same empty body.
            DeviceCallback.super.onDeviceTypeChanged(typeEnum);
        }

        @Override
        public void onPairResult(int mileSign, int timeSign) {

        }

        @Override
        public void onConnectionReady() {

        }


        @Override
        public void onRangeChanged(int battVoltage, int battPercent) {

        }

        @Override
        public void onCalibrated() {

        }

        @Override
        public void onLevelChanged(int levelNum, int levelPercent) {

        }

        @Override
        public void onVolumeChanged(int levelPercent) {

        }

        @Override
        public void onDeviceConnected(int deviceType) {

        }

        /**
         * The parameters here are named status, while the interface calls them speed or realSpeed.
         * Overriding matches by signature, so callers still pass the same int.
         */
        @Override
        public void onStatusA(int status) {

        }

        @Override
        public void onStatusB(int status) {

        }

        @Override
        public void onStatusC(int status) {

        }

        @Override
        public void onStatusD(int status) {

        }

        @Override
        public void onStatusE(int status) {

        }

        @Override
        public void onStatusF(int status) {

        }

        @Override
        public void onStatusG(int status) {

        }

        @Override
        public void onAutoBootStateChanged(boolean isAutoBoot) {

        }

        @Override
        public void onFlagJ(boolean isLockHelmet) {

        }

        @Override
        public void onAmsuReading(int heartRate, int breathRate, int status) {

        }

        @Override
        public void onFlagM(boolean isConnected) {

        }

        @Override
        public void onDeviceBattery(int deviceType, int battery) {

        }

        @Override
        public void onFlagP(boolean isWorking) {

        }

        @Override
        public void onAutoShutdownStateChanged(boolean enabled, int duration) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onConnectError(int errorCode) {

        }

        @Override
        public void onFinished() {

        }
    }
}
