/*
 * Pairs and connects a Bluetooth audio device over the A2DP and headset profiles. init must run
 * first to set the application context and the adapter. connect() either picks the first bonded
 * device with a supported name and connects its profiles directly, or, when a device was preset
 * with setScanDevice, starts bonding and waits on the bond-state receiver. That receiver retries
 * once on BOND_NONE, and on BOND_BONDED it stops discovery and connects the headset and then A2DP.
 * Profile proxies arrive asynchronously through getProfileProxy callbacks and are cached in mA2dp
 * and mBluetoothHeadset, and connect and disconnect are called on them by reflection.
 */
package app.rocker;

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
import android.os.Bundle;

import app.bluetooth.BluetoothDeviceUtils;

import com.elnetro.ble.SafeBroadcastReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothAudioManager {
    private Context mContext;
    private BluetoothA2dp mA2dp;
    /**
     * Target device. It is set by setScanDevice, by the found receiver keeping the strongest
     * unbonded candidate, or by connect() from the bonded list, and the bond receiver ignores
     * every other address.
     */
    private BluetoothDevice mScanDevice;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * True after one bonding retry that followed BOND_NONE; a second BOND_NONE while it is set
     * ends in failure.
     */
    private boolean mReconnect;
    private boolean mBondFailed;//配对是否失败
    private boolean mConnectFailed = false;//连接是否失败

    private boolean mAutoConnect;

    /**
     * RSSI of the current discovery candidate; 0 means no candidate has been taken yet, and
     * stopDiscovery resets it to that.
     */
    private int mScanRssi;

    /**
     * Runs connectHeadset or disconnectHeadset once a headset proxy exists. Without one it
     * requests the proxy and defers the action to onServiceConnected, so this call returns before
     * anything happens; it needs mBluetoothAdapter from init.
     */
    private void ensureHeadsetConnection(final boolean connect, final BluetoothDevice device) {
        if (mBluetoothHeadset == null) {
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothHeadset.HEADSET == profile) {
                        logMessage("onServiceConnected  HEADSET====");
                        mBluetoothHeadset = (BluetoothHeadset) proxy;
                        if (connect) {
                            connectHeadset(device);
                        } else {
                            disconnectHeadset(device);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothHeadset.HEADSET == profile) {
                        logMessage("onServiceDisconnected  HEADSET====");
                        // Clearing the cache makes the next headset call request a new proxy.
                        mBluetoothHeadset = null;
                    }
                }
            }, BluetoothProfile.HEADSET);
        } else {
            if (connect) {
                connectHeadset(device);
            } else {
                disconnectHeadset(device);
            }
        }
    }

    /**
     * Handles ACTION_FOUND broadcasts during discovery; each one may replace mScanDevice through
     * selectStrongestDevice.
     */
    private final SafeBroadcastReceiver mFoundReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (null == action) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                selectStrongestDevice(intent);
            } else {
                logMessage("SafeBroadcastReceiver action ==" + action);
            }
        }
    };

    private final SafeBroadcastReceiver mBondStateChangeReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (null == action) {
                return;
            }
            // Bond events only matter for the device being paired, so with no target they are
            // dropped.
            if (null == mScanDevice) {
                return;
            }
            final String address = mScanDevice.getAddress();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (null == device || !device.getAddress().equals(address)) {
                    return;
                }
                handleBondState(device);
            } else {
                logMessage("mBondStateChangeReceiver  ===" + action);
            }
        }
    };

    private void registerBondReceiver(Context context) {
        IntentFilter intentBond = new IntentFilter();
        intentBond.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mBondStateChangeReceiver.register(context, intentBond);
    }

    /**
     * Resets RSSI tracking and stops listening for found devices before cancelling discovery. It
     * returns whether the adapter exists and is enabled, which connect() uses to decide whether to
     * go on.
     */
    private boolean stopDiscovery() {
        mScanRssi = 0;
        unregisterFoundReceiver(mContext);
        boolean adapterEnabled = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        if (adapterEnabled) {
            logMessage("stop scan");
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
        return adapterEnabled;
    }

    private void unregisterBondReceiver(Context context) {
        mBondStateChangeReceiver.unregister(context);
    }

    private void unregisterFoundReceiver(Context context) {
        mFoundReceiver.unregister(context);
    }

    /**
     * Keys are matched by substring, so any extra whose key contains RSSI or NAME is read, and a
     * later matching key overwrites an earlier one.
     */
    private void selectStrongestDevice(Intent intent) {
        //获取搜索到设备的附加信息
        Bundle bundle = intent.getExtras();
        String strRssi = null, name = null;
        Object[] keys = bundle.keySet().toArray();
        for (Object keyObject : keys) {
            String key = keyObject.toString();
            if (key.contains("RSSI")) {
                strRssi = String.valueOf(bundle.get(key));
            } else if (key.contains("NAME")) {
                name = String.valueOf(bundle.get(key));
            }
        }
        //从附加信息中得到搜索到的设备信息
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (null == device) {
            return;
        }
        // Only unbonded devices with supported names compete. The first one is taken only with a
        // negative RSSI; after that a device replaces the current one when its RSSI is higher. For
        // example, with current -70 and new -55, -70 < -55 so the -55 device wins, while -80 would
        // be ignored.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            if (name != null && BluetoothDeviceUtils.isSupportedDeviceName(name)) {
                if (mScanRssi == 0) {
                    if (Integer.parseInt(strRssi) < 0) {
                        mScanRssi = Integer.parseInt(strRssi);
                        mScanDevice = device;
                    }
                } else if (mScanRssi < Integer.parseInt(strRssi)) {
                    mScanRssi = Integer.parseInt(strRssi);
                    mScanDevice = device;
                }
            }
        }
    }

    /**
     * BOND_NONE first triggers one retry through connectBondedDevice, which re-registers the
     * receiver and calls createBond again. A second BOND_NONE reports failure and stops listening,
     * and BOND_BONDING only logs.
     */
    private void handleBondState(BluetoothDevice device) {
        if (null == device) {
            logMessage("device  === null");
            return;
        }
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                logMessage("BOND_NONE");
                if (!mReconnect) {
                    mReconnect = true;
                    logMessage("重连-----==" + device.getName() + "; =" + device.getAddress());
                    connectBondedDevice();
                } else {
                    if (!mBondFailed) {
                        mBondFailed = true;
                    }
                    onConnectFailed("LTS21_CONNECT_FAIL");
                    mReconnect = false;
                    unregisterBondReceiver(mContext);
                }
                break;
            case BluetoothDevice.BOND_BONDING:
                logMessage("BOND_BONDING");
                break;
            // Once the device is bonded the receiver is no longer needed and discovery is
            // cancelled. Then the headset is requested (only without a wired headset), followed by
            // A2DP.
            case BluetoothDevice.BOND_BONDED:
                logMessage("BOND_BONDED");
                mReconnect = false;
                unregisterBondReceiver(mContext);
                stopDiscovery();
                connectIfNoWiredHeadset(device);
                connectAudio(device);
                break;
        }
    }

    /**
     * Releases the proxy and nulls the field so the next ensureA2dpConnection requests a fresh
     * one.
     */
    private void closeA2dpProxy() {
        if (mBluetoothAdapter != null && mA2dp != null) {
            logMessage("closeA2dp ------------");
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
            mA2dp = null;
        }
    }

    private void closeHeadsetProxy() {
        if (mBluetoothAdapter != null && mBluetoothHeadset != null) {
            logMessage("closeHeadset ------------");
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
            mBluetoothHeadset = null;
        }
    }

    /**
     * Class.getMethod finds only public methods. Any reflection failure closes the headset proxy,
     * while the returned boolean is only logged, so a false result leaves the proxy open.
     */
    private void connectHeadset(BluetoothDevice device) {
        try {
            Method method = BluetoothHeadset.class.getMethod("connect", BluetoothDevice.class);
            boolean connected = (boolean) method.invoke(mBluetoothHeadset, device);
            logMessage("connHeadset bool ==" + connected);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            closeHeadsetProxy();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            closeHeadsetProxy();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            closeHeadsetProxy();
        }
    }

    private void connectAudio(BluetoothDevice device) {
        if (null == device) {
            return;
        }
        if (null == mContext) {
            return;
        }
        ensureA2dpConnection(true, device);
    }

    private void connectA2dp(BluetoothDevice device) {
        if (null == device) {
            return;
        }
        if (null == mContext) {
            return;
        }
        // Only a missing method closes the A2DP proxy here; access or invocation errors are logged
        // and the proxy is kept.
        try {
            Method method = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            try {
                boolean connected = (boolean) method.invoke(mA2dp, device);
                logMessage("connectA2dp bool ==" + connected);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            closeA2dpProxy();
        }
    }

    /**
     * The headset proxy is closed after each attempt, whether or not the reflective call worked,
     * so the next headset call requests a new one.
     */
    private void disconnectHeadset(BluetoothDevice device) {
        try {
            Method method = BluetoothHeadset.class.getMethod("disconnect", BluetoothDevice.class);
            if (mBluetoothHeadset != null) {
                boolean disconnected = (boolean) method.invoke(mBluetoothHeadset, device);
                logMessage("disconnectHeadset bool ==" + disconnected);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        closeHeadsetProxy();
    }

    /**
     * Like disconnectHeadset, it closes the A2DP proxy whether or not the reflective call worked.
     */
    private void disconnectA2dp(BluetoothDevice device) {

        try {
            Method method = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            try {
                boolean disconnected = (boolean) method.invoke(mA2dp, device);
                logMessage("disconnectA2dp bool ==" + disconnected);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        closeA2dpProxy();
    }

    /**
     * Uses the same deferral as ensureHeadsetConnection: with no cached proxy the A2DP action runs
     * later inside onServiceConnected.
     */
    private void ensureA2dpConnection(final boolean connect, final BluetoothDevice device) {
        if (mA2dp == null) {
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothA2dp.A2DP == profile) {
                        logMessage("onServiceConnected  A2DP====" + connect);
                        mA2dp = (BluetoothA2dp) proxy;
                        if (connect) {
                            connectA2dp(device);
                        } else {
                            disconnectA2dp(device);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothA2dp.A2DP == profile) {
                        logMessage("onServiceDisconnected  A2DP====");
                        mA2dp = null;
                    }
                }
            }, BluetoothProfile.A2DP);
        } else {
            if (connect) {
                connectA2dp(device);
            } else {
                disconnectA2dp(device);
            }
        }
    }

    /**
     * A preset device makes connect() take the bonding path instead of searching the bonded list.
     */
    public void setScanDevice(BluetoothDevice device) {
        mScanDevice = device;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.mAutoConnect = autoConnect;
        // Turning auto-connect off stops reacting to bond changes of a pairing in progress.
        if (!autoConnect) {
            this.unregisterBondReceiver(mContext);
        }
    }

    /**
     * 直接调用连接，不扫描设备
     */
    public void connect() {
        logMessage("connect ==");
        // A recorded connection failure short-circuits every attempt.
        if (mConnectFailed) {
            onConnectFailed("LTS21_CONNECT_FAIL");
            return;
        }
        // Discovery is cancelled first because an ongoing scan slows connection setup, and a
        // disabled or absent adapter fails the attempt here.
        boolean adapterEnabled = stopDiscovery();//取消搜索
        if (!adapterEnabled) {
            closeA2dpProxy();
            onConnectFailed("LTS21_CONNECT_FAIL");
            logMessage("mBluetoothAdapter == null || mBluetoothAdapter.isEnable = false");
            return;
        }
        if (mScanDevice == null) {
            // Takes the first bonded device whose name is supported; the iteration order of the
            // set decides among several.
            Set<BluetoothDevice> bondedDevices = mBluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bondedDevice : bondedDevices) {
                if (bondedDevice == null) {
                    continue;
                }
                String name = bondedDevice.getName();
                if (name != null && BluetoothDeviceUtils.isSupportedDeviceName(name)) {
                    mScanDevice = bondedDevice;
                    break;
                }
            }
            if (mScanDevice == null) {
                logMessage("mScanDevice == null");
                closeA2dpProxy();
                onConnectFailed("LTS21_CONNECT_FAIL");
                return;
            }
            logMessage("mScanDevice == device ==" + mScanDevice.getAddress() + "; name===" + mScanDevice.getName());
            connectToScanDevice();
            // Cleared so the next connect() searches the bonded list again; the pending proxy
            // callbacks already hold the device as a captured parameter.
            mScanDevice = null;
        } else {
            logMessage("connect device bondDevice");
            connectBondedDevice();
        }
    }

    /**
     * 已搜索到设备
     */
    public void connectToScanDevice() {
        if (mScanDevice == null) {
            return;
        }
        // If the A2DP proxy is already cached and reports the device as connected, nothing more is
        // done and the proxy is released.
        if (mA2dp != null && (mA2dp.getConnectionState(mScanDevice) == BluetoothProfile.STATE_CONNECTED)) {
            logMessage("蓝牙耳机已连接-----------");
            this.closeA2dpProxy();
            return;
        }
        if (mConnectFailed) {
            this.onConnectFailed("LTS21_CONNECT_FAIL");
            return;
        }
        // A2DP is requested before the headset profile, and each may wait on its own proxy
        // callback.
        connectAudio(mScanDevice);
        connectIfNoWiredHeadset(mScanDevice);
    }

    public void connectBondedDevice() {
        if (mScanDevice != null) {
            // The receiver is registered before createBond so no bond-state change is missed. If
            // bonding cannot start, the receiver is unregistered again and failure is reported.
            registerBondReceiver(mContext);
            boolean bondStarted = BluetoothDeviceUtils.createBond(mScanDevice);
            if (!bondStarted) {
                mReconnect = false;
                onConnectFailed("LTS21_CONNECT_FAIL");
                unregisterBondReceiver(mContext);
            }
            logMessage("connectDeviceNoBond =mScanDevice=" + mScanDevice + ": bondDevice=" + bondStarted);
        } else {
            logMessage("connectDeviceNoBond =mScanDevice= null");
        }
    }

    /**
     * 在没有有线耳机时才连接
     * 可直接调用
     */
    public void connectIfNoWiredHeadset(BluetoothDevice device) {
        if (null == device) {
            return;
        }
        // A null AudioManager counts as no wired headset, so the headset profile is still
        // connected.
        if (mContext != null && mBluetoothAdapter != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null || !audioManager.isWiredHeadsetOn()) {
                ensureHeadsetConnection(true, device);
            }
        }
    }

    public void init(Context context) {
        // Keeps the application context so the manager does not hold on to an Activity. The
        // adapter is looked up once and stays null if no BluetoothManager is available.
        mContext = context.getApplicationContext();
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                mBluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }

    /**
     * Fetches and caches the A2DP proxy without connecting anything, so connectToScanDevice can
     * check the device's current A2DP state.
     */
    public void initA2dpProxy() {
        if (mA2dp == null) {
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (BluetoothA2dp.A2DP == profile) {
                        logMessage("onServiceConnected  A2DP====");
                        mA2dp = (BluetoothA2dp) proxy;
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (BluetoothA2dp.A2DP == profile) {
                        logMessage("onServiceDisconnected  A2DP====");
                        mA2dp = null;
                    }
                }
            }, BluetoothProfile.A2DP);
        }
    }

    private void logMessage(String msg) {
    }

    private void onConnectFailed(final String msg) {
    }
}
