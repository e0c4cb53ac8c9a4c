/*
 * Extends DeviceView with one int-argument callback per scooter status field, each named for the
 * value that changed.
 */
package app.device.presenter;

public interface ScooterCallbacks extends DeviceView {

    void onSpeedChanged(int speed);

    void onBatteryChanged(int battery);

    void onGearChanged(int gear);

    void onLightChanged(int light);

    void onLockChanged(int status);

    void onErrorChanged(int error);

    void onModeChanged(int mode);
}
