/*
 * Drives a single Bluetooth LE GATT link to one remote device: it connects, runs GATT requests one
 * at a time, reports the results to registered listeners, and scans for the device to signal when
 * it can be reconnected. Public calls such as writeCharacteristic, setMtu, setNotification and
 * readCharacteristic check that the link is connected and enqueue a GattTask. addTask starts a
 * task when none is running, execTask arms a timeout timer and issues the Android request, and the
 * matching callback in mGattCallback posts runNextTask to the main looper to take the next task.
 * On failure a callback either reissues the running task through runTaskRetry or reports
 * onGattFailed and tears the link down with closeGatt, which also drops the queue. mFlowLock
 * guards the running task, queue, timers and scan state, which are shared between callers,
 * Bluetooth callbacks, timer threads and the main looper.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.libutils.Converter;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GattController extends AbstractPhysical {

    // Variables (Abstract Physical Layer)
    //==================================
    private static final String TAG = "LorvevelGATT";
    /**
     * Written only in onConnectionStateChange and returned by isOpened, so every public request is
     * refused until the stack has reported STATE_CONNECTED. It is volatile because the callback
     * thread writes it and caller threads read it.
     */
    volatile boolean mIsConnected = false;
    /**
     * True from startCheckConnectable until stopCheckConnectable. It blocks a second scan from
     * starting, and it lets the delayed scan start give up if a stop came in first.
     */
    volatile boolean mIsScaning = false;

    // Variables (Gatt Layer)
    //==================================
    Context mContext;
    BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * The current GATT client. doConnect sets it and closeGatt nulls it. Public methods
     * dereference it after isOpened() only, so they depend on the connection flag and this field
     * moving together.
     */
    BluetoothGatt mGatt;
    /**
     * Set by open() from the caller's LinkParam. The scan callback reads the address and scan
     * record from it, the init thread reads the service, Tx and Rx UUIDs, and the not-connected
     * log messages read the address.
     */
    GattLinkParam mGattLinkParam;

    // Synchronization Mechanism
    //==================================
    private Object mFlowLock = new Object();
    /**
     * Completion callbacks post runNextTask here, so the next GATT request is issued from the main
     * looper after the callback has returned, not from inside it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Gatt Listener
    //==================================
    private GattListenerMgr mGattListenerMgr = new GattListenerMgr();

    // Gatt Task
    //==================================
    private ConcurrentLinkedQueue<GattTask> mTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * The task whose GATT request is outstanding. Null means idle, and addTask only starts the
     * queue in that case. runNextTask sets it from the queue, which leaves it null when the queue
     * is empty, and closeGatt clears it.
     */
    private GattTask mRunningTask = null;
    /**
     * execTask creates a new Timer for each attempt. It is cancelled when the next task starts,
     * when retries run out, and in closeGatt. Its GattTimeoutTask only reports the timeout.
     */
    private Timer mTaskTimer = null;
    private TimerTask mTaskTimerTask = null;

    // Time Out
    //==================================
    private Timer mScanTimer = null;
    private TimerTask mScanTimerTask = null;
    /**
     * Scan timeout in ms. The default is 4 minutes, 240000 ms. setReconnectParam replaces it with
     * periodMs * maxLoopCount, for example 5000 * 12 = 60000 ms.
     */
    private int TIMEOUT_MS_OF_BLE_SCAN = 1000 * 60 * 4;

    /**
     * Wait between seeing the target in a scan and calling onGattReadyToReconnect. The default is
     * 2000 ms, and setReconnectParam replaces it.
     */
    private int DELAY_MS_TO_NOTIFY_CONNECTABLE = 2000;

    /**
     * Tx and Rx characteristics of the link
     */
    BluetoothGattCharacteristic mTxCharacteristic = null;
    /**
     * Both stay null until GattInitThread finds them in the discovered services. write() passes
     * mTxCharacteristic straight to writeCharacteristic, so initTxRx must have finished first.
     */
    BluetoothGattCharacteristic mRxCharacteristic = null;

    // Gatt Callback Function
    // ===================================================
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // Last connection state handled, starting at DISCONNECTED. It is compared with each report
        // so that repeated successful reports of the same state can be dropped.
        private int currentState = BluetoothProfile.STATE_DISCONNECTED;

        // Forwards incoming notifications or indications to the listeners. It does not advance the
        // task queue, because an incoming value does not complete any queued request.
        @Override
        public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onCharacteristicChanged, characteristic UUID = " + characteristic.getUuid().toString());

            mGattListenerMgr.onGattCharacteristicChanged(gatt, characteristic);
        }

        // Completes a READ_CHARACTERISTIC task. A failing status goes through retry or teardown,
        // and success lets the queue move on.
        @Override
        public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onCharacteristicRead, characteristic UUID = " + characteristic.getUuid().toString() + ", status = " + status);

            // runTaskRetry reissues the same request. When it returns false (no running task,
            // retries used up, or the reissue failed to start), the failure is reported with the
            // task type name and the link is closed, which also discards every queued task.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();
                }
                return;
            }

            // This is posted rather than called directly, so the next request starts on the main
            // looper once this callback has returned.
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    runNextTask();
                }
            });
        }

        // Completes a WRITE_CHARACTERISTIC task. It uses the same retry-or-teardown rule on
        // failure, and on success it advances the queue without calling any listener.
        @Override
        public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onCharacteristicWrite, characteristic UUID = " + characteristic.getUuid().toString() + ", status = " + status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();
                }

                return;
            }
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    runNextTask();
                }
            });
        }

        @Override
        public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // Log
            //==================================================
            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onConnectionStateChange, status = " + status + ", newState = " + newState);

            // Repeated successful reports of the same state are ignored, so listeners see each
            // connect or disconnect once. A report with a failing status is always handled.
            if (currentState == newState && status == BluetoothGatt.GATT_SUCCESS) {
                return;
            }

            // Saved before branching, so a later successful report of this same state is ignored
            // by the check above.
            currentState = newState;

            // The DISCONNECTED and CONNECTED branches are tested before the status, so a connect
            // attempt that ends in DISCONNECTED with a failing status takes this path: it is
            // closed and reported as a disconnect, not retried.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gLogger.d(TAG, "new State is STATE_DISCONNECTED");
                mIsConnected = false;

                // closeGatt cancels the task timer and clears the queue, so any writes still
                // pending when the link drops are discarded, not sent later.
                closeGatt();

                mGattListenerMgr.onGattDisconnected(gatt);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                gLogger.d(TAG, "new State is STATE_CONNECTED");
                mIsConnected = true;

                mGattListenerMgr.onGattConnected(gatt);

            } else if (status != BluetoothGatt.GATT_SUCCESS) {
                gLogger.d(TAG, "status is not GATT_SUCCESS");
                mIsConnected = false;

                if (!runTaskRetry()) {
                    gLogger.d(TAG, "failed to retry");
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();

                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mGattListenerMgr.onGattDisconnected(gatt);
                    }

                } else {
                    gLogger.d(TAG, "retry");
                }
            }
        }

        // Completes both SET_NOTIFICATION and WRITE_DESCRIPTOR tasks, since both end in
        // writeDescriptor.
        @Override
        public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onDescriptorWrite, descriptor UUID = " + descriptor.getUuid().toString() + ", status = " + status);

            // Status 0x000D is accepted here along with GATT_SUCCESS. It continues down the
            // success path and is passed to the listener as the status value.
            if (status != BluetoothGatt.GATT_SUCCESS && status != 0x000D) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();
                }

                return;
            }

            // The running task is read into a local before use. A task that carries a
            // NotificationParam, as SET_NOTIFICATION tasks do, reports the characteristic and the
            // requested on/off state. Plain descriptor writes only advance the queue.
            final GattTask task = mRunningTask;
            if (task != null && task.getNotificationParam() != null) {
                mGattListenerMgr.onGattNotificationStateChanged(
                        gatt,
                        task.getNotificationParam().getTargetCharacteristic(),
                        task.getNotificationParam().getTargetState(),
                        status);
            }

            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    runNextTask();
                }
            });
        }

        // Completes a SET_MTU task. Listeners receive the mtu value from this callback before the
        // queue moves on.
        @Override
        public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onMtuChanged, status = " + status + ", mtu = " + mtu);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();
                }
                return;
            }

            mGattListenerMgr.onGattMtuChanged(gatt, mtu, status);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runNextTask();
                }
            });
        }

        // Completes a DISCOVER_SERVICES task. It also fires for discovery started outside the
        // queue through init() or discoverServices().
        @Override
        public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            String deviceName = gatt.getDevice().getName();
            String deviceAddress = gatt.getDevice().getAddress();

            gLogger.d(TAG, deviceName + "(" + deviceAddress + "): onServicesDiscovered, status = " + status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null) {
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    }

                    closeGatt();
                }

                return;
            }

            mGattListenerMgr.onGattServicesDiscovered(gatt, status);

            // This runs even when discovery was started outside the queue. runNextTask then polls
            // the queue, and if the queue is empty that leaves mRunningTask null.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runNextTask();
                }
            });
        }
    };

    /**
     * Matches each scan result against the link parameters, either by device address or by scan
     * record bytes that are exactly equal. A match ends the scan and schedules the
     * ready-to-reconnect signal.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // print device's information
            //======================================================================
            if (device.getName() == null) {
                gLogger.d(TAG, "Scanned LE Device: Unknown device, " + device.getAddress());
            } else {
                gLogger.d(TAG, "Scanned LE Device: " + device.getName() + ", " + device.getAddress());
            }

            /** if bdAddr or scan record matches, stop scanning and notify that the device is ready to reconnect */
            if (device.getAddress().equals(mGattLinkParam.getLinkAddress())
                    || Arrays.equals(scanRecord, mGattLinkParam.getScanRecord())) {

                // The scan is stopped before scheduling, so the scan timeout is cancelled and
                // ScanTimeoutTask will not report a SCAN failure for this scan.
                stopCheckConnectable();

                gLogger.d(TAG, "target bdAddr= " + device.getAddress());

                gLogger.d(TAG, "DELAY_MS_TO_NOTIFY_CONNECTABLE = " + DELAY_MS_TO_NOTIFY_CONNECTABLE);

                // notify listeners after a delay
                Handler handler = new Handler(Looper.getMainLooper());
                // The listener runs on the main looper after DELAY_MS_TO_NOTIFY_CONNECTABLE, using
                // the value the field held when the match was seen.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mGattListenerMgr.onGattReadyToReconnect(device.getAddress());
                    }

                }, DELAY_MS_TO_NOTIFY_CONNECTABLE);
            }
        }
    };

    // Wrapper
    // ===================================================

    /**
     * Constructor
     *
     * @param context for GATT operation
     */
    public GattController(Context context) {
        // Only the context is kept for connectGatt. The adapter is looked up later, in open().
        mContext = context;
        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Offers the task under the lock and starts it at once only if nothing is running. For
     * example, with three writes queued back to back, the first starts here, the second starts
     * when onCharacteristicWrite posts runNextTask, and the third starts after the second
     * completes.
     */
    private void addTask(GattTask task) {
        synchronized (mFlowLock) {
            mTaskQueue.offer(task);

            // if no task running, run next
            if (mRunningTask == null) {
                runNextTask();
            }
        }
    }

    /**
     * Tears down the task flow: it cancels the timeout, disconnects and releases the client,
     * forgets the running task and drops the queue. A second call finds every field null and only
     * clears the queue again, which is already empty.
     */
    private void closeGatt() {
        gLogger.d(TAG, "closeGatt()");
        synchronized (mFlowLock) {
            if (mTaskTimer != null) {
                mTaskTimer.cancel();
                mTaskTimer = null;
            }
            if (mTaskTimerTask != null) {
                mTaskTimerTask.cancel();
                mTaskTimerTask = null;
            }
            if (mGatt != null) {
                // close() releases the client, and mGatt is then nulled, so the next open()
                // reaches connectGatt with a new client.
                mGatt.disconnect();
                mGatt.close();
                mGatt = null;
            }
            mRunningTask = null;
            mTaskQueue.clear();
        }
    }

    /**
     * Cancels any reconnect scan, then starts an LE connection with autoConnect false. A return of
     * 0 only means the attempt began, and the outcome arrives in onConnectionStateChange. 3001 is
     * returned when connectGatt gives no client.
     */
    private int doConnect(ConnectParam param) {

        gLogger.d(TAG, "Trying to connect gatt: " + param.getTargetBtDevice().getAddress());

        stopCheckConnectable();

        // Overwrites mGatt without closing it. open() closes an earlier client before calling
        // here.
        mGatt =
                param.getTargetBtDevice().connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);

        if (mGatt == null) {
            gLogger.e(TAG, "connectGatt return null");
            return 3001;
        }

        return 0;
    }

    /**
     * Always returns 0 once disconnect() is called. Completion comes as a DISCONNECTED state
     * change, which closes the client and clears the queue, so nothing is posted here to advance
     * it.
     */
    private int doDisconnect(BluetoothGatt gatt) {
        gLogger.d(TAG, "Trying to disconnect gatt: " + gatt.getDevice().getAddress());

        gatt.disconnect();

        return 0;
    }

    /**
     * to discover GATT service
     *
     * @return return 3002, if GATT is not connected
     * @return return 3011, if GATT service
     * 			discovery is failed to start
     * @return return 0, if GATT service discovery is started
     */
    private int doDiscoverServices() {
        // A null client and a disconnected link are both reported as 3002. 3011 means
        // discoverServices() refused to start, and 0 means the result will come in
        // onServicesDiscovered.
        gLogger.d(TAG, "doDiscoverServices()");
        if (mGatt == null) {
            gLogger.e(TAG, "gatt is null");
            return 3002;
        }

        if (!isOpened()) {
            gLogger.e(TAG, "gatt is not connected");
            return 3002;
        }

        gLogger.d(TAG, "discoverServices: " + mGatt.getDevice().getAddress());

        if (!mGatt.discoverServices()) {
            return 3011;
        }

        return 0;
    }

    /**
     * Returns false if the link is down or readCharacteristic refuses the request. execTask passes
     * that back, and the caller reports it as a failure to start.
     */
    private boolean doReadCharacteristic(ReadCharacteristicParam param) {
        gLogger.d(TAG, "doReadCharacteristic()");
        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        BluetoothGattCharacteristic c = param.getTargetCharacteristic();

        return mGatt.readCharacteristic(c);
    }

    /**
     * Returns true whenever the link is connected, because the request's own result is not
     * checked. The queue advances through the posted runnable, not through a GATT callback.
     */
    private boolean doSetConnectionPriority(ConnectionPriorityParam param) {
        gLogger.d(TAG, "doSetConnectionPriority()");
        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        mGatt.requestConnectionPriority(param.getTargetConnectionPriority());
        // No callback follows this request, so the queue is advanced here.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                runNextTask();
            }
        });
        return true;
    }

    /**
     * Returns true whenever connected. The request's own return is not checked, and completion is
     * signalled by onMtuChanged.
     */
    private boolean doSetMTU(MtuParam param) {
        gLogger.d(TAG, "doSetMTU()");

        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        mGatt.requestMtu(param.getTargetMTU());
        return true;
    }

    /**
     * to set BLE notification
     *
     * @param param targets the specified characteristic
     * @return true if notification is set successfully, otherwise return false
     */
    private boolean doSetNotification(NotificationParam param) {
        // Two steps are needed. The local call routes incoming values to onCharacteristicChanged,
        // and the CCCD write tells the remote device to send them. The task completes when
        // onDescriptorWrite fires for that write.
        gLogger.d(TAG, "doSetNotification()");

        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        if (!mGatt.setCharacteristicNotification(param.getTargetCharacteristic(), param.getTargetState())) {
            gLogger.e(TAG, "setCharacteristicNotification return false");
            return false;
        }

        // configure CCCD
        BluetoothGattDescriptor d = param.getTargetCharacteristic().getDescriptor(UuidTable.SPEC_GATT_DESCRIPTOR_UUID);
        // If the characteristic has no descriptor with this UUID, the task fails. The local
        // notification setting made just above is not reverted.
        if (d == null) {
            gLogger.e(TAG, "getDescriptor return null");
            return false;
        }

        d.setValue(
                param.getTargetState() ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

        // write the descriptor with the default write type, then restore the previous one
        BluetoothGattCharacteristic ch = d.getCharacteristic();
        // The descriptor goes out with the default write type. The characteristic's own write type
        // is put back once the write has been attempted.
        int previousWriteType = ch.getWriteType();
        ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        if (!mGatt.writeDescriptor(d)) {
            gLogger.e(TAG, "writeDescriptor return false");
            ch.setWriteType(previousWriteType);
            return false;
        }

        ch.setWriteType(previousWriteType);
        return true;
    }

    /**
     * setValue puts the bytes on the characteristic object, and writeCharacteristic sends them
     * with whatever write type the characteristic currently has. The task completes in
     * onCharacteristicWrite.
     */
    private boolean doWriteCharacteristic(WriteCharacteristicParam param) {
        gLogger.d(TAG, "doWriteCharacteristic()");

        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        BluetoothGattCharacteristic c = param.getTargetCharacteristic();

        if (!c.setValue(param.getTargetData())) {
            gLogger.e(TAG, "characteristic.setValue return false");
            return false;
        }

        return mGatt.writeCharacteristic(c);
    }

    /**
     * The descriptor is looked up by the UUID in the parameters on the target characteristic. The
     * write runs under the default write type, which is then restored as in doSetNotification, and
     * completion arrives in onDescriptorWrite.
     */
    private boolean doWriteDescriptor(WriteDescriptorParam param) {
        gLogger.d(TAG, "doWriteDescriptor()");

        if (!isOpened()) {
            gLogger.e(TAG, "GATT is not connected");
            return false;
        }

        BluetoothGattDescriptor d =
                param.getTargetCharacteristic().getDescriptor(param.getTargetUuid());
        if (d == null) {
            gLogger.e(TAG, "getDescriptor return null");
            return false;
        }

        d.setValue(param.getTargetValue());

        // write the descriptor with the default write type, then restore the previous one
        BluetoothGattCharacteristic ch = d.getCharacteristic();
        int previousWriteType = ch.getWriteType();
        ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        if (!mGatt.writeDescriptor(d)) {
            gLogger.e(TAG, "writeDescriptor return false");
            ch.setWriteType(previousWriteType);
            return false;
        }

        ch.setWriteType(previousWriteType);
        return true;
    }

    /**
     * Each attempt, retries included, cancels the old timer and arms a new one before the request
     * is issued, so the timeout restarts on every retry. It returns true only when the request was
     * started.
     */
    private boolean execTask(GattTask task) {

        boolean ret = false;

        try {
            if (mTaskTimer != null) {
                mTaskTimer.cancel();
                mTaskTimer = null;
            }

            if (mTaskTimerTask != null) {
                mTaskTimerTask.cancel();
                mTaskTimerTask = null;
            }

            mTaskTimer = new Timer();
            mTaskTimerTask = new GattTimeoutTask();
            // The timer fires after the task's own getTimeoutMs(). It only notifies listeners and
            // does not cancel or advance the task.
            mTaskTimer.schedule(mTaskTimerTask, task.getTimeoutMs());

            int errorCode = 0;

            switch (task.getType()) {
                case CONNECT:
                    // Connect tasks run through the queue only when one is queued. open() calls
                    // doConnect directly.
                    errorCode = doConnect(task.getConnectParam());
                    ret = (errorCode == 0);
                    break;
                case DISCONNECT:
                    errorCode = doDisconnect(task.getGatt());

                    ret = (errorCode == 0);
                    break;
                case DISCOVER_SERVICES:
                    errorCode = doDiscoverServices();

                    ret = (errorCode == 0);
                    break;
                case SET_MTU:
                    ret = doSetMTU(task.getMtuParam());
                    break;
                case SET_CONNECTION_PRIORITY:
                    ret = doSetConnectionPriority(task.getConnectionPriorityParam());
                    break;
                case SET_NOTIFICATION:
                    ret = doSetNotification(task.getNotificationParam());
                    break;
                case WRITE_CHARACTERISTIC:
                    ret = doWriteCharacteristic(task.getWriteCharacteristicParam());
                    break;
                case READ_CHARACTERISTIC:
                    ret = doReadCharacteristic(task.getReadCharacteristicParam());
                    break;
                case WRITE_DESCRIPTOR:
                    ret = doWriteDescriptor(task.getWriteDescriptorParam());
                    break;
                // An unhandled type leaves ret false, which the caller treats as a failure to
                // start.
                default:
                    break;
            }
        } catch (Exception e) {
            // reset GATT so the task flow does not hang
            gLogger.e(TAG, e.getMessage());
            // The listener is called before closeGatt nulls mGatt, so it receives the current
            // client, which is null if no connection was ever made.
            mGattListenerMgr.onGattDisconnected(mGatt);
            closeGatt();
        }

        return ret;
    }

    /**
     * Cancels the previous task's timer, then takes the head of the queue. An empty queue leaves
     * mRunningTask null, so the next addTask starts at once. If a task fails to start, it is
     * reported with GATT_FAILURE and the link is closed.
     */
    private void runNextTask() {
        synchronized (mFlowLock) {
            if (mTaskTimer != null) {
                mTaskTimer.cancel();
                mTaskTimer = null;
            }

            if (mTaskTimerTask != null) {
                mTaskTimerTask.cancel();
                mTaskTimerTask = null;
            }

            mRunningTask = mTaskQueue.poll();

            if (mRunningTask != null && !execTask(mRunningTask)) {
                gLogger.e(TAG, "failed to start task");
                // This check is needed because execTask may already have called closeGatt after
                // catching an exception, which sets mRunningTask to null. In that case no
                // onGattFailed is sent and closeGatt runs a second time.
                if (mRunningTask != null) {
                    mGattListenerMgr.onGattFailed(mGatt, mRunningTask.getType().toString(), BluetoothGatt.GATT_FAILURE);
                }

                closeGatt();
            }
        }
    }

    /**
     * No retry happens when no task is running or when getRetryCount() equals getMaxRetryCount().
     * For example, with both at 0 it returns false at once. Otherwise the same task is reissued
     * through execTask, whose result is returned.
     */
    private boolean runTaskRetry() {
        synchronized (mFlowLock) {
            if (mRunningTask == null || mRunningTask.getRetryCount() == mRunningTask.getMaxRetryCount()) {
                if (mTaskTimer != null) {
                    mTaskTimer.cancel();
                    mTaskTimer = null;
                }
                if (mTaskTimerTask != null) {
                    mTaskTimerTask.cancel();
                    mTaskTimerTask = null;
                }
                return false;
            }

            return execTask(mRunningTask);
        }
    }

    /**
     * Add GATT state listener
     *
     * @param handle refers to the Gatt listener
     * @param listener the Gatt listener
     */
    public void addGattStateListener(String handle, GattListener listener) {
        // The handle is the key. removeGattStateListener needs the same string to remove the
        // listener again.
        mGattListenerMgr.addListener(handle, listener);
    }

    /**
     * Close GATT connection with remote
     * @return return 0 if the disconnection task is queued;
     *             otherwise, return the specific error code.
     */
    @Override
    public int close() {
        // Queues the disconnect behind any pending tasks, so earlier writes run first. Returns
        // 3002 if the link is not connected. The actual teardown happens when the DISCONNECTED
        // state change arrives.
        gLogger.d(TAG, "close()");

        if (!isOpened()) {
            gLogger.d(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return 3002;
        }

        addTask(GattTask.createDisconnectTask(mGatt));

        return 0;
    }

    /**
     * clear listeners, stop scanning and close the link
     */
    @Override
    public void destroy() {
        // Listeners are cleared first, so the disconnect that close() queues is not reported to
        // anyone. If the link is already down, close() returns 3002 and nothing else happens.
        gLogger.d(TAG, "destroy()");

        mGattListenerMgr.clearListener();

        stopCheckConnectable();

        close();
    }

    /**
     * to discover GATT service
     *
     * @return true if start device service discovery, otherwise return false
     */
    public synchronized boolean discoverServices() {
        // Calls discoverServices on the client directly, bypassing the queue and its timeout. The
        // result still arrives through onServicesDiscovered.
        gLogger.d(TAG, "discoverServices()");

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        gLogger.d(TAG, "Attempting to start service discovery");
        return mGatt.discoverServices();
    }

    /**
     * get GATT characteristic which has specified service UUID and characteristic UUID
     *
     * @param serviceUUID for targeting a characteristic
     * @param charUUID    for targeting a characteristic
     * @return return specified characteristic when function done;
     * 	       otherwise, return NULL
     */
    public synchronized BluetoothGattCharacteristic getCharacteristic(String serviceUUID, String charUUID) {
        // Compares service UUIDs as case-insensitive strings. If several services match, the last
        // one wins. Returns null when the link is down, the service is missing, or the
        // characteristic is absent. UUID.fromString throws on malformed text.
        gLogger.d(TAG, "getCharacteristic, serviceUUID= " + serviceUUID + ", charUUID= " + charUUID);

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return null;
        }

        BluetoothGattService targetService = null;
        // getServices() is empty until discovery has completed, so calling this earlier gives
        // null.
        List<BluetoothGattService> gss = mGatt.getServices();

        for (BluetoothGattService gs : gss) {
            if ((gs == null)
                    || (gs.getUuid() == null)) {
                continue;
            }

            if (serviceUUID.equalsIgnoreCase(gs.getUuid().toString())) {
                targetService = gs;
            }
        }

        if (targetService == null) {
            gLogger.e(TAG, "targetService is null");
            return null;
        }

        return targetService.getCharacteristic(UUID.fromString(charUUID));
    }

    /**
     * get remote devices supported GATT service list
     *
     * @return return the service list when function done;
     *         otherwise, return NULL
     */
    public synchronized List<BluetoothGattService> getSupportedGattServices() {
        // Returns the client's list as it stands, which is empty before discovery has completed.
        gLogger.d(TAG, "getSupportedGattServices()");

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return null;
        }

        return mGatt.getServices();
    }

    /**
     * to discover GATT service
     *
     * @return return 3002, if GATT is not connected
     * @return return 3011, if GATT service
     *          discovery is failed to start
     * @return return 0, if GATT service discovery is started
     */
    @Override
    public int init() {
        // Starts discovery directly, not through the queue, and returns doDiscoverServices' code
        // unchanged.
        return doDiscoverServices();
    }

    /**
     * To get Tx,Rx characteristic
     */
    public synchronized void initTxRx() {
        // Takes the services list now and does not check the connection first, so call it after
        // onGattServicesDiscovered. The thread reports only failures, with code 3010. Success
        // shows up as the Rx notification state change.
        List<BluetoothGattService> gattServices = mGatt.getServices();

        GattInitThread targetThread = new GattInitThread(gattServices);
        targetThread.start();
    }

    /**
     * @return	true: GATT is connected and ready to use, otherwise return false
     */
    @Override
    public boolean isOpened() {
        return mIsConnected;
    }

    /**
     * Connect to target BLE device
     * @param linkParam: connectionParam
     * @return return 0 if the connection is started successfully;
     *             otherwise, return the specific error code.
     */
    @Override
    public int open(LinkParam linkParam) {

        // linkParam must be a GattLinkParam, because the cast throws otherwise. Returns 3001 for a
        // null parameter, a missing adapter, a null address or an unknown device. Returns 3003 if
        // already connected, and otherwise the result of doConnect.
        gLogger.d(TAG, "open()");

        // check input value
        if (linkParam == null) {
            gLogger.e(TAG, "linkParam is invalid");
            return 3001;
        }

        mGattLinkParam = (GattLinkParam) linkParam;

        // check whether BluetoothAdapter is ready
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        String deviceAddress = mGattLinkParam.getLinkAddress();

        if (mBluetoothAdapter == null || deviceAddress == null) {
            gLogger.e(TAG, "BluetoothAdapter not initialized or invalid parameter.");
            return 3001;
        }

        /**check previous connection*/
        if (mGatt != null) {
            if (isOpened()) {
                gLogger.d(TAG, deviceAddress + " is already connected!");
                return 3003;
            }
            // A client left from an earlier link that is no longer connected is released before a
            // new one is made.
            closeGatt();
        }

        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);

        if (device == null) {
            gLogger.e(TAG, "Device not found.  Unable to connect.");
            return 3001;
        }

        // Only the connect parameters of this task are used. The task is not queued, so no task
        // timeout is armed for the connect.
        GattTask createConnectTask = GattTask.createConnectTask(device);
        createConnectTask.setTimeoutMs(10000);

        return doConnect(createConnectTask.getConnectParam());
    }

    /**
     * to read GATT characteristic
     *
     * @param characteristic which is the readable characteristic
     * @return true if function done, otherwise return false
     */
    public synchronized boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // True means the read was queued, not performed. The result arrives later through
        // onCharacteristicRead.
        gLogger.d(TAG, "readCharacteristic()");

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createReadCharacteristicTask(mGatt, characteristic));

        return true;
    }

    /**
     * Remove GATT state listener
     *
     * @param handle refers to the Gatt listener
     */
    public void removeGattStateListener(String handle) {
        mGattListenerMgr.removeListener(handle);
    }

    /**
     * Request a LE connection parameter update.
     *
     * @param priority int value: CONNECTION_PRIORITY_HIGH, CONNECTION_PRIORITY_LOW_POWER,
     *  	CONNECTION_PRIORITY_BALANCED
     * @return true if function done, otherwise return false
     */
    public synchronized boolean setConnectionPriority(int priority) {
        // True means queued. The request is made when the task reaches the head of the queue.
        gLogger.d(TAG, "setConnectionPriority(), priority= " + priority);

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createSetConnectionPriorityTask(mGatt, priority));

        return true;
    }

    /**
     * Request a BLE transfer maximum unit parameter update.
     *
     * @param mtu mtu value
     * @return return Boolean if the MTU can be changed or not
     */
    public synchronized boolean setMtu(int mtu) {
        // True means queued. The mtu reported to listeners comes later through onGattMtuChanged.
        gLogger.d(TAG, "setMtu(), mtu= " + mtu);

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createSetMtuTask(mGatt, mtu));

        return true;
    }

    /**
     * to set BLE notification
     *
     * @param characteristic which the notification is configured on
     * @param isEnabled true if enable the notification; otherwise, disable
     * @return true if function done, otherwise return false
     */
    public synchronized boolean setNotification(BluetoothGattCharacteristic characteristic, boolean isEnabled) {
        // The log line dereferences the characteristic before the checks, so it must be non-null.
        // Characteristics without PROPERTY_NOTIFY are rejected before anything is queued.
        gLogger.d(TAG, "setNotification(), charUUID= " + characteristic.getUuid().toString() + ", isEnabled=" + isEnabled);

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            gLogger.e(TAG, "Cannot find PROPERTY_NOTIFY");
            return false;
        }

        addTask(GattTask.createSetNotificationTask(mGatt, characteristic, isEnabled));

        return true;
    }

    /**
     * Set GATT reconnection parameters
     *
     * @param periodMs   the interval to do BLE scan in millisecond
     * @param maxLoopCount the max retry counter
     * @param reconnectDelayMs the delay in millisecond before try to reconnect
     *                        GATT
     */
    @Override
    public void setReconnectParam(int periodMs, int maxLoopCount, int reconnectDelayMs) {
        // Both values apply only to scans and matches that happen later. A scan already running
        // keeps the timeout it was started with.
        gLogger.d(TAG, "setReconnectParam: periodMS= " + periodMs + ", maxLoopCount= " + maxLoopCount + ", reconnectDelayMS" + reconnectDelayMs);

        TIMEOUT_MS_OF_BLE_SCAN = periodMs * maxLoopCount;
        DELAY_MS_TO_NOTIFY_CONNECTABLE = reconnectDelayMs;

    }

    /**
     * to start BLE scan, which could know target device is shown up or not
     */
    @Override
    public void startCheckConnectable() {
        // Does nothing while a scan is already marked active. The real start is delayed 100 ms on
        // the main looper and abandoned if stopCheckConnectable ran in between, in which case
        // onGattWaitingReady is not sent either.
        synchronized (mFlowLock) {
            if (mIsScaning) {
                return;
            }
            mIsScaning = true;

            gLogger.d(TAG, "TIMEOUT_MS_OF_BLE_SCAN = " + TIMEOUT_MS_OF_BLE_SCAN);

            // start the scan after a short delay
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    synchronized (mFlowLock) {
                        if (!mIsScaning) {
                            return;
                        }
                        gLogger.d(TAG, "startLeScan");
                        // Uses the adapter that open() stored, so open() must have run at least
                        // once before a scan is requested.
                        mBluetoothAdapter.startLeScan(mLeScanCallback);

                        mScanTimer = new Timer();
                        mScanTimerTask = new ScanTimeoutTask();
                        mScanTimer.schedule(mScanTimerTask, TIMEOUT_MS_OF_BLE_SCAN);
                    }

                    mGattListenerMgr.onGattWaitingReady();
                }
            }, 100 /* Delay 100ms*/);
        }
    }

    /**
     * to stop BLE scan
     */
    @Override
    public void stopCheckConnectable() {
        // Does nothing unless a scan is marked active. Otherwise it clears the flag, cancels the
        // scan timeout and stops the LE scan.
        synchronized (mFlowLock) {
            if (mIsScaning) {
                gLogger.d(TAG, "stopLeScan");
                mIsScaning = false;
                if (mScanTimer != null) {
                    mScanTimer.cancel();
                    mScanTimer = null;
                }
                if (mScanTimerTask != null) {
                    mScanTimerTask.cancel();
                    mScanTimerTask = null;
                }
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }

    /**
     * Write data by Tx characteristic
     *
     * @param data which wants to write by Tx characteristic
     * @return return 0 if the write task is queued;
     * 		   otherwise, return the specific error code.
     */
    @Override
    public int write(byte[] data) {
        // Sends through the Tx characteristic found by GattInitThread, so it returns queue or
        // connection codes from writeCharacteristic.
        return writeCharacteristic(mTxCharacteristic, data);
    }

    /**
     * to write GATT characteristic
     *
     * @param characteristic which is the writable characteristic
     * @param data which want to write to remote
     * @return return 3002, if GATT is not connected with remote
     * @return return 0 if function done
     */
    public synchronized int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        // Returns 3002 if the link is down, or 0 once the write is queued. The data is hex-logged
        // before the connection check.
        gLogger.d(TAG, "writeCharacteristic, charUUID= " + characteristic.getUuid().toString() + ", data= " + Converter.byte2HexStr(data));

        if (!isOpened()) {
            gLogger.e(TAG, mGattLinkParam.getLinkAddress() + " is not connected!");
            return 3002;
        }

        addTask(GattTask.createWriteCharacteristicTask(mGatt, characteristic, data));

        return 0;
    }

    /**
     * Thread for GATT initialization
     * <P>It finds the Tx/Rx characteristics and enables notification on Rx
     */
    class GattInitThread extends Thread {

        final List<BluetoothGattService> mGattServices;

        public GattInitThread(List<BluetoothGattService> gattServices) {
            mGattServices = gattServices;
        }

        /**
         * check Tx and Rx characteristic, which is configured by the link parameter
         *
         * @param serviceList: services of the remote device
         * @return true: Tx, Rx char are available; otherwise return false
         */
        private boolean isTxRxCharcFound(List<BluetoothGattService> serviceList) {

            // Only characteristics inside the service whose UUID matches are checked. Tx is tested
            // first, so if Tx and Rx share one UUID that characteristic becomes Tx, RxExist stays
            // false, and the run fails with 3010.
            boolean TxExist = false;
            boolean RxExist = false;

            for (BluetoothGattService gattService : serviceList) {

                if (!gattService.getUuid().equals(mGattLinkParam.getServiceUUID())) {
                    continue;
                }

                for (BluetoothGattCharacteristic gattCharacteristic : gattService.getCharacteristics()) {

                    UUID charUUID = gattCharacteristic.getUuid();

                    if (charUUID.equals(mGattLinkParam.getTxUUID())) {
                        gLogger.d(TAG, "Tx Characteristic found");
                        mTxCharacteristic = gattCharacteristic;
                        TxExist = true;
                    } else if (charUUID.equals(mGattLinkParam.getRxUUID())) {
                        gLogger.d(TAG, "Rx Characteristic found");
                        mRxCharacteristic = gattCharacteristic;
                        RxExist = true;
                    }
                }
            }

            return (TxExist && RxExist);
        }

        @Override
        public void run() {

            gLogger.d(TAG, "GattInitThread is running");

            // to identify Tx & Rx characteristic
            boolean isFound = isTxRxCharcFound(mGattServices);
            if (!isFound) {
                gLogger.e(TAG, "failed in isTxRxCharcFound");
                mGattListenerMgr.onGattFailed(mGatt, null, 3010);
                return;
            }

            // Runs on this thread but only queues the CCCD write. It returns false if the link has
            // dropped or Rx lacks PROPERTY_NOTIFY, and either case is reported as 3010.
            if (!setNotification(mRxCharacteristic, true)) {
                gLogger.e(TAG, "failed in setNotification");
                mGattListenerMgr.onGattFailed(mGatt, null, 3010);
                return;
            }
        }
    }

    /**
     * Runs on the timer thread and only tells listeners the running task overran. The task stays
     * in place, and the queue waits for its callback or for closeGatt.
     */
    class GattTimeoutTask extends TimerTask {

        @Override
        public void run() {
            synchronized (mFlowLock) {
                if (mRunningTask != null) {
                    mGattListenerMgr.onGattTaskTimeout(
                            mRunningTask.getGatt(),
                            mRunningTask.getType().toString(),
                            mRunningTask.getTimeoutMs());
                }
            }

        }
    }

    /**
     * TimerTask for BLE Scan timeout
     * <p> Stops the scan and reports the failure.
     */
    class ScanTimeoutTask extends TimerTask {

        /**
         * Runs on the scan timer's thread. It stops the scan, then reports a SCAN failure with
         * code 3001 and no client.
         */
        @Override
        public void run() {
            stopCheckConnectable();

            mGattListenerMgr.onGattFailed(null, "SCAN", 3001);
        }
    }

}
