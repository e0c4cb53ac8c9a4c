/*
 * Finds nearby classic Bluetooth devices through adapter discovery, picks the strongest unbonded
 * device with a supported name, bonds it, then connects the headset profile and, a second later,
 * the A2DP profile. The flow runs: startScan registers the found receiver and starts discovery,
 * handleFoundIntent updates scanDevice and bestRssi, connectDeviceNoBond registers the bond
 * receiver and starts bonding, handleBondState reacts to each bond change, and on BOND_BONDED a
 * 500 ms delayed step requests the headset proxy. Profile proxies arrive asynchronously and are
 * stored in a2dpProfile and headsetProfile, which later calls reuse until a close sets them back
 * to null. init must run before any other public method, because the handler, context, adapter and
 * audio manager are only set there. The package-level static methods let HeadsetServiceListener,
 * HeadsetRetryTask and the anonymous callbacks reach the private members.
 */
package headset;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnetro.ble.SafeBroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.bluetooth.BluetoothDeviceUtils;
import app.util3.LogUtils;

/**
 * 蓝牙耳机扫描与连接
 */
@SuppressLint("MissingPermission")
public class HeadsetConnector {
    /**
     * RSSI floor in dBm for automatic selection: a device at -70 is skipped because -70 < -60,
     * while one at -55 passes. It is public, so callers may change it between scans.
     */
    public int minRssi = -60;

    /**
     * Application context from init; receivers are registered on it and profile proxies are
     * requested with it.
     */
    private Context context;

    /**
     * Null until init; startScan and stopScan return false while it is null or disabled.
     */
    private BluetoothAdapter adapter;

    /**
     * Created in init; it runs the 500 ms headset step and the 1000 ms A2DP step, and disconnect
     * clears every pending post.
     */
    private Handler handler;

    //扫描到的设备
    private BluetoothDevice scanDevice;

    // A2DP 协议代理
    private BluetoothA2dp a2dpProfile;

    // Headset 协议代理
    private BluetoothHeadset headsetProfile;

    /**
     * Optional; each call site checks it for null first.
     */
    private HeadsetScanListener callback;

    /**
     * Signal of the current best candidate, where 0 means no candidate yet.
     */
    private int bestRssi;
    /**
     * Used only to refuse a scan while a wired headset is plugged in.
     */
    private AudioManager audioManager;

    //是否正在重连中
    private boolean reconnecting;

    /**
     * Instances come only from getInstance.
     */
    private HeadsetConnector() {
    }

    /**
     * 搜索蓝牙广播接收器
     */
    private final SafeBroadcastReceiver foundReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only ACTION_FOUND is handled; any other action is just logged.
            if (action != null) {
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    onDeviceFound(HeadsetConnector.this,intent);
                } else {
                    Log.d("HeadsetClient","SafeBroadcastReceiver action ==" + action);
                }
            }
        }
    };


    private void registerFoundReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        foundReceiver.register(context, filter);
    }

    /**
     * Called at the start of each scan so that a device picked in an earlier scan cannot win this
     * one.
     */
    private void resetScanState() {
        bestRssi = 0;
        scanDevice = null;
    }

    private void unregisterFoundReceiver(Context context) {
        foundReceiver.unregister(context);
    }

    /**
     * 绑定状态相关
     * 只有在绑定完成后，才开始连接
     */
    private final SafeBroadcastReceiver bondStateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The device from the intent extra may be null; handleBondState logs that case and
            // does nothing else.
            if (action != null) {
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    onBondStateChanged(HeadsetConnector.this,bondDevice);
                }else {
                    Log.d("HeadsetClient","mBondStateChangeReceiver  ===" + action);
                }
            }
        }
    };

    private void registerBondReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        bondStateReceiver.register(context, filter);
    }

    private void unregisterBondReceiver(Context context) {
        bondStateReceiver.unregister(context);
    }

    /**
     * Package-level bridges so HeadsetServiceListener, HeadsetRetryTask and the anonymous
     * callbacks can read the handler, set the proxies and call the private connect and disconnect
     * steps.
     */
    static Handler getHandler(HeadsetConnector headsetConnector) {
        return headsetConnector.handler;
    }

    static void setA2dpProfile(HeadsetConnector headsetConnector, BluetoothA2dp bluetoothA2dp) {
        headsetConnector.a2dpProfile = bluetoothA2dp;
    }

    static void setHeadsetProfile(HeadsetConnector headsetConnector, BluetoothHeadset bluetoothHeadset) {
        headsetConnector.headsetProfile = bluetoothHeadset;
    }

    static void onDeviceFound(HeadsetConnector headsetConnector,Intent intent) {
        headsetConnector.handleFoundIntent(intent);
    }

    static void onBondStateChanged(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice) {
        headsetConnector.handleBondState(bluetoothDevice);
    }

    static boolean connectHeadsetDeviceFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice) {
        return headsetConnector.connectHeadsetDevice(bluetoothDevice);
    }

    static void connectA2dpDeviceFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice) {
        headsetConnector.connectA2dpDevice(bluetoothDevice);
    }

    static void connectA2dpProfileFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice, boolean connect) {
        headsetConnector.connectA2dpProfile(bluetoothDevice,connect);
    }

    static void connectHeadsetProfileFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice, boolean connect) {
        headsetConnector.connectHeadsetProfile(bluetoothDevice,connect);
    }

    static void disconnectA2dpDeviceFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice) {
        headsetConnector.disconnectA2dpDevice(bluetoothDevice);
    }

    static void disconnectHeadsetDeviceFor(HeadsetConnector headsetConnector,BluetoothDevice bluetoothDevice) {
        headsetConnector.disconnectHeadsetDevice(bluetoothDevice);
    }

    /**
     * Reads RSSI and name by searching every extra key for the substrings "RSSI" and "NAME" rather
     * than by fixed keys; if several keys match, the last one iterated wins. Both values are kept
     * as strings.
     */
    private void handleFoundIntent(Intent intent) {
        BaseBundle bundle = intent.getExtras();
        Object[] keys = bundle.keySet().toArray();
        String tempRssi = null;
        String tempName = null;
        for (Object o : keys) {
            String key = o.toString();
            if (key.contains("RSSI")) {
                tempRssi = String.valueOf(bundle.get(key));
            } else if (key.contains("NAME")) {
                tempName = String.valueOf(bundle.get(key));
            }
        }
        LogUtils.log("actionFound tempRssi ==" + tempRssi + "; tempName=" + tempName);

        BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        // onDeviceFound fires for every device whose reported name is supported, whatever its
        // signal or bond state; onDeviceInRange below also needs strength and no bond.
        if (callback != null && bluetoothDevice != null && BluetoothDeviceUtils.isSupportedDeviceName(bluetoothDevice.getName())) {
            //扫到支持的设备
            callback.onDeviceFound(bluetoothDevice,tempRssi);
        }
        // Only unbonded devices at or above minRssi can become scanDevice, so devices that are
        // already paired are never chosen here.
        if (bluetoothDevice != null && tempRssi != null && Integer.parseInt(tempRssi) >= minRssi && bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
            //查找到新设备
            if (tempName != null && BluetoothDeviceUtils.isSupportedDeviceName(tempName)) {
                if (callback != null) {
                    callback.onDeviceInRange(bluetoothDevice);
                }
                // With no candidate yet, a reading is taken only if it is negative, since 0
                // already marks "none". Example: bestRssi 0 and RSSI -50 selects the device at
                // -50.
                if (bestRssi == 0) {
                    if (Integer.parseInt(tempRssi) < 0) {
                        bestRssi = Integer.parseInt(tempRssi);
                        scanDevice = bluetoothDevice;
                    }
                } else {
                    // A strictly stronger reading replaces the candidate: after -50, a -45 device
                    // takes over, while a tie at -50 or a -58 keeps the earlier one.
                    if (bestRssi < Integer.parseInt(tempRssi)) {
                        bestRssi = Integer.parseInt(tempRssi);
                        scanDevice = bluetoothDevice;
                    }
                }
            }
        }
    }

    /**
     * Drives the pairing of scanDevice. If scanDevice falls back to BOND_NONE it gets one more bond
     * attempt. A second BOND_NONE is reported as onDisconnected and ends bond listening.
     */
    private void handleBondState(BluetoothDevice bluetoothDevice) {

        if (bluetoothDevice != null) {
            switch (bluetoothDevice.getBondState()) {
                case BluetoothDevice.BOND_NONE:
                    Log.d("HeadsetClient", "BOND_NONE");
                    // Bond losses of any device other than the scanned one are ignored.
                    if (scanDevice == null || !scanDevice.getAddress().equals(bluetoothDevice.getAddress())) {
                        break;
                    }
                    // reconnecting is set before the retry, so if createBond fails inside
                    // connectDeviceNoBond, that method reports onDisconnected and clears the flag
                    // again.
                    if (!reconnecting) {
                        reconnecting = true;
                        Log.d("HeadsetClient", "重连-----==" + bluetoothDevice.getName() + "; =" + bluetoothDevice.getAddress());
                        this.connectDeviceNoBond();
                    } else {
                        if (callback != null) {
                            callback.onDisconnected();
                        }
                        reconnecting = false;
                        unregisterBondReceiver(context);
                    }
                    break;
                case BluetoothDevice.BOND_BONDED:
                    Log.d("HeadsetClient", "BOND_BONDED");
                    // Any device reaching BOND_BONDED ends bond listening and discovery, even one
                    // that is not scanDevice.
                    reconnecting = false;
                    unregisterBondReceiver(context);
                    stopScan();
                    // Addresses are compared because the broadcast carries its own BluetoothDevice
                    // instance.
                    if (scanDevice != null && scanDevice.getAddress().equals(bluetoothDevice.getAddress())) {
                        //只有扫描到的设备，才需要连接headset和A2dp
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //500毫秒后开始连接headset
                                connectHeadsetProfileFor(HeadsetConnector.this,bluetoothDevice, true);
                            }
                        }, 500);
                    } else {
                        if (callback != null) {
                            callback.onBonded();
                        }
                    }
                    break;
                // Bonding in progress needs no action; the flow waits for BONDED or NONE.
                case BluetoothDevice.BOND_BONDING:
                    Log.d("HeadsetClient", "BOND_BONDING");
                    break;
            }
        } else {
            Log.d("HeadsetClient", "device  === null");
        }

    }

    /**
     * Returns false before init, when audioManager is still null.
     */
    private boolean isWiredHeadsetOn() {
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * Setting the field to null makes the next connectA2dpProfile request a fresh proxy.
     */
    private void closeA2dpProxy() {
        if (adapter != null && a2dpProfile != null) {
            Log.d("HeadsetClient", "closeA2dp ------------");
            adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            a2dpProfile = null;
        }
    }

    private void closeHeadsetProxy() {
        if (adapter != null && headsetProfile != null) {
            Log.d("HeadsetClient", "closeHeadset ------------");
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            headsetProfile = null;
        }
    }

    /**
     * 开始连接Headset协议
     */
    private boolean connectHeadsetDevice(BluetoothDevice bluetoothDevice) {
        try {
            if (headsetProfile.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED) {
                return true;
            }
            Method connectMethod = BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class);
            boolean initiated = (boolean) connectMethod.invoke(headsetProfile, bluetoothDevice);
            Log.d("HeadsetClient", "connHeadset bool ==" + initiated);
            return initiated;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        closeHeadsetProxy();
        return false;
    }

    /**
     * Needs a2dpProfile to be set. Connects through reflection unless the device is already
     * connected. A failed invoke is only logged and keeps the proxy; a missing method closes it.
     * No result is returned, so callers cannot tell whether A2DP started.
     */
    private void connectA2dpDevice(BluetoothDevice bluetoothDevice) {
        try {
            if (a2dpProfile.getConnectionState(bluetoothDevice) != BluetoothProfile.STATE_CONNECTED) {
                Method connectMethod = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
                try {
                    boolean initiated = (boolean) connectMethod.invoke(a2dpProfile, bluetoothDevice);
                    Log.d("HeadsetClient", "connectA2dp bool ==" + initiated);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            closeA2dpProxy();
        }
    }

    /**
     * The proxy is requested only when none is stored and a connection is wanted; the connect then
     * continues in onServiceConnected. Otherwise the stored proxy is used directly, and a
     * disconnect with no proxy only runs the close step.
     */
    private void connectA2dpProfile(BluetoothDevice bluetoothDevice, boolean connect) {
        if (a2dpProfile == null && connect) {
            //连接设备
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {

                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothProfile.A2DP == profile) {
                        setA2dpProfile(HeadsetConnector.this,(BluetoothA2dp) proxy);
                        if (connect) {
                            connectA2dpDeviceFor(HeadsetConnector.this,bluetoothDevice);
                        } else {
                            //断开设备连接
                            disconnectA2dpDeviceFor(HeadsetConnector.this,bluetoothDevice);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    // Clearing the stored proxy when the service goes away makes the next call
                    // request a new one.
                    if (BluetoothProfile.A2DP == profile) {
                        setA2dpProfile(HeadsetConnector.this,null);
                    }
                }
            }, BluetoothProfile.A2DP);
        } else {
            if (connect) {
                connectA2dpDevice(bluetoothDevice);
            } else {
                //断开设备连接
                disconnectA2dpDevice(bluetoothDevice);
            }
        }
    }

    /**
     * Same pattern as connectA2dpProfile, but the asynchronous path goes through
     * HeadsetServiceListener. On the direct path, A2DP is posted 1000 ms after the headset connect
     * starts; if connectHeadsetDevice returns false, A2DP is never attempted.
     */
    private void connectHeadsetProfile(BluetoothDevice bluetoothDevice, boolean connect) {
        if (headsetProfile == null && connect) {
            //连接设备
            adapter.getProfileProxy(context,new HeadsetServiceListener(this,connect,bluetoothDevice), BluetoothProfile.HEADSET);
        } else {
            if (connect) {
                boolean connectHeadsetResult = connectHeadsetDevice(bluetoothDevice);
                if (connectHeadsetResult) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //1秒后连接A2DP
                            connectA2dpProfileFor(HeadsetConnector.this,bluetoothDevice, connect);
                        }
                    }, 1000);
                }
            } else {
                //断开设备连接
                disconnectHeadsetDevice(bluetoothDevice);
            }
        }
    }

    /**
     * 关闭A2DP蓝牙连接
     */
    private void disconnectA2dpDevice(BluetoothDevice bluetoothDevice) {
        try {
            Method disconnectMethod = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            try {
                if (a2dpProfile != null) {
                    boolean initiated = (boolean) disconnectMethod.invoke(a2dpProfile, bluetoothDevice);
                    Log.d("HeadsetClient", "disconnectA2dp bool ==" + initiated);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        closeA2dpProxy();
    }

    /**
     * Like disconnectA2dpDevice: it disconnects only if a proxy exists and always closes the
     * headset proxy afterwards.
     */
    private void disconnectHeadsetDevice(BluetoothDevice bluetoothDevice) {
        try {
            Method disconnectMethod = BluetoothHeadset.class.getMethod("disconnect", BluetoothDevice.class);
            if (headsetProfile != null) {
                boolean initiated = (boolean) disconnectMethod.invoke(headsetProfile, bluetoothDevice);
                Log.d("HeadsetClient", "disconnectHeadset bool ==" + initiated);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        closeHeadsetProxy();
    }

    /**
     * The instance is created on the first getInstance call, when this holder class is
     * initialized.
     */
    private static final class SingletonHolder {
        static final HeadsetConnector INSTANCE = new HeadsetConnector();
    }

    public static HeadsetConnector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must run before any other public method. new Handler() binds to the Looper of the calling
     * thread, so delayed steps run on that thread. Only the application context is kept, so the
     * singleton does not hold on to the component that was passed in.
     */
    public void init(@NonNull Context context) {
        handler = new Handler();
        this.context = context.getApplicationContext();
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setCallback(HeadsetScanListener callback) {
        this.callback = callback;
    }

    /**
     * Returns false if the adapter is missing or off, or if a wired headset is on. Any running
     * discovery is cancelled first so it restarts clean, and the best candidate is reset before
     * results arrive.
     */
    public boolean startScan() {
        if (adapter != null && adapter.isEnabled()) {
            if (isWiredHeadsetOn()) {
                return false;
            }
            resetScanState();
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }

            registerFoundReceiver(context);

            adapter.startDiscovery();
            return true;
        }
        return false;
    }

    /**
     * The found receiver is unregistered even when the adapter is off; the result only says
     * whether the adapter was enabled.
     */
    public boolean stopScan() {
        //停止扫描
        unregisterFoundReceiver(context);
        if (adapter != null && adapter.isEnabled()) {
            Log.d("HeadsetClient", "stop scan");
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            return true;
        }
        return false;
    }

    /**
     * The bond receiver is registered before createBond so that no state change is missed. This
     * returns true whenever scanDevice exists, even if bonding failed to start, and false only
     * when no device has been selected.
     */
    public boolean connectDeviceNoBond() {
        if (scanDevice != null) {
            //注册绑定广播
            registerBondReceiver(context);
            //开始绑定
            boolean bondStarted = BluetoothDeviceUtils.createBond(scanDevice);
            if (!bondStarted) {
                if (callback != null) {
                    callback.onDisconnected();
                }
                reconnecting = false;
                unregisterBondReceiver(context);
            }
            Log.d("HeadsetClient","connectDeviceNoBond =mScanDevice=" + scanDevice + ": bondDevice=" + bondStarted);
        } else {
            Log.d("HeadsetClient","connectDeviceNoBond =mScanDevice= null");
            return false;
        }

        return true;
    }

    /**
     * Pending delayed connect steps are dropped first so none can fire after teardown.
     */
    public void disconnect(boolean removeBond) {
        //取消所有正在等待的任务
        handler.removeCallbacksAndMessages(null);

        //停止连接
        if (scanDevice != null) {
            //停止连接
            Log.d("HeadsetClient", "disconnect ===" + scanDevice);
            //注销广播接受者
            unregisterFoundReceiver(context);
            unregisterBondReceiver(context);

            // removeBond true unpairs and disconnects both profiles, closing their proxies; false
            // only closes the proxies and leaves any profile connection in place.
            if (removeBond) {
                Log.d("HeadsetClient", "cancelPairDevice ===" + scanDevice);
                BluetoothDeviceUtils.removeBond(scanDevice);
                disconnectHeadsetDevice(scanDevice);
                disconnectA2dpDevice(scanDevice);
            } else {
                closeA2dpProxy();
                closeHeadsetProxy();
            }
            // Clearing scanDevice means a new scan is needed before connectDeviceNoBond can act
            // again.
            scanDevice = null;
        }
    }

    /**
     * Null before a scan has selected a device and after disconnect.
     */
    @Nullable
    public BluetoothDevice getScanDevice() {
        return scanDevice;
    }
}
