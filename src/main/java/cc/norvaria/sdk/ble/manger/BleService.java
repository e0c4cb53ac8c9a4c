/*
 * Bound Android service that runs BLE scans and a single device connection for a client reached
 * through Messengers. The client sends requests to ServiceHandler through the binder from onBind,
 * and replies go to clientMessenger, which the client must register first. The callback and task
 * classes in this package read and write the service's package-private fields directly: the scan
 * lists, targetSn, the stopped and connecting flags, the current BleDeviceController and the
 * timeout timer. A receiver for adapter state changes is registered in onCreate and unregistered
 * in onDestroy.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Messenger;

import ble.BleDeviceController;
import ble.BleSensorCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class BleService extends Service
{

    // The parsed UUIDs are not kept
    static
    {
        UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
        UUID.fromString("00000005-0000-1000-8000-00805f9b34fb");
        UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    }

    /**
     * Filled by DiscoveryScanCallback; scannedAddresses keeps one entry per address so each device
     * is listed once per scan.
     */
    List scannedDevices = new ArrayList();
    List scannedAddresses = new ArrayList();
    BluetoothAdapter bluetoothAdapter;
    BleDeviceController connection;
    BleSensorCallback callback;
    BluetoothAdapter.LeScanCallback scanCallback;
    BluetoothAdapter.LeScanCallback connectScanCallback;
    String targetSn;
    boolean stopped;
    Messenger clientMessenger;
    private Timer timeoutTimer;
    private Messenger messenger;
    protected BroadcastReceiver stateReceiver;
    ServiceHandler handler;
    boolean connecting;
    /**
     * The collaborators are built before onCreate runs, but bluetoothAdapter stays null until
     * onCreate, so no scan may start earlier.
     */
    public BleService()
    {
        this.callback = new ServiceCallback(this);
        this.stateReceiver = new BluetoothStateReceiver(this);
        this.scanCallback = new DiscoveryScanCallback(this);
        this.connectScanCallback = new ConnectScanCallback(this);
        this.handler = new ServiceHandler(this, (byte)0);
        this.messenger = new Messenger(this.handler);
    }

    /**
     * Synchronized with startTimeout so the timer field is not replaced and cancelled at the same
     * moment.
     */
    synchronized void cancelTimeout()
    {
        if(this.timeoutTimer != null)
        {
            this.timeoutTimer.cancel();
            this.timeoutTimer = null;
        }

    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        this.bluetoothAdapter = ((BluetoothManager)this.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.registerReceiver(this.stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(this.stateReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Schedules only when no timer exists, so repeated calls while one is pending do nothing; the
     * ScanCycleTask runs once, 60 seconds later.
     */
    synchronized void startTimeout()
    {
        if(this.timeoutTimer == null)
        {
            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new ScanCycleTask(this), 60000L);
        }

    }
}
