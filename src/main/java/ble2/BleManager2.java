/*
 * Keeps one BLE GATT link to a peripheral and runs a startup sequence on it; subclasses supply the
 * GATT callback, the required-service check and the request queue. connect opens the gatt, and the
 * callback starts service discovery 800 ms after the link comes up. It then reads or subscribes to
 * the battery level and runs the queue one operation at a time until onDeviceReady fires. A
 * disconnect is handled by the userDisconnected flag: a user-started drop closes the gatt at once,
 * while any other drop arms a 3-second loss check and, when auto-connect is on, makes one
 * reconnect attempt through the same gatt. The connected, reconnecting, triggerLoss and chunkSize
 * state is shared by the GATT callbacks, the main-looper handler and the command executor thread
 * that writes hex commands in MTU-sized chunks.
 */
package ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Nullable;

import app.ble.codec.GattErrors;
import app.ble.codec.GattUtils;
import app.ble.codec.HexUtils;
import app.util3.Logger2;

import com.elnetro.ble.SafeBroadcastReceiver;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bluetooth permission lint is off for the whole class, so callers must hold the platform's
 * Bluetooth permissions before connecting or sending.
 */
@SuppressLint("MissingPermission")
public abstract class BleManager2<T extends BleListener> {

    /**
     * The field is static, so the constructor overwrites it for every instance; the last manager
     * built sets the tag that all of them use.
     */
    protected static String logTag = "BleManager";//log TAG
    private static final UUID batteryServiceUuid = UUID.fromString("0000180F-0000-1000-8000-00805f9b34fb");
    private static final UUID batteryLevelUuid = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");
    private static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");//用于（启用/禁用）通知
    public T callbacks;
    /**
     * ensureHandler creates it on the main looper when connect runs, and clearHandler drops it on
     * disconnect; while it is null the discovery post is skipped and handleLinkDrop reports a
     * timeout at once.
     */
    public Handler handler;//设备连接延时任务
    protected BluetoothGatt gatt;//mBluetoothGatt
    //用户断开的连接
    protected boolean userDisconnected;
    /**
     * Set only by a successful STATE_CONNECTED callback and cleared on every teardown path;
     * connect does nothing while it is true.
     */
    private boolean connected;
    //是否触发异常断开的逻辑
    public volatile boolean triggerLoss;
    /**
     * Milliseconds the executor thread sleeps after each write in sendCommandChunks; each
     * disconnect resets it to 20.
     */
    protected int commandDelay = 20;
    /**
     * Static, so every manager shares one value. It is counted in hex characters, not bytes;
     * onMtuChanged overwrites it and each disconnect resets it.
     */
    public static int chunkSize = 40; // MTU 最大发送包大小，默认40
    protected Context appContext;
    //是否触发设备异常断开
    private boolean lossLinkTrigger;
    //设备通知用户强制断开，断开后不再重连
    protected boolean userForceDisconnect;
    /**
     * Guards replacing and closing gatt in connect, closeGatt and disconnectGatt; the GATT
     * callbacks read gatt without it.
     */
    private final Object lock = new Object();
    /**
     * When true, the next STATE_DISCONNECTED calls connect, and connect then reuses the existing
     * gatt instead of opening a new one.
     */
    private boolean reconnecting = false;
    //请求MTU改变的标志位
    protected boolean mtuRequestPending = false;
    /**
     * Posted 3 s after a non-user drop. If by then the link is back, the user has disconnected, or
     * the gatt is closed, it only clears the pending flag. Otherwise it refreshes the cache and
     * reports onTimeout, and lossLinkTrigger stays set until the next connection.
     */
    private final Runnable lossCheckTask = new Runnable() {
        @Override
        public void run() {
            if (connected || userDisconnected || gatt == null) {
                //已经连接，或者主动断开连接都不走这个逻辑
                lossLinkTrigger = false;
                HexUtils.log(getContext(), "异常断开连接 延时任务 设备已连接 == " + userDisconnected);
                return;
            }
            refreshGattCache();
            HexUtils.log(getContext(), "异常断开连接 延时任务 执行 == ");
            if (callbacks != null) {
                callbacks.onTimeout();
            }
        }
    };

    /**
     * createGattCallback supplies a fresh instance for each connectGatt call, so the queue and
     * ready flag belong to one connection attempt.
     */
    public abstract class GattCallback extends BluetoothGattCallback {
        private Queue<CharacteristicRequest> commandQueue;//服务发现后依次执行的请求队列
        private boolean ready; //该标志位表示gatt相关回调后的回调方法完成

        protected GattCallback() {
        }

        //gatt连接上后进行service，Characteristic等的发现与读取
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
            log("onConnectionStateChange-----------status ==" + status + "----newState ==" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS && BluetoothGatt.STATE_CONNECTED == newState) {
                connected = true;
                lossLinkTrigger = false;
                // Re-armed on every successful link, so each later drop gets its own single
                // reconnect attempt while auto-connect is on.
                reconnecting = shouldAutoConnect();
                if (handler != null) {
                    // Discovery is delayed 800 ms on the main looper; if disconnect has already
                    // cleared the handler, discovery is never started for this link.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // 如果当前设备已经连接上手机，并且开始发现service
                            boolean discovering = gatt.discoverServices();
                            // A second call is made once if the first could not start; its result
                            // is not checked, and the log shows only the first result.
                            if (!discovering) {
                                gatt.discoverServices();
                            }
                            log("discoverServices-----------b ==" + discovering);
                        }
                    }, 800);
                }
                // Fires right after the link is up, before services are discovered, so the
                // listener cannot rely on characteristics yet.
                if (callbacks != null) {
                    callbacks.onReady();
                }

            } else {
                //连接失败或已断开
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    // Reached for every drop, whatever the status; the link-loss alarm below needs
                    // connected and triggerLoss to both still be true.
                    logger.logError("STATE_DISCONNECTED----isConnected=" + connected + ": isTriggerLoss==" + triggerLoss
                            + ": status=" + status);
                    HexUtils.log(getContext(), "STATE_DISCONNECTED----isConnected=" + connected + ": isTriggerLoss==" + triggerLoss
                            + ": status=" + status + ": isUserFocusDisconnect=" + userForceDisconnect);
                    logger.logError("用户手动关机 isConnected=" + connected + ": isTriggerLoss==" + triggerLoss
                            + ": status=" + status + "Thread:" + Thread.currentThread().getName());
                    // Raises onLinkLoss only when the link had been up and triggerLoss was armed
                    // by a battery read, and the status is neither 19 nor 22.
                    if (connected && triggerLoss && status != 19 && status != 22) {
                        logger.logError("触发报警-----------------");
                        //非用户主动断开时触发异常断开回调
                        if (!userDisconnected) {
                            onLinkLoss();
                        }
                    }
                    //重置一些值
                    if (userForceDisconnect) {//不需要重连的就强制不重连了
                        // Turns a device-requested forced disconnect into a user one, so
                        // handleLinkDrop closes the gatt; closeGatt then clears
                        // userForceDisconnect.
                        userDisconnected = true;
                    }
                    chunkSize = 40; // 重置chunkSize
                    commandDelay = 20;
                    // 确定设备断开
                    onConnectionLost();
                    // Cleared only after onConnectionLost, so the subclass still sees
                    // isDeviceConnected() as true inside that hook.
                    connected = false;
                    HexUtils.log(getContext(), "异常断开连接 启动延时任务 state == " + status  + ": isLossLinkTrigger=" + lossLinkTrigger);
                    // 用户断开则关闭gatt，否则延时检查异常断开
                    handleLinkDrop();
                    // reconnecting is set in connect and on each connected link only when
                    // shouldAutoConnect is true. connect then reuses the existing gatt through
                    // gatt.connect() and clears the flag, so each drop makes one attempt.
                    if (reconnecting) {
                        // When the drop was user-started, closeGatt inside handleLinkDrop has
                        // already cleared reconnecting, so this path only runs for other drops;
                        // returning here skips the error-status handling below.
                        connect(gatt.getDevice());
                        return;
                    }
                } else {
                    // Any non-success status whose new state is not disconnected, including a
                    // failed connect, closes the gatt outright and reports the status.
                    closeGatt();
                    log("Error state ==" + status + ";=====" + GattErrors.describe(status));
                    notifyError("连接状态错误", status);
                    return;
                }
                // Reached only for a disconnect with no reconnect attempt; of the failure
                // statuses, only GattErrors.GATT_ERROR reaches the listener here.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    log("Error state == " + status);
                    refreshGattCache();
                    HexUtils.log(getContext(), "onConnectionStateChange Error state == " + status);
                    if (callbacks != null && status == GattErrors.GATT_ERROR) {
                        callbacks.onDataReceived("Error state == " + status,status);
                    }
                }
            }
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            super.onMtuChanged(gatt, mtu, status);
            log("onMtuChanged status ==" + status + "    mtu:" + mtu);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // chunkSize counts hex string characters, so it is twice the MTU-3 byte payload:
                // an MTU of 23 gives 40. On failure the previous size stays, and the pending flag
                // clears either way.
                chunkSize = (mtu - 3) * 2;
            }
            mtuRequestPending = false;
        }

        //当前设备发现服务时
        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            log("onServicesDiscovered status ==" + status);
            // A failed discovery only reports the status; the link stays open and discovery is not
            // retried.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log("onServicesDiscovered");
                    // 这个服务是否支持
                    if (hasRequiredService(gatt)) {
                        log("RequiredServiceFound----------");
                        // Checked only after the required service is present; the result reaches
                        // the listener through onSwitchChanged.
                        final boolean optionalServiceSupported = isOptionalServiceSupported(gatt);
                        if (optionalServiceSupported) {
                            log("OptionalServiceSupported----------");
                        }
                        if (callbacks != null) {
                            callbacks.onSwitchChanged(optionalServiceSupported);
                        }
                        // Rebuilt on every successful discovery, which replaces any entries left
                        // from an earlier one.
                        commandQueue = createCommandQueue(gatt);
                        // Set before the queue starts, so even an empty queue ends in exactly one
                        // onDeviceReady.
                        ready = true;
                        // Battery handling comes first. If a read or subscribe starts,
                        // onCharacteristicRead or onDescriptorWrite advances the queue; otherwise
                        // the queue starts here.
                        if (!readOrEnableBatteryLevel()) {
                            processNextCommand();
                        }
                        return;
                    } else {
                        log("不支持当前的service");
                        if (callbacks != null) {
                            callbacks.onError();
                        }
                        // Counts as a user disconnect, so the gatt is closed, the handler is
                        // cleared and no reconnect follows.
                        disconnect();
                        return;
                    }
            } else {
                log("onServicesDiscovered error status ==" + status);
                notifyError("onServicesDiscovered", status);
            }
        }

        /**
         * Called after every successful discovery; returning false makes the manager report
         * onError and disconnect.
         */
        protected abstract boolean hasRequiredService(BluetoothGatt gatt);
        protected boolean isOptionalServiceSupported(BluetoothGatt gatt) {
            return false;
        }
        /**
         * Called from the disconnect branch and from the adapter-off receiver; the receiver calls
         * it on a new callback instance, not the one serving the link.
         */
        protected abstract void onConnectionLost();

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // The hex string format comes from GattUtils, and the 0x00 and F4 checks below compare
            // against that exact text.
            String value = GattUtils.getCharacteristicHex(characteristic);
            HexUtils.log(appContext,"返回指令=" + value);
            Log.d("BleManager","onCharacteristicChanged:" + value);
            // A single 0x00 clears triggerLoss so the disconnect that follows is not treated as
            // link loss; the value is not passed on. An F4 value sets userForceDisconnect, which
            // makes the next disconnect count as user-started, so no reconnect follows.
            if (value.equals("(0x)00")) {
                synchronized (GattCallback.this) {
                    triggerLoss = false;
                    logger.logError("用户手动关机=========Thread:" + Thread.currentThread().getName() + "isTriggerLoss:" +triggerLoss);
                }
                return;
            } else {
                if (value.equals("(0x)F4")) {
                    logger.logError("用户强制断开连接=========");
                    userForceDisconnect = true;
                }
            }
            // Battery notifications go to onBatteryChanged; the onBatteryLevel hook runs only when
            // a listener is set.
            if (isBatteryCharacteristic(characteristic)) {
                int batteryValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                log("onCharacteristicChanged  电量 ====" + batteryValue + "%");
                if (callbacks != null) {
                    callbacks.onBatteryChanged(batteryValue);
                    onBatteryLevel(batteryValue);
                }
            } else {
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
                // Notifications count as on unless the descriptor's cached value is exactly two
                // bytes with a first byte other than 1. For example, {1,0} is on, {2,0}
                // (indication) is off, and a missing descriptor or null value is on.
                boolean notifications = descriptor == null || descriptor.getValue() == null
                        || descriptor.getValue().length != 2 || descriptor.getValue()[0] == 1;
                if (notifications) {
                    onCharacteristicNotify(gatt, characteristic);
                } else {
                    // In the off case two debug lines are emitted, this one and the line after the
                    // if.
                    onDebugLog("onCharacteristicChanged  notifications ===" + false);
                }
                onDebugLog("onCharacteristicChanged  notifications ===" + notifications);
            }
            onDebugLog("onCharacteristicChanged  uuid ==" + characteristic.getUuid()
                    + "; --------value ==" + value);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                          final int status) {
            Log.d("BleManager","onCharacteristicWrite:" + GattUtils.toHexDump(characteristic.getValue()));
            // Writes from sendCommands also end here, and with the queue empty and ready cleared,
            // processNextCommand then returns without effect.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log("Data written to " + characteristic.getUuid() + ", value: " + GattUtils.toHexDump(characteristic.getValue()));
                onCharacteristicWritten(gatt, characteristic);
                processNextCommand();
            } else {
                log("onCharacteristicWrite fail  status ==" + status);
                // A failed write does not advance the queue, so the remaining entries and
                // onDeviceReady do not run for this discovery.
                notifyError("onCharacteristicWrite fail", status);
            }
        }

        protected void onCharacteristicWritten(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // do nothing
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                         final int status) {
            Log.d("BleManager","onCharacteristicRead:" + GattUtils.toHexDump(characteristic.getValue()));
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (isBatteryCharacteristic(characteristic)) {
                    int value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    log("电量 ====" + value + "%");
                    if (callbacks != null) {
                        callbacks.onBatteryChanged(value);
                    }
                    // A successful battery read arms triggerLoss, so link-loss alarms are only
                    // possible after this first read.
                    if (!triggerLoss) {
                        triggerLoss = true;
                        logger.logError("用户手动关机=========onCharacteristicRead" + triggerLoss);
                    }
                    // When the subscribe starts, onDescriptorWrite advances the queue; when it
                    // can't start, the queue continues here.
                    if (!enableBatteryNotify(true)) {
                        processNextCommand();
                    }
                } else {
                    // Reads started by queue entries of type 2 come back here; they go to the
                    // listener and then the queue advances.
                    onOtherCharacteristicRead(gatt, characteristic);
                    processNextCommand();
                }
            } else {
                // A failed read stops the queue, as in onCharacteristicWrite.
                notifyError("onCharacteristicRead error status ==", status);
                log("onCharacteristicRead error status ==" + status);
            }
        }

        //描述符写入完成后继续处理请求队列
        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                                final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Any descriptor under the battery level characteristic counts. The queue advances
                // only after an enabling write, so a disable write ends the chain here.
                if (isBatteryDescriptor(descriptor)) {
                    byte[] value = descriptor.getValue();
                    if (value != null && value.length > 0 && value[0] == 1) {
                        log("Battery Level notifications enabled");
                        processNextCommand();
                    } else {
                        log("Battery Level notifications disabled");
                    }
                } else {
                    // Descriptor writes from type-3 queue entries advance the queue here, which is
                    // why processNextCommand does not advance after starting one.
                    processNextCommand();
                }
            } else {
                // A failed descriptor write stops the queue and onDeviceReady does not fire.
                notifyError("onDescriptorWrite fail", status);
                log("onDescriptorWrite fail===" + status + ": descriptor ==" + descriptor.getUuid());
            }
        }

        /**
         * Runs once per discovery, when processNextCommand finds the queue empty with ready still
         * set.
         */
        protected void onDeviceReady() {
            if (callbacks != null) {
                callbacks.onPaired();
            }
        }

        // implemented by children - it is called when a characteristic other than battery level is read
        protected void onOtherCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            // Default for non-battery reads; override to handle them without reaching the
            // listener.
            if (callbacks != null) {
                callbacks.onCharacteristicChanged(gatt, characteristic);
            }
        }

        // implemented by children - it is called when battery level is notified
        protected void onBatteryLevel(final int value) {}
        // implemented by children - it is called when a characteristic other than battery level is notified
        protected void onCharacteristicNotify(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {}

        /**
         * Errors reach the listener as onDataReceived with the message text and the raw GATT
         * status as the code.
         */
        private void notifyError(String msg, int errCode) {
            if (callbacks != null) {
                callbacks.onDataReceived(msg, errCode);
            }
            log(msg +"---------errCode==" + errCode);
        }

        //触发异常断开连接操作
        protected void onLinkLoss() {
            // 如果触发断电
        }

        /**
         * Runs the queue one GATT operation at a time. A started read or write returns true, and
         * the queue then waits for its callback; type 3 waits the same way. Types 4, 5 and unknown
         * types leave result false, and so do operations that fail to start; in those cases the
         * method recurses straight to the next entry. When the queue is empty and ready is set,
         * onDeviceReady runs once and ready is cleared.
         */
        private synchronized void processNextCommand() {
            // Get the next request from the queue
            CharacteristicRequest request = commandQueue != null ? commandQueue.poll() : null;
            // 队列为空时通知设备就绪
            if (request == null) {
                // Clearing ready before the hook means later empty polls from stray callbacks
                // return without firing onDeviceReady again.
                if (ready) {
                    ready = false;
                    log("onDeviceReady----------");
                    onDeviceReady();
                }
                return;
            }
            boolean result = false;
            // Logs the size after the poll, which is the number of entries still waiting.
            log("onDeviceReady----------" + commandQueue.size());
            switch (request.type) {
                case 3: // 开启通知
                    // The queue waits for onDescriptorWrite; if the write cannot be started, the
                    // result callback advances the queue.
                    enableNotification(request.characteristic, success -> onNotificationEnabled(request, success));
                    result = true;
                    break;
                case 2: // 读取
                    // An entry whose characteristic lacks the read property starts nothing, so it
                    // is skipped straight to the next entry.
                    result = readCharacteristicIfReadable(request.characteristic);
                    break;
                case 1: // 写入
                    // 设置写入的值并写入，应答在回调里
                    final BluetoothGattCharacteristic characteristic = request.characteristic;
                    final byte[] value = request.value;
                    if (value != null) {
                        // A null value writes whatever the characteristic object already holds.
                        characteristic.setValue(value);
                    }
                    // Uses the write type currently stored on the characteristic object;
                    // writeCommandImmediate sets it to no-response, and that setting persists for
                    // later writes.
                    result = writeCharacteristic(characteristic);
                    Log.d("ble init","WRITE :" + result);
                    break;
                case 4:
                    // The hook runs synchronously and starts no GATT wait, so the queue moves on
                    // immediately.
                    onBeforeCommand(gatt, request.characteristic);
                    break;

                case 5:
                    onAfterCommand(gatt, request.characteristic);
                    break;
                default:
                    break;
            }

            if (!result) {
                logger.logError("result false-------------");
                // Recursion re-enters this synchronized method on the same thread, and its depth
                // grows with each run of consecutive non-waiting entries.
                processNextCommand();
            }
        }

        private void onNotificationEnabled(CharacteristicRequest request, boolean success) {
            // A successful start does nothing further here, because onDescriptorWrite advances the
            // queue; only failure advances it from this method.
            Log.d("ble init","ENABLE_NOTIFICATION result:" + success);
            logger.logError("BleManager ENABLE_NOTIFICATION:" + success + "UUID:" + request.characteristic.getUuid().toString());
            if (!success) {
                processNextCommand();
            }
        }
        //创建服务发现后要执行的请求队列
        protected abstract Queue<CharacteristicRequest> createCommandQueue(BluetoothGatt gatt);
    }
    /**
     * Called for each connectGatt and again by the adapter-off receiver, so it should return a new
     * instance each time.
     */
    protected abstract GattCallback createGattCallback();
    /**
     * Read in connect and on every successful link; when it returns false, every drop is treated
     * as user-started.
     */
    protected abstract boolean shouldAutoConnect();

    protected BleManager2(Context context) {
        // Keeps only the application context, so the manager does not hold the caller's context.
        appContext = context.getApplicationContext();
        userDisconnected = false;
        logTag = this.getClass().getSimpleName();
    }

    /**
     * Acts on whatever gatt is current and does nothing unless a subclass enables refreshing.
     */
    private void refreshGattCache() {
        if (shouldRefreshCache()) {
            if (refreshGatt(gatt)) {
                logger.logError("Cache refreshed");
            } else {
                logger.logError("Refreshing failed");
            }
        }
    }
    /**
     * Default false; override to clear the cache on timeouts, error statuses and gatt closes.
     */
    protected boolean shouldRefreshCache() {
        return false;
    }


    //监听蓝牙开关状态
    private final SafeBroadcastReceiver stateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A broadcast without the extra counts as STATE_OFF and closes the gatt.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                // 蓝牙正在关闭或已关闭
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF: {
                    // Cleared first, so the disconnect callback that follows an adapter shutdown
                    // raises no link-loss alarm.
                    triggerLoss = false;
                    // 已连接时通知连接丢失与断开
                    if (connected && previousState != BluetoothAdapter.STATE_TURNING_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                        // Listeners are told only on the move from an on state, so TURNING_OFF
                        // followed by OFF notifies once, while closeGatt runs for both broadcasts.
                        final GattCallback callback = createGattCallback();
                        if (callback != null) {
                            callback.onConnectionLost();
                        }
                        if (callbacks != null) {
                            callbacks.onDisconnected();
                        }
                    }
                    closeGatt();
                    break;
                }
            }
        }
    };

    private void registerStateReceiver() {
        // Registered only by connect when no gatt exists, and unregistered by closeGatt and
        // disconnectGatt.
        stateReceiver.register(getContext(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    private void unregisterStateReceiver() {
        stateReceiver.unregister(getContext());
    }

    //用来修复与 GATT 服务器数据同步问题的非公开方法
    protected boolean refreshGatt(final BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        boolean result = false;
        try {
            // The refresh method is looked up by reflection on every call; if it is missing,
            // blocked or throws, a warning is logged and false returned.
            final Method refresh = gatt.getClass().getMethod("refresh");
            result = (boolean) refresh.invoke(gatt);
        } catch (Exception e) {
            Log.w(logTag, "An exception occurred while refreshing device", e);
        }
        return result;
    }

    /**
     * Replaces the listener. Every call site in this class checks for null, so passing null
     * silences all events.
     */
    public void setGattCallbacks(final T callback) {
        try {
            Log.d("setGattCallbacks","callbacks=" + callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callbacks = callback;
    }

    public void setTriggerLoss(boolean isTriggerLoss) {
        this.triggerLoss = isTriggerLoss;
    }

    public boolean isTriggerLoss(){
        return triggerLoss;
    }

    private boolean isBatteryCharacteristic(final BluetoothGattCharacteristic characteristic) {
        // Only the battery level UUID matches; a null characteristic gives false.
        return characteristic != null && batteryLevelUuid.equals(characteristic.getUuid());
    }

    private boolean isBatteryDescriptor(final BluetoothGattDescriptor descriptor) {
        // Identifies the descriptor by its parent characteristic's UUID, not by its own UUID.
        return descriptor != null && batteryLevelUuid.equals(descriptor.getCharacteristic().getUuid());
    }

    /**
     * Shared by all enableNotification chains and reset to 0 whenever one finishes with a result.
     */
    private int retryCount = 0;

    /**
     * The result of setCharacteristicNotification is only logged; the outcome comes from the
     * descriptor write status.
     */
    protected void enableNotification(BluetoothGattCharacteristic characteristic,ResultCallback callback){
        boolean enableNotification = gatt.setCharacteristicNotification(characteristic, true);
        Log.d(logTag,"enableIsSuccess:" + enableNotification);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);

        // 1. 写入数据
        int result;
        // On API 33 and above the write returns a status code. On older levels a false return is
        // mapped to 201, so any failed start there is retried as busy.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            result = gatt.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            // noinspection deprecation
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // noinspection deprecation
            result = gatt.writeDescriptor(descriptor) ? BluetoothGatt.GATT_SUCCESS : 201;
        }
        Log.d(logTag,"writeDescriptor:" + result);

        // 2. 判断回调
        if (result == BluetoothGatt.GATT_SUCCESS) {
            // A true result means the write was started, not completed; completion arrives in
            // onDescriptorWrite.
            retryCount = 0;
            callback.onResult(true);
        } else if (result == 201 && retryCount < 20) { // Gatt busy (201)
            // With 20 retries at 200 ms, a busy stack gets up to 21 attempts over about 4 s before
            // false is reported.
            retryCount++;
            // Retries are posted on the main-looper handler, so they run on the main thread
            // whatever thread started the call.
            handler.postDelayed(() -> retryEnableNotification(characteristic,callback), 200);
        } else {
            retryCount = 0;
            callback.onResult(false);
        }
    }

    /**
     * 如果写入 ENABLE_NOTIFICATION_VALUE 数据的时候返回 201 的异常错误，说明当前 Gatt 繁忙，
     * 为了一定保证 ENABLE_NOTIFICATION_VALUE 的写入，应该延迟一定的时间再进行尝试。
     */
    private void retryEnableNotification(BluetoothGattCharacteristic characteristic,ResultCallback callback) {
        enableNotification(characteristic,callback);
    }

    /**
     * Called once per enableNotification chain: true when the descriptor write starts, false on a
     * hard failure or when the retries run out.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    //向当前连接设备的对应的 GattCharacteristic通道发送指令
    public void sendCommands(final String[] cmdArray, BluetoothGattCharacteristic command) {
    //当前通道为空
        if (command == null) {
            // A null characteristic drops the whole batch without logging or any onCommandSent
            // call.
            return;
        }
        HexUtils.log(getContext(),"发送指令=" + Arrays.toString(cmdArray));
        //当前的线程池为null，启用单个线程的线程池
        if (commandExecutor == null) {
            // The executor is static and single-threaded, so writes from every manager instance
            // are serialised on one thread in submission order.
            commandExecutor = Executors.newSingleThreadExecutor();
        }
        // Returns at once; results appear only through onCommandSent and the log.
        commandExecutor.execute(() -> sendCommandChunks(cmdArray, command));
    }

    /**
     * Public and static, created lazily by the first sendCommands call and never shut down here.
     */
    public static ExecutorService commandExecutor;

    /**
     * chunkSize is read on each pass, so an MTU change during a batch changes how later strings
     * are split. For example, with chunkSize 40 a 90-character string has remainder 10 and gives 3
     * chunks: characters 0-40, 40-80 and 80-90.
     */
    private void sendCommandChunks(String[] cmdArray, BluetoothGattCharacteristic command) {
        for (final String value : cmdArray) {
            logger.logError("sendCommand ===" + value + "; ==" + cmdArray.length + ": value==" + value.length());
            // 如果要发送的指令，比最大发送尺寸还要小
            if (value.length() <= chunkSize) {
                //依次发送指令
                onCommandSent(writeCommandImmediate(command, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, HexUtils.hexToBytes(value)), value);
                // The pause keeps no-response writes apart, because nothing here waits for a write
                // callback.
                SystemClock.sleep(commandDelay);
            } else {
                //大于最大发送尺寸的情况下，进行多个命令发送
                int chunkCount;
                if (value.length() % chunkSize == 0) {
                    chunkCount = value.length() / chunkSize;
                } else {
                    chunkCount = value.length() / chunkSize + 1;
                }
                String[] chunks = new String[chunkCount];
                for (int i = 0; i < chunkCount; i++) {
                    if (i == chunkCount - 1) {
                        // The last chunk takes the remainder, which is shorter than chunkSize
                        // unless the length divides evenly.
                        chunks[i] = value.substring(i * chunkSize);
                    } else {
                        chunks[i] = value.substring(i * chunkSize, (i + 1) * chunkSize);
                    }
                }
                for (String content : chunks) {
                    // Chunk write results are discarded, and onCommandSent is not called for split
                    // commands.
                    writeCommandImmediate(command, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, HexUtils.hexToBytes(content));
                    SystemClock.sleep(commandDelay);
                }
            }
        }
    }

    private boolean writeCommandImmediate(final BluetoothGattCharacteristic characteristic, int writeType, byte[] value) {
        if (characteristic != null && value != null) {
            // Sets the write type on the shared characteristic object, so later queue writes using
            // it inherit no-response.
            characteristic.setWriteType(writeType);
            characteristic.setValue(value);
            logger.logError("sendCommand ===5  writeCommandImmediate characteristic:" + characteristic + "  value:" + Arrays.toString(value));
            return writeCharacteristic(characteristic);
        }else {
            logger.logError("sendCommand ===4  writeCommandImmediate characteristic:" + characteristic + "  value:" + Arrays.toString(value));
        }
        return false;
    }

    //发送命令后实现回调
    protected void onCommandSent(boolean result, String value) {
    }

    /**
     * True means the platform accepted the write; the result arrives in onCharacteristicWrite.
     */
    protected final boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            logger.logError("sendCommand ===7  ");
            return gatt.writeCharacteristic(characteristic);
        }
        logger.logError("sendCommand ===6  gatt == null || characteristic == null");
        return false;
    }

    protected final boolean readCharacteristicIfReadable(final BluetoothGattCharacteristic characteristic) {
        if (gatt != null && characteristic != null) {
            // Returns false without trying when the characteristic lacks the read property, which
            // lets callers skip to the next step.
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                return gatt.readCharacteristic(characteristic);
            }
        }
        return false;
    }

    //连接设备，尚无gatt时注册蓝牙状态监听
    public void connect(BluetoothDevice bluetoothDevice) {
        logger.logError("connect----------isConnected ==" + connected + "; isHelmetConnecting ="
        );

        // Ignored while connected, for a null device, or when the address fails the platform's
        // format check.
        if (!connected && bluetoothDevice != null && BluetoothAdapter.checkBluetoothAddress(bluetoothDevice.getAddress())) {
            ensureHandler();

            logger.logError("connect----------" + bluetoothDevice.getAddress() + "; ==" + bluetoothDevice.getName());
            synchronized (lock) {
                if (gatt != null) {
                    // The reconnect path returns before userDisconnected and gatt are reassigned
                    // below, so the existing callback instance keeps serving the link.
                    if (reconnecting) {
                        logger.logError("重连设备----");
                        reconnecting = false;
                        gatt.connect();
                        return;
                    }
                    try {
                        // Any other existing gatt is closed, then the calling thread sleeps 200
                        // ms; exceptions from either step are swallowed.
                        gatt.close();
                        gatt = null;
                        logger.logError("connect----------close Gatt");
                        try {
                            logger.logError(" 等待200ms 关闭Gatt");
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // The adapter receiver is registered only when no gatt existed, matching the
                    // unregister done when the gatt is closed.
                    registerStateReceiver();
                }
            }
            final boolean autoConnect = shouldAutoConnect();
            // Without auto-connect a later drop is handled as user-started, so handleLinkDrop
            // closes the gatt instead of waiting for link loss.
            userDisconnected = !autoConnect;
            logger.logError("connecting-------------autoConnect ==" + autoConnect + "; isUserDisconnected ==" + userDisconnected);
            // 重连标志，则从连接状态进行连接
            if (autoConnect) {
                // Arms one reconnect for the first drop after this connect call, even before the
                // link has come up.
                reconnecting = true;
            }
            // false is the platform's autoConnect argument, so each attempt is a direct LE
            // connection, and reconnects come from the reconnecting flag instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //O版本
                gatt = bluetoothDevice.connectGatt(appContext, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
            } else {
                //8.0以前的方法
                gatt = bluetoothDevice.connectGatt(appContext, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE);
            }
        }
    }

    public void closeGatt() {
        // Unregisters outside the lock. userDisconnected is left as it is, so the next connect
        // call decides it again.
        unregisterStateReceiver();//反注册
        synchronized (lock) {
            userForceDisconnect = false;
            reconnecting = false;
            connected = false;
            try {
                if (gatt != null) {
                    logger.logError("mBluetoothGatt  close ==============");
                    refreshGattCache();
                    // The cache refresh must come before close, because refreshGattCache works on
                    // the current gatt and close nulls it.
                    gatt.close();
                    gatt = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //用户主动断开连接
    public boolean disconnect() {
        // Set before teardown, so any disconnect callback that still arrives is handled as
        // user-started and does not reconnect.
        userDisconnected = true;
        HexUtils.log(getContext(),"disconnect----isUserDisconnected=true");
        // Removes the pending loss check and the delayed discovery post; the next connect builds a
        // new handler.
        clearHandler();
        final boolean connected = disconnectGatt();

        // disconnectGatt always returns false, and both branches return true.
        if (connected) {
            return true;
        }
        logger.logError("disconnect========");
        return true;
    }

    private void clearHandler() {
        HexUtils.log(getContext(),"HandlerThread quit ========");
        if (handler != null) {
            // removeCallbacksAndMessages(null) already drops every pending post, including
            // lossCheckTask.
            handler.removeCallbacks(lossCheckTask);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    protected boolean disconnectGatt() {
        if (callbacks != null) {
            // The listener is told through onConnected before any teardown, even when no gatt
            // exists.
            callbacks.onConnected();
        }
        synchronized (lock) {
            if (gatt != null) {
                logger.logError("mBluetoothGatt  disconnect========");
                HexUtils.log(getContext(),"mBluetoothGatt  disconnect========");
                // gatt.disconnect is called only while the link is marked up, and the gatt is
                // closed right after in either case.
                if (connected) {
                    connected = false;
                    gatt.disconnect();
                }
                HexUtils.log(getContext(),"mBluetoothGatt close========");
                logger.logError("mBluetoothGatt close========");
                try {
                    refreshGattCache();
                    gatt.close();
                    gatt = null;
                    unregisterStateReceiver();
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.logError("disconnect========" + e.getMessage());
                }
            }
        }
        return false;
    }

    @Nullable
    public BluetoothDevice getConnectedDevice() {
        // Null unless the link is marked up and a gatt exists.
        return connected && gatt != null ? gatt.getDevice() : null;
    }

    public boolean isDeviceConnected() {
        return connected;
    }

    /**
     * 读取或启用电池电量通知
     * @return true if reading or enabling notification has been started.
     */
    public final boolean readOrEnableBatteryLevel() {
        if (gatt == null) {
            return false;
        }
        final BluetoothGattService service = gatt.getService(batteryServiceUuid);
        if (service == null) {
            return false;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(batteryLevelUuid);
        if (characteristic == null) {
            return false;
        }
        // Prefers a read when the characteristic is readable; onCharacteristicRead then
        // subscribes. Without the read property it subscribes directly.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            return enableBatteryNotify(true);
        } else {
            return readCharacteristicIfReadable(characteristic);
        }
    }

    public boolean enableBatteryNotify(boolean enable) {
        if (gatt == null) {
            return false;
        }
        final BluetoothGattService service = gatt.getService(batteryServiceUuid);
        if (service == null) {
            return false;
        }
        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(batteryLevelUuid);
        if (characteristic == null) {
            return false;
        }
        final int properties = characteristic.getProperties();
        // Returns false when the characteristic cannot notify or has no config descriptor; true
        // only means the descriptor write started.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            return false;
        }
        // Its result is ignored; this path always uses the older descriptor setValue API and
        // retries nothing when busy, unlike enableNotification.
        gatt.setCharacteristicNotification(characteristic, enable);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);
        if (descriptor != null) {
            if (enable) {
                // noinspection deprecation
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            } else {
                // noinspection deprecation
                descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            }
            // noinspection deprecation
            return gatt.writeDescriptor(descriptor);
        }
        return false;
    }

    public Context getContext() {
        return appContext;
    }

    public String getDeviceAddress() {
        if (gatt == null) {
            return null;
        }
        // Null before any connect and after close; log appends this value, so early entries show
        // mac=null.
        final BluetoothDevice device = gatt.getDevice();
        if (device != null) {
            return device.getAddress();
        }
        return null;
    }

    public String getDeviceName() {
        if (gatt == null) {
            return null;
        }
        final BluetoothDevice device = gatt.getDevice();
        if (device != null) {
            return device.getName();
        }
        return null;
    }

    /**
     * Built during instance field initialisation, which runs before the constructor body sets
     * logTag, so it takes whatever tag the static held at that moment.
     */
    public Logger2 logger = new Logger2(logTag);

    protected void ensureHandler() {
        if (handler == null) {
            // Uses the main looper, so loss checks, the discovery start and notification retries
            // all run on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }
    }



    public void handleLinkDrop() {


        // A user-started drop closes the gatt and tells the listener at once, without a timeout.
        if (userDisconnected) {
            closeGatt();
            if (callbacks != null) {
                callbacks.onDisconnected();
            }
            return;
        }

        log("异常断开连接------------");
        if (handler != null) {
            // Only the first drop arms the check; later drops while it is pending leave the
            // 3-second deadline unchanged.
            if (!lossLinkTrigger) {
                handler.removeCallbacks(lossCheckTask);
                lossLinkTrigger = true;
                handler.postDelayed(lossCheckTask, 3000);
            }
        } else if (callbacks != null) {
            // Without a handler, as after disconnect, the timeout is reported at once instead of
            // after 3 s.
            callbacks.onTimeout();
        }
    }


    /**
     * Method executed for a queued request of type 4.
     * It does nothing here. It may be used to send custom commands.
     *
     * @param gatt           the target GATT device.
     * @param characteristic the command characteristic.
     */
    protected void onBeforeCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    /**
     * Method executed for a queued request of type 5.
     * It does nothing here. It may be used to send custom commands.
     *
     * @param gatt           the target GATT device.
     * @param characteristic the command characteristic.
     */
    protected void onAfterCommand(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    /**
     * No-op hook that receives the characteristic-change debug lines.
     */
    public void onDebugLog(String msg) {
    }

    /**
     * Every entry carries the current device address, which is null when no gatt exists.
     */
    public void log(String msg) {
        HexUtils.log(getContext(),"ble log = " + msg + "; mac=" + getDeviceAddress());
    }


    /**
     * Only starts the request; chunkSize changes later in onMtuChanged. For example, a granted MTU
     * of 247 gives (247 - 3) * 2 = 488 characters per chunk.
     */
    public void requestMtu(int newMtu) {
        // 如果当前的mBluetoothGatt连接为空就不处理了
        if (gatt != null) {
            // 去发送它的最大允许传输数据大小
            mtuRequestPending = gatt.requestMtu(newMtu);
        }
    }
}
