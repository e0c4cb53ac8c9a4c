/*
 * Process-wide singleton that binds to BleService and exchanges Android Messages with it. init()
 * must run first: it starts and binds the service. onServiceConnected then wraps the binder in
 * serviceMessenger and sends a handshake whose replyTo is clientMessenger, so the service's
 * replies reach GattHandler. The command methods build Messages that sendMessage queues on a
 * single-thread executor. The static notify helpers fan service events out to every registered
 * listener, while dispatchValues reaches only the primary one.
 */
package ble;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.manger.BleService;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleServiceManager implements ServiceConnection {
    private static BleServiceManager instance = new BleServiceManager();
    private Application application;
    private BleMessageListener listener;
    Messenger serviceMessenger = null;
    /**
     * Keyed by the listener's class name, so a second instance of the same class replaces the
     * first. ConcurrentHashMap lets the notify loops iterate while listeners are added or removed,
     * without ConcurrentModificationException.
     */
    ConcurrentHashMap listeners = new ConcurrentHashMap();
    /**
     * One worker thread, so queued messages go out in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // Set by the constructor while the singleton is created
    private static Messenger clientMessenger;

    private BleServiceManager() {
        clientMessenger = new Messenger(new GattHandler(this));
    }

    private void bindBleService() {
        Intent intent = new Intent(this.application, (Class<?>) BleService.class);
        this.application.startService(intent);
        // Flag 1 is Context.BIND_AUTO_CREATE. Starting the service first keeps it running apart
        // from this binding. If init was never called, application is null and this throws.
        this.application.bindService(intent, this, 1);
    }

    private void sendMessage(Message msg) {
        // Null messages, and any sent before the first onServiceConnected, are dropped silently
        // rather than queued.
        if (msg != null && this.serviceMessenger != null) {
            executor.execute(new MessageSender(this, msg));
        }
    }

    static void notifyDeviceInfo(BleServiceManager manager, DeviceInfo deviceInfo) {
        for (Object value : manager.listeners.values()) {
            ((BleMessageListener) value).onDeviceInfo(deviceInfo);
        }
    }

    static void notifyStatusByte(BleServiceManager manager, byte[] data) {
        // Only the first byte is used. An empty array throws ArrayIndexOutOfBoundsException inside
        // the loop, so the remaining listeners are skipped; notifyCommandResult behaves the same.
        for (Object value : manager.listeners.values()) {
            ((BleMessageListener) value).onStatusByte(data[0]);
        }
    }

    static void notifyCommandResult(BleServiceManager manager, byte[] data) {
        for (Object value : manager.listeners.values()) {
            ((BleMessageListener) value).onCommandResult(data[0]);
        }
    }

    static void notifyDisconnected(BleServiceManager manager) {
        for (Object value : manager.listeners.values()) {
            ((BleMessageListener) value).onDisconnected();
        }
    }

    static void notifyReady(BleServiceManager manager) {
        for (Object value : manager.listeners.values()) {
            ((BleMessageListener) value).onReady();
        }
    }

    public static BleServiceManager getInstance() {
        return instance;
    }

    public synchronized void addListener(BleMessageListener listener, boolean primary) {
        try {
            String name = listener.getClass().getName();
            this.listeners.put(name, listener);
            if (primary) {
                this.listener = listener;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectDevice(MyBleDevice bleDevice) {
        Message msg = Message.obtain((Handler) null, 32);
        msg.obj = bleDevice;
        sendMessage(msg);
    }

    public void dispatchValues(int a, int b) {
        // Read once into a local so that removeListener nulling the field concurrently cannot
        // cause a NullPointerException between the check and the call.
        BleMessageListener listener = this.listener;
        if (listener != null) {
            listener.onValuesChanged(a, b);
        }
    }

    public void init(Application application) {
        this.application = application;
        bindBleService();
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.serviceMessenger = new Messenger(service);
        Message msg = Message.obtain((Handler) null, 10);
        if (msg != null) {
            msg.replyTo = clientMessenger;
            sendMessage(msg);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName className) {
        // Rebinds with the same Application; serviceMessenger keeps its old value until the next
        // onServiceConnected replaces it.
        bindBleService();
    }

    public synchronized void removeListener(BleMessageListener listener) {
        try {
            String name = listener.getClass().getName();
            if (this.listeners.containsKey(name)) {
                this.listeners.remove(name);
            }
            // The primary is also matched by class name. If no primary is set, this throws a
            // NullPointerException that the empty catch swallows, but the map entry has already
            // been removed.
            if (this.listener.getClass().getName().equals(name)) {
                this.listener = null;
            }
        } catch (Exception e) {
        }
    }

    public void setNotify(boolean value) {
        Message msg = Message.obtain((Handler) null, 29);
        msg.obj = Boolean.valueOf(value);
        sendMessage(msg);
    }

    public void startMeasure() {
        Message msg = Message.obtain((Handler) null, 13);
        sendMessage(msg);
    }

    public void stopMeasure() {
        Message msg = Message.obtain((Handler) null, 11);
        sendMessage(msg);
    }
}
