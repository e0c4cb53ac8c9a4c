/*
 * Receives the A2DP profile proxy asked for by requestA2dpProxy and stores it on the manager, or
 * clears it when the service goes away. When the A2DP proxy connects, it posts A2dpConnectRunnable
 * with this listener's address, so the paused connect continues on the manager's handler. Other
 * profiles are only logged.
 */
package helmet;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;

class A2dpServiceListener implements BluetoothProfile.ServiceListener {

    final HelmetSppManager manager;
    final String address;

    A2dpServiceListener(HelmetSppManager manager, String address) {
        this.manager = manager;
        this.address = address;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        HelmetSppManager.loggerOf(manager).logError("onServiceConnected ===="+profile);
        if (BluetoothProfile.A2DP == profile) {
            HelmetSppManager.setA2dpProfile(manager, (BluetoothA2dp) proxy);
            HelmetSppManager.loggerOf(manager).logError("a2dp service 绑定成功-------");
            // The proxy is stored before the post, so connectBondedDevice finds it non-null when
            // the runnable runs.
            manager.handler.post(new A2dpConnectRunnable(this));
        }

    }

    @Override
    public void onServiceDisconnected(int profile) {
        HelmetSppManager.loggerOf(manager).logError("onServiceDisconnected ===="+profile);
        if (BluetoothProfile.A2DP == profile) {
            // With the proxy cleared, the next connectByAddress asks for a new one and goes
            // through this listener again.
            HelmetSppManager.setA2dpProfile(manager, null);
        }
    }
}
