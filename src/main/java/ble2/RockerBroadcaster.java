/*
 * Turns rocker key events into app actions. Each handler forwards the key state to the wrapped
 * JetCallback, picks an UP action when keyState is 2 and a DOWN action for any other value, and
 * sends it through BleManager when a Context is set. The left and right keys also trigger a
 * media-control command on release. Unlike the base class, these actions go through
 * BleManager.sendActionBroadcast rather than the inherited broadcast().
 */
package ble2;

import android.content.Context;

import jet.JetCallback;

/**
 * Package-private, so only code in this package can create it.
 */
class RockerBroadcaster extends BleEventBroadcaster implements JetCallback {

    private JetCallback jetCallback;

    RockerBroadcaster(JetCallback listener, Context context,int deviceType) {
        super(listener, context, deviceType);
        jetCallback = listener;
    }

    // keyState 2 marks the key being released
    @Override
    public void onLeftRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onLeftRocker(keyState);
        }

        String key_pattern;
        // For example, keyState 2 sends media control 1 and the LEFT_UP action. A state of 0, 1 or
        // any other value sends LEFT_DOWN and no media control.
        if (2 == keyState) {
            BleManager.getInstance().sendMediaControl(1);
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_LEFT_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_LEFT_DOWN";
        }

        // The media command above has already been sent even when the context is null; only the
        // action broadcast is skipped.
        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }
    }

    @Override
    public void onUpRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onUpRocker(keyState);
        }


        String key_pattern;
        // Press and release are not tracked across calls, so two calls with state 2 send UP twice.
        if (2 == keyState) {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_UP_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_UP_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }
    }

    @Override
    public void onDownRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onDownRocker(keyState);
        }


        String key_pattern;
        if (2 == keyState) {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_DOWN_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_DOWN_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }
    }

    @Override
    public void onHomeRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onHomeRocker(keyState);
        }


        String key_pattern;
        if (2 == keyState) {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_HOME_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_HOME_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }

    }

    @Override
    public void onRightRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onRightRocker(keyState);
        }

        String key_pattern;
        if (2 == keyState) {
            // The right key sends media control 2 on release, the counterpart of 1 for the left
            // key.
            BleManager.getInstance().sendMediaControl(2);
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }
    }


    @Override
    public void onCallRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onCallRocker(keyState);
        }

        String key_pattern;
        if (2 == keyState) {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_CALL_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_CALL_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }

    }

    @Override
    public void onCameraRocker(int keyState) {
        if(null != jetCallback){
            jetCallback.onCameraRocker(keyState);
        }


        String key_pattern;
        if (2 == keyState) {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_CAMERA_UP";
        } else {
            key_pattern = "com.livallsports.ble.rocker.EVENT_BLE_CAMERA_DOWN";
        }


        if (null != context) {
            BleManager.getInstance().sendActionBroadcast(context, key_pattern);
        }

    }

}
