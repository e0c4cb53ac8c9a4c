/*
 * Abstract base for a Bluetooth serial link that owns one BleSppService and receives the service's
 * messages on a main-looper Handler. It turns those messages into connect, fail, disconnect and
 * data callbacks for subclasses, keeping the connected, connecting and serviceRunning flags in
 * step. Callers are expected to run initAdapter, createService and startService, then connect or
 * reconnect. sendCommand and sendCommands only write once the service reports state 3, and stop
 * releases a running service. All subclass callbacks run on the main thread.
 */
package helmet;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import app.ble.codec.HexUtils;
import app.util3.Logger2;

public abstract class BleHelmetDevice {
    /**
     * Null until createService; until then connect only logs, sendCommand returns false and
     * startService does nothing.
     */
    private BleSppService service;
    BluetoothAdapter bluetoothAdapter;
    boolean adapterReady;
    /**
     * Set by startService and on device connected, cleared by releaseService; it blocks a second
     * start and makes stop do nothing when nothing is running.
     */
    private volatile boolean serviceRunning;
    /**
     * Becomes true only on message 4, not on a state 3 change, so isConnected and connect depend
     * on that message.
     */
    private boolean connected;
    Context context;
    /**
     * Set when state 2 arrives while not connecting; the next state change then ends the attempt
     * as success or failure.
     */
    private boolean connecting = false;
    private Logger2 logger = new Logger2("BleSppManager");

    // 主线程处理服务发来的消息：1 = 连接状态变化，2 = 收到数据，4 = 设备已连接
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    handleDataReceived(msg);
                    break;
                case 1:
                    handleConnectStateChange(msg);
                    break;
                case 4:
                    handleDeviceConnected(msg);
                    break;
            }
            // Runs after the specific handler for every message, including codes with no case.
            onMessage(msg);
        }
    };

    BleHelmetDevice() {
    }

    // 设备连接
    private void handleDeviceConnected(Message msg) {
        String deviceName = msg.getData().getString("device_name");
        String deviceAddress = msg.getData().getString("device_address");
        logger.logError(" spp connect onDeviceConnected ----------");
        onDeviceConnected(deviceName, deviceAddress);
        // Marking the service running here lets stop release it even if the link came up without
        // startService.
        serviceRunning = true;
        connected = true;
    }

    // 接本设备传输的消息数据
    private void handleDataReceived(Message msg) {
        byte[] readBuf = (byte[]) msg.obj;
        // Decoded with the platform default charset; subclasses get both the raw bytes and the
        // text, and empty buffers are dropped.
        String readMessage = new String(readBuf);
        if (readBuf.length > 0) {
            //处理 SPP 数据流
            onDataReceived(readBuf, readMessage);
        }
    }

    // 处理连接状态：arg1 为 0 = 空闲，2 = 连接中，3 = 已连接
    private void handleConnectStateChange(Message msg) {
        logger.logError("dispatchConnectStateChange ==" + msg.arg1 + "; isConnected==" + connected);
        // Snapshot taken before connected is cleared, so the final idle check does not report a
        // second disconnect for the same change.
        boolean wasConnected = connected;
        if (connected) {
            if (msg.arg1 != 3) {
                connected = false;
                logger.logError(" spp connect onDeviceDisconnected ----------");
                onDeviceDisconnected();
            }
        }
        // Trace: a state of 2 sets connecting and returns; a following 3 clears it quietly, while
        // a following 0 calls onConnectFail instead of a disconnect.
        if (!connecting) {
            if (msg.arg1 == 2) {
                logger.logError(" spp connect isConnecting ----------");
                connecting = true;
                return;
            }
        } else {
            if (msg.arg1 != 3) {
                logger.logError(" spp connect onDeviceConnectionFail ----------");
                onConnectFail();
            }
            connecting = false;
            return;
        }
        // Idle with no earlier link, such as a service reset that never connected, is still
        // reported as a disconnect.
        if (msg.arg1 == 0 && !wasConnected) {
            logger.logError("spp onDeviceDisconnected ----------");
            onDeviceDisconnected();
        }
    }

    private void releaseService() {
        // The service object is kept after stop, so createService will not build a new one and
        // startService can reuse it once its state is 0.
        if (service != null && serviceRunning) {
            serviceRunning = false;
            service.stop();
            connected = false;
        } else {
            logger.logError((service == null) + ": isServiceRunning==" + serviceRunning);
        }
    }

    //初始化蓝牙适配器，
    boolean initAdapter() {
        // The adapter is looked up once and cached; with no context and nothing cached, the result
        // is false.
        if (context != null && bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        return bluetoothAdapter != null;
    }

    public boolean isConnected() {
        return connected;
    }

    boolean isServiceCreated() {
        return service != null;
    }

    // Android 12 及以上缺少扫描或连接权限时返回 true
    protected boolean isMissingBluetoothPermissions() {
        // Before Android 12 these runtime permissions do not exist, so nothing is reported as
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasScanPermission =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                            == PackageManager.PERMISSION_GRANTED;
            boolean hasConnectPermission =
                    ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
                            == PackageManager.PERMISSION_GRANTED;
            return !hasScanPermission || !hasConnectPermission;
        }
        return false;
    }

    /**
     * 送命令
     *
     * @param command
     * @param isEntryTerm true = 回车换行
     */
    public boolean sendCommand(String command, boolean isEntryTerm) {
        logger.logError("sendCommand ==" + command);
        // Nothing is queued while not connected; the caller just gets false.
        if (service != null && service.getState() == 3) {
            if (isEntryTerm) {
                // 回车换行
                command += "\r\n";
            }
            // Encoded with the platform default charset.
            byte[] send = command.getBytes();
            service.write(send);
            return true;
        } else {
            return false;
        }
    }

    void connect(BluetoothDevice device) {
        // Returns without any callback when permissions are missing, so onConnectFail is not
        // raised.
        if (isMissingBluetoothPermissions()) {
            return;
        }
        if (service != null) {
            // A connect request while already connected is only logged.
            if (!isConnected()) {
                logger.logError("connect");
                service.connect(device);
            } else {
                logger.logError("connect  isConnected = true");
            }
        } else {
            logger.logError("connect mBluetoothService= null false");
        }
    }

    /**
     * 逐条发送命令，第二条延迟 300ms 发送
     *
     * @param command
     * @param isEntryTerm true = 回车换行
     * @return 最后一条立即发送的命令是否成功
     */
    public boolean sendCommands(String[] command, final boolean isEntryTerm) {
        boolean isOk = false;
        if (command != null && command.length > 0) {
            for (int i = 0; i < command.length; i++) {
                String data = command[i];
                final String cmd = HexUtils.buildLengthPrefixed(data);
                logger.logDebug("灯光配置指令=" + cmd);
                // Each entry is wrapped by HexUtils.buildLengthPrefixed; index 1 is posted 300 ms
                // later and its result is discarded, while the rest go at once in order. With
                // three commands, 0 and 2 go before 1 and the result is that of index 2; with two
                // it is index 0; null or empty gives false.
                if (1 == i) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendCommand(cmd, isEntryTerm);
                        }
                    }, 300);
                } else {
                    isOk = sendCommand(cmd, isEntryTerm);
                }
            }
        }
        return isOk;
    }


    boolean reconnect(String address) {
        // Uses the default adapter rather than the cached one and skips the permission check; true
        // only means a connect was requested, and an address failing checkBluetoothAddress gives
        // false.
        if (service != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                BluetoothDevice device = adapter.getRemoteDevice(address);
                if (device != null) {
                    service.connect(device);
                    return true;
                }
            }
        }
        return false;
    }

    void createService() {
        // Calling again keeps the existing service.
        if (service == null) {
            logger.logError(" spp connect setup ----------");
            // 使用主线程的 Handler 接收服务消息
            service = new BleSppService(handler);
        }
    }

    public void stop() {
        releaseService();
    }

    void startService(boolean secure) {
        // Starts only a created, idle (state 0) service that is not already marked running; secure
        // is passed straight through.
        if (service != null && !serviceRunning && service.getState() == 0) {
            serviceRunning = true;
            service.start(secure);
        }
    }

    protected abstract void onMessage(Message msg);

    /**
     * These callbacks are invoked from the main-thread handler; onDeviceDisconnected can follow
     * either a lost link or an idle state with no prior connection.
     */
    protected abstract void onDataReceived(byte[] readBuf, String readMessage);

    protected abstract void onDeviceConnected(String name, String address);

    protected abstract void onConnectFail();

    protected abstract void onDeviceDisconnected();

}
