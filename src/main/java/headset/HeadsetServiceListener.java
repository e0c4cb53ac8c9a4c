/*
 * Receives the headset profile proxy that HeadsetConnector requests asynchronously and stores it
 * in the connector, then either starts the headset connection or disconnects, depending on the
 * connect flag. When the headset connect starts or the device is already connected, it posts a
 * HeadsetRetryTask on the connector's handler so that A2DP follows one second later. Losing the
 * service clears the stored proxy.
 */
package headset;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class HeadsetServiceListener implements BluetoothProfile.ServiceListener {
    final HeadsetConnector connector;

    final boolean connect;
    final BluetoothDevice device;

    HeadsetServiceListener(HeadsetConnector connector, boolean connect, BluetoothDevice device) {
        this.connector = connector;
        this.connect = connect;
        this.device = device;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        // Other profiles are ignored because this listener was requested only for HEADSET.
        if (BluetoothProfile.HEADSET == profile) {
            Log.d("HeadsetClient", "onServiceConnected  HEADSET====");
            HeadsetConnector.setHeadsetProfile(connector, (BluetoothHeadset) proxy);
            if (connect) {
                boolean connectHeadsetResult = HeadsetConnector.connectHeadsetDeviceFor(connector, device);
                if (connectHeadsetResult) {
                    // A false result means the headset connect did not start, so no A2DP step is
                    // scheduled.
                    HeadsetConnector.getHandler(connector).postDelayed(new HeadsetRetryTask(this), 1000);
                }
            } else {
                //断开设备连接
                HeadsetConnector.disconnectHeadsetDeviceFor(connector, device);
            }
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (BluetoothProfile.HEADSET == profile) {
            Log.d("HeadsetClient", "onServiceDisconnected  HEADSET====");
            HeadsetConnector.setHeadsetProfile(connector, null);
        }
    }
}
