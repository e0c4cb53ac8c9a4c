/*
 * A process-wide singleton that finds a supported Bluetooth headset, connects its A2DP and headset
 * profiles, and reports outcomes as broadcast intents with plain action strings. init must run
 * first, because it stores the application context and adapter. startScan registers a discovery
 * receiver, and that receiver keeps the unbonded supported device with the strongest signal.
 * connect stops discovery and takes one of two paths: with no scanned device it connects the first
 * supported bonded device, otherwise it starts pairing, and bond-state broadcasts retry a failed
 * pairing once and connect both profiles once bonded. Profile proxies arrive asynchronously, so a
 * connect or disconnect is deferred into the proxy callback when no proxy is held yet.
 */
package app.bluetooth;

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
import android.text.TextUtils;

import com.elnetro.ble.SafeBroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothHeadsetManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BluetoothHeadsetManager instance;

    public static BluetoothHeadsetManager getInstance() {
        if (instance == null) {
            instance = new BluetoothHeadsetManager();
        }
        return instance;
    }

    /**
     * Application context from init; while it is null, sendStateBroadcast and the profile helpers
     * do nothing.
     */
    private Context context;

    /**
     * Set by the scan receiver, by the bonded-device fallback in connect, or by setBestDevice;
     * cleared by startScan and disconnect.
     */
    private BluetoothDevice bestDevice;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Strongest RSSI of the current scan in dBm, which is negative; 0 means no candidate yet.
     */
    private int maxRssi;
    /**
     * Set when the first connect-fail broadcast goes out and never cleared, so later pairing
     * failures send the not-found action instead.
     */
    private boolean connectFailNotified;//连接失败提示信息

    /**
     * True after the first failed pairing has been retried, so a second BOND_NONE ends the attempt
     * instead of retrying again.
     */
    private boolean reconnecting;

    /**
     * Filled asynchronously by getProfileProxy callbacks; null before the service connects and
     * after a close or service disconnect.
     */
    private BluetoothA2dp a2dpProfile;
    private BluetoothHeadset headsetProfile;

    public BluetoothDevice getBestDevice() {
        return bestDevice;
    }

    public void init(Context context) {
        // The application context is stored so the singleton holds no activity; the adapter is
        // resolved once and reused by later init calls.
        this.context = context.getApplicationContext();
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }

    /**
     * 请求A2dp代理（尚未持有时）
     */
    public void ensureA2dpProxy() {
        if (a2dpProfile == null) {
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothProfile.A2DP == profile) {
                        log("onServiceConnected  A2DP====");
                        // If the callback delivers a proxy other than the one already held, the
                        // old proxy is closed before it is replaced.
                        if (a2dpProfile != null && a2dpProfile != proxy) {
                            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                        }
                        a2dpProfile = (BluetoothA2dp) proxy;
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothProfile.A2DP == profile) {
                        log("onServiceDisconnected  A2DP====");
                        a2dpProfile = null;
                    }
                }
            };
            // Needs the adapter found by init; the proxy is delivered later through
            // onServiceConnected, not by this call.
            bluetoothAdapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);
        }
    }

    public void setBestDevice(BluetoothDevice device) {
        this.bestDevice = device;
    }

    /**
     * 搜索设备
     */
    public boolean startScan() {
        // Returns false when discovery could not begin, so the caller knows no scan results will
        // arrive.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }

        // A plugged-in wired headset takes priority, so no scan is started.
        if (isWiredHeadsetOn(context)) {
            return false;
        }

        log("start scan");

        if (bluetoothAdapter.isDiscovering()) {
            // Any discovery already running is cancelled before startDiscovery is called again.
            bluetoothAdapter.cancelDiscovery();
        }

        // Requests the A2DP proxy early so it may be ready when connectBestDevice checks the
        // connection state.
        ensureA2dpProxy();
        bestDevice = null;
        // Resetting to 0 puts pickStrongestDevice back into its no-candidate state.
        maxRssi = 0;
        registerFoundReceiver(context);
        bluetoothAdapter.startDiscovery();
        return true;
    }

    /**
     * 连接最强的蓝牙设备
     */
    public void connectBestDevice() {
        // 连接蓝牙耳机
        if (bestDevice != null) {
            // If A2DP already reports this device connected, the proxy is released and a connected
            // broadcast sent without any connect calls.
            if (a2dpProfile != null &&
                    a2dpProfile.getConnectionState(bestDevice) == BluetoothProfile.STATE_CONNECTED) {
                log("蓝牙耳机已连接-----------");
                closeA2dpProxy();
                sendStateBroadcast("HEADSET_STATUS_CONNECTED");
                return;
            }

            // Both profiles are requested; each call may first wait for its proxy callback.
            connectA2dpProfile(bestDevice);
            connectHeadsetProfile(bestDevice);
        }
    }

    /**
     * 连接蓝牙设备
     */
    public void connect() {
        log("connect ==");
        // stopScan returns false when the adapter is missing or off, and that is reported as not
        // found.
        if (stopScan()) {
            if (bestDevice == null) {
                // With no scanned device, the first bonded device with a supported name is chosen,
                // so the set's iteration order decides among several.
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : bondedDevices) {
                    if (device == null) {
                        continue;
                    }
                    String name = device.getName();
                    if (name != null && BluetoothDeviceUtils.isSupportedDeviceName(name)) {
                        bestDevice = device;
                        break;
                    }
                }

                if (bestDevice == null) {
                    log("mScanDevice == null");
                    closeA2dpProxy();
                    sendStateBroadcast("HEADSET_STATUS_NOT_FIND");
                    return;
                }

                log("mScanDevice == device ==" + bestDevice.getAddress() + "; name===" + bestDevice.getName());

                connectBestDevice();
            } else {// 再次连接
                log("connect device bondDevice");
                // A scanned device is always unbonded, because the scan receiver skips bonded
                // ones, so it is paired first and its profiles are connected from
                // onBondStateChanged.
                pairBestDevice();
            }
        } else {
            closeA2dpProxy();
            sendStateBroadcast("HEADSET_STATUS_NOT_FIND");
            log("mBluetoothAdapter == null || mBluetoothAdapter.isEnable = false");
        }
    }

    private boolean stopScan() {
        // The receiver is unregistered and maxRssi reset even when the adapter is off, so the next
        // scan starts clean.
        maxRssi = 0;
        unregisterFoundReceiver(context);
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            return false;
        }

        log("stop scan");

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        return true;
    }

    // 与扫描到的设备开始配对，配对结果由 bondStateReceiver 处理
    public void pairBestDevice() {
        if (bestDevice != null) {
            // The bond receiver is registered before createBond so the first state change is not
            // missed.
            registerBondReceiver(context);
            boolean bondStarted = BluetoothDeviceUtils.createBond(bestDevice);
            // createBond returns false when pairing could not start; the retry flag is then
            // cleared, a failure is broadcast and the receiver removed.
            if (!bondStarted) {
                reconnecting = false;
                sendStateBroadcast("HEADSET_CONNECT_FAIL");
                unregisterBondReceiver(context);
            }
            log("connectDeviceNoBond =mScanDevice=" + bestDevice + ": bondDevice=" + bondStarted);
        } else {
            log("connectDeviceNoBond =mScanDevice= null");
        }
    }

    public void connectHeadsetProfile(BluetoothDevice device) {
        if (device != null && context != null && bluetoothAdapter != null) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The headset profile is skipped while a wired headset is plugged in; a missing
            // AudioManager counts as not plugged in.
            if (manager == null || !manager.isWiredHeadsetOn()) {
                bindHeadsetProfile(true, device);
            }
        }
    }

    public void disconnect(boolean removePaired) {
        //设立对象为空
        if (bestDevice != null) {
            log("disconnect ===" + bestDevice);
            unregisterFoundReceiver(context);
            unregisterBondReceiver(context);
            // With removePaired the bond is removed and both profiles are disconnected, and each
            // disconnect closes its proxy afterwards; otherwise the proxies are only closed.
            if (removePaired) {
                //断开配对列表的蓝牙设备
                log("cancelPairDevice ===" + bestDevice);
                BluetoothDeviceUtils.removeBond(
                        bestDevice);
                disconnectHeadsetProfile(bestDevice);
                disconnectA2dpProfile(bestDevice);
            } else {
                closeA2dpProxy();
                closeHeadsetProxy();
            }

            bestDevice = null;
        }
    }

    private void connectA2dpProfile(BluetoothDevice device) {
        if (device != null && context != null) {
            bindA2dpProfile(true, device);
        }
    }

    private void disconnectHeadsetProfile(BluetoothDevice device) {
        if (device != null && context != null && bluetoothAdapter != null) {
            bindHeadsetProfile(false, device);
        }
    }

    private void disconnectA2dpProfile(BluetoothDevice device) {
        if (device != null && context != null && bluetoothAdapter != null) {
            bindA2dpProfile(false, device);
        }
    }

    private boolean isWiredHeadsetOn(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager != null && manager.isWiredHeadsetOn();
    }

    // 1.设备搜索 begin=====================
    private final SafeBroadcastReceiver foundReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothDevice.ACTION_FOUND: {// 发现设备
                    // Each ACTION_FOUND broadcast carries one device, which is compared against
                    // the best candidate so far.
                    pickStrongestDevice(intent);
                    break;
                }
                default: {
                    log("SafeBroadcastReceiver action ==" + action);
                    break;
                }
            }
        }
    };

    private void registerFoundReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        foundReceiver.register(context, filter);
    }

    private void unregisterFoundReceiver(Context context) {
        foundReceiver.unregister(context);
    }

    /**
     * 判断名称是否符合 Helmetphone(xxx) 的格式
     */
    public static boolean isHelmetphone(String name) {

        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // matches tests the whole string, so the name must be the prefix followed only by one or
        // more letters or digits in parentheses.
        String expression = "(Helmetphone\\([A-Za-z0-9]+\\))";
        return name.matches(expression);
    }

    /**
     * 查找信号强的设备
     */
    private void pickStrongestDevice(Intent intent) {
        BaseBundle extras = intent.getExtras();

        String rssiValue = null;// 对方的信号强度
        String nameValue = null;// bt name

        // Extras are matched by key substring; a key containing RSSI is taken as the signal, a key
        // containing NAME as the name, and a later matching key overwrites an earlier one.
        Set<String> keySet = extras.keySet();
        Object[] keys = keySet.toArray();

        for (Object object : keys) {// 该设备所有特性的key
            String key = object.toString();

            if (key.contains("RSSI")) {
                rssiValue = String.valueOf(extras.get(key));
            } else if (key.contains("NAME")) {
                nameValue = String.valueOf(extras.get(key));
            }
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (device == null) {
            return;
        }

        // Only unbonded devices are candidates, because connect pairs a scanned device before
        // connecting it.
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            return;
        }

        if (nameValue == null) {
            return;
        }
        // String.valueOf turns a missing extra into the text "null", which is rejected here.
        if (rssiValue == null || "null".equals(rssiValue)) {
            return;
        }
        if (BluetoothDeviceUtils.isSupportedDeviceName(nameValue)) {
            // The first candidate is accepted only with a negative RSSI, since 0 marks none yet;
            // after that a higher value wins, e.g. -70 then -55 keeps -55, and a later -80 is
            // ignored.
            if (maxRssi == 0) {
                if (Integer.valueOf(rssiValue) < 0) {
                    maxRssi = Integer.valueOf(rssiValue);
                    bestDevice = device;
                }
            } else if (maxRssi < Integer.valueOf(rssiValue)) {
                maxRssi = Integer.valueOf(rssiValue);
                bestDevice = device;
            }
        }
    }

    // 2.设备配对 begin ===============
    private final SafeBroadcastReceiver bondStateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {// 配对状态改变
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Broadcasts for any device other than the chosen one are ignored, so
                    // unrelated pairings do not drive the retry logic.
                    if (device == null || !device.equals(bestDevice)) {
                        break;
                    }
                    String name = device.getName();
                    // Devices whose name contains that code are not handled; an empty name still
                    // goes through.
                    if (TextUtils.isEmpty(name) || !name.contains("LTS21")) {
                        onBondStateChanged(device);
                    }
                    break;
                }
                default: {
                    log("mBondStateChangeReceiver  ===" + action);
                    break;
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

    private void onBondStateChanged(BluetoothDevice device) {
        if (device != null) {
            switch (device.getBondState()) {
                case BluetoothDevice.BOND_NONE: {
                    log("BOND_NONE");
                    // The first failed pairing sets the flag and pairs again; a second failure
                    // broadcasts a failure, or not-found once a failure has been reported before,
                    // and removes the receiver.
                    if (!reconnecting) {
                        reconnecting = true;
                        log("重连-----==" + device.getName() + "; =" + device.getAddress());
                        pairBestDevice();
                    } else {
                        if (!connectFailNotified) {
                            connectFailNotified = true;
                            sendStateBroadcast("HEADSET_CONNECT_FAIL");
                        } else {
                            sendStateBroadcast("HEADSET_STATUS_NOT_FIND");
                        }
                        reconnecting = false;
                        unregisterBondReceiver(context);
                    }
                    break;
                }
                case BluetoothDevice.BOND_BONDING: {
                    log("BOND_BONDING");
                    break;
                }
                case BluetoothDevice.BOND_BONDED: {
                    log("BOND_BONDED");
                    // Once bonded, the retry flag is cleared, the receiver removed, discovery
                    // stopped and both profiles connected.
                    reconnecting = false;
                    unregisterBondReceiver(context);
                    stopScan();
                    connectHeadsetProfile(device);
                    connectA2dpProfile(device);
                    break;
                }
                default:
                    break;
            }
        } else {
            log("device  === null");
        }
    }

    private void sendStateBroadcast(String action) {
        if (context != null) {
            // The broadcast carries only the action string, with no extras.
            Intent stateIntent = new Intent(action);
            log("send action==" + action);
            context.sendBroadcast(stateIntent);
        }
    }

    private void closeA2dpProxy() {
        if (bluetoothAdapter != null && a2dpProfile != null) {
            log("closeA2dp ------------");
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            a2dpProfile = null;
        }
    }

    private void closeHeadsetProxy() {
        if (bluetoothAdapter != null && headsetProfile != null) {
            log("closeHeadset ------------");
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            headsetProfile = null;
        }
    }

    private void connectA2dp(BluetoothDevice device) {
        if (device != null && context != null) {
            Method method;
            try {
                final Class[] cs = {BluetoothDevice.class};
                // connect is looked up by reflection; a missing method closes the proxy, while an
                // invocation error is only printed and leaves the proxy open.
                method = BluetoothA2dp.class.getMethod("connect", cs);

                try {
                    final boolean
                            success =
                            (boolean) method.invoke(a2dpProfile, device);
                    log("connectA2dp bool ==" + success);
                } catch (IllegalAccessException
                        | InvocationTargetException e2) {
                    e2.printStackTrace();
                }

            } catch (final NoSuchMethodException e1) {
                e1.printStackTrace();
                closeA2dpProxy();
            }
        }
    }

    private void disconnectA2dp(BluetoothDevice device) {
        Method method;
        try {
            final Class[] cs = {BluetoothDevice.class};
            method = BluetoothA2dp.class.getMethod("disconnect", cs);
            try {
                final boolean
                        success =
                        (boolean) method.invoke(a2dpProfile, device);
                log("disconnectA2dp bool ==" + success);
            } catch (IllegalAccessException
                    | InvocationTargetException e2) {
                e2.printStackTrace();
            }

        } catch (final NoSuchMethodException e1) {
            e1.printStackTrace();
        }
        // The proxy is closed whatever the outcome, so the next bind requests a fresh one.
        closeA2dpProxy();
    }

    private void connectHeadset(BluetoothDevice device) {
        try {
            final Class[] cs = {BluetoothDevice.class};
            // Any lookup or invocation failure closes the headset proxy.
            final Method method = BluetoothHeadset.class.getMethod("connect", cs);
            final boolean
                    success =
                    (boolean) method.invoke(headsetProfile, device);
            log("connHeadset bool ==" + success);
        } catch (final NoSuchMethodException e1) {
            e1.printStackTrace();
            closeHeadsetProxy();
        } catch (IllegalAccessException
                | InvocationTargetException e2) {
            e2.printStackTrace();
            closeHeadsetProxy();
        }
    }

    private void disconnectHeadset(BluetoothDevice device) {
        try {
            final Class[] cs = {BluetoothDevice.class};
            final Method method = BluetoothHeadset.class.getMethod("disconnect", cs);
            if (headsetProfile != null) {
                final boolean
                        success =
                        (boolean) method.invoke(headsetProfile, device);
                log("disconnectHeadset bool ==" + success);
            }
        } catch (final NoSuchMethodException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException
                | InvocationTargetException e2) {
            e2.printStackTrace();
        }
        // The proxy is closed whatever the outcome, so a later bind obtains a new one.
        closeHeadsetProxy();
    }

    private void bindA2dpProfile(final boolean connect, final BluetoothDevice device) {
        // With a proxy held, the action runs at once; otherwise the proxy is requested and the
        // action runs inside onServiceConnected, after any other held proxy is closed.
        if (a2dpProfile == null) {
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothProfile.A2DP == profile) {
                        log("onServiceConnected  A2DP====" + connect);
                        if (a2dpProfile != null && a2dpProfile != proxy) {
                            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                        }
                        a2dpProfile = (BluetoothA2dp) proxy;
                        if (connect) {
                            connectA2dp(device);
                        } else {
                            disconnectA2dp(device);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothProfile.A2DP == profile) {
                        log("onServiceDisconnected  A2DP====");
                        a2dpProfile = null;
                    }
                }
            };
            bluetoothAdapter.getProfileProxy(context,
                    listener, BluetoothProfile.A2DP);
        } else {
            if (connect) {
                connectA2dp(device);
            } else {
                disconnectA2dp(device);
            }
        }
    }

    private void bindHeadsetProfile(final boolean connect, final BluetoothDevice device) {
        // Works like the A2DP version: the action runs at once when a proxy is held, or inside
        // onServiceConnected after the proxy is requested.
        if (headsetProfile == null) {
            BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothProfile.HEADSET == profile) {
                        log("onServiceConnected  HEADSET====");
                        headsetProfile = (BluetoothHeadset) proxy;
                        if (connect) {
                            connectHeadset(device);
                        } else {
                            disconnectHeadset(device);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothProfile.HEADSET == profile) {
                        log("onServiceDisconnected  HEADSET====");
                        headsetProfile = null;
                    }
                }
            };
            bluetoothAdapter.getProfileProxy(context,
                    listener, BluetoothProfile.HEADSET);
        } else {
            if (connect) {
                connectHeadset(device);
            } else {
                disconnectHeadset(device);
            }
        }
    }

    /**
     * The body is empty, so every log call has no effect.
     */
    private void log(final String str) {
    }
}
