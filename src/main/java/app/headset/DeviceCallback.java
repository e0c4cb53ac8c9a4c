package app.headset;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.model.DeviceVideoInfo;

/**
 * Listener for device events. The default methods are optional. The rest must be implemented, and
 * DeviceCallbackAdapter does that with empty bodies.
 */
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

    default void onDeviceInfo(String battytery, String snCode, String hwVersion, String snKeyCode, String OdoPulse) {

    }

    default void onVideoInfoReceived(DeviceVideoInfo videoInfo) {

    }

    /**
     * From here on the methods have no default, so every direct implementation must supply all of
     * them. Extending DeviceCallbackAdapter avoids that.
     */
    void onReset();

    void onModeChanged(int modeIndex);

    void onPairResult(int mileSign, int timeSign);

    void onRangeChanged(int battVoltage, int battPercent);

    void onCalibrated();

    void onLevelChanged(int levelNum, int levelPercent);

    void onVolumeChanged(int levelPercent);

    void onModeSelected(int modeIndex);

    void onStatusA(int speed);

    void onStatusB(int speed);

    void onStatusC(int speed);

    void onStatusD(int speed);

    void onStatusE(int speed);

    void onStatusF(int realSpeed);

    void onStatusG(int realSpeed);

    void onAutoBootStateChanged(boolean isAutoBoot);

    void onFlagJ(boolean isLockHelmet);

    void onColorChanged(int colorR, int colorG, int colorB);

    void onFlagM(boolean isConnected);

    void onSpeedChanged(int speedType, int speed);

    void onFlagP(boolean isWorking);

    void onLightChanged(boolean turnLeft, int speed);

    void onStopped();

    void onProgress(int progress);

    void onFinished();

    /**
     * Subclass this to override only the events of interest. Every method here is a no-op.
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
            // Delegates to the interface default, which does nothing, so behaviour is the same as
            // not overriding.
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
        public void onModeSelected(int modeIndex) {

        }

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
        public void onColorChanged(int colorR, int colorG, int colorB) {

        }

        @Override
        public void onFlagM(boolean isConnected) {

        }

        @Override
        public void onSpeedChanged(int speedType, int speed) {

        }

        @Override
        public void onFlagP(boolean isWorking) {

        }

        @Override
        public void onLightChanged(boolean turnLeft, int speed) {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onFinished() {

        }
    }
}
