/*
 * Runs on the manager's handler once the A2DP proxy has arrived. It clears manualDisconnect,
 * records the address the listener carries and calls connectBondedDevice for that device, so the
 * connect that connectByAddress had to pause goes on from here.
 */
package helmet;

import android.bluetooth.BluetoothDevice;

class A2dpConnectRunnable implements Runnable {
    final A2dpServiceListener listener;
    A2dpConnectRunnable(A2dpServiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HelmetSppManager manager = listener.manager;
        manager.manualDisconnect = false;
        HelmetSppManager.setCurrentAddress(manager, listener.address);
        BluetoothDevice device = listener.manager.bluetoothAdapter.getRemoteDevice(listener.address);
        HelmetSppManager.connectDeviceOf(listener.manager, device);
    }
}
