package jet;

import ble2.BleListener;

/**
 * Key events of the handlebar remote ("jet"). keyState 2 is a release, any other value a press.
 */
public interface JetCallback extends BleListener {
    void onLeftRocker(int keyState);

    void onUpRocker(int keyState);

    void onDownRocker(int keyState);

    void onHomeRocker(int keyState);

    void onRightRocker(int keyState);

    void onCallRocker(int keyState);

    void onCameraRocker(int keyState);
}
