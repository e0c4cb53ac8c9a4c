/*
 * Spots a helmet's classic Bluetooth headset connecting and turns it into a stored helmet device
 * plus an SPP connection. There are two ways in: startProfileProxy fetches the HEADSET profile
 * proxy and scans already connected devices on a pool thread, while the A2DP broadcast receiver
 * reacts to new connections. A matching device from either path goes to connectDevice, which
 * checks BLUETOOTH_CONNECT on Android 12 and up and queues onDeviceConnected. That method decides
 * whether to reconnect, update or save the device in DeviceManager, then autoConnectHelmet posts
 * event code 200 and opens the SPP link. The proxy is released on the main executor after each
 * scan.
 */
package app.headset;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.model.DeviceModel;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.executor.AppExecutors;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;

import app.util3.AndroidUtils;
import app.util3.Logger2;

import ble2.BleManager;

import helmet.HelmetSppManager;

public class HeadsetManager {

    /**
     * Built by the first getInstance call and reused after that; the constructor sets up the
     * logger and turns auto-connect on.
     */
    private static HeadsetManager instance;
    private Logger2 logger;
    /**
     * Gates only the broadcast path. When false, A2DP connected events are logged and dropped,
     * while the profile-proxy scan still connects.
     */
    private boolean autoConnectEnabled;
    /**
     * Set only by startProfileProxy when Bluetooth is on, which is why releaseProxy checks it for
     * null before closing.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Holds the HEADSET proxy from its arrival until releaseProxy. It is cleared without closing
     * when the profile service disconnects.
     */
    private BluetoothHeadset headset;
    /**
     * Non-null from registration until an unregister succeeds; registerHeadsetReceiver skips its
     * work while this is set.
     */
    private HeadsetStateReceiver receiver;

    private HeadsetManager() {
        this.logger = new Logger2("HeadsetManager");
        this.autoConnectEnabled = true;
    }

    public static HeadsetManager getInstance() {
        if (instance == null) {
            instance = new HeadsetManager();
        }
        return instance;
    }

    /**
     * With Bluetooth off this does nothing and no scan happens. Otherwise the proxy arrives later,
     * asynchronously, in profileListener.
     */
    void startProfileProxy() {
        boolean bluetoothEnabled = AndroidUtils.isBluetoothEnabled(ElnetroApp.appContext);
        if (bluetoothEnabled) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.getProfileProxy(ElnetroApp.appContext, profileListener, BluetoothProfile.HEADSET);
        }
    }

    void registerHeadsetReceiver() {
        if (receiver == null) {
            logger.log("registerHeadsetStatusBroadcast==========");
            receiver = new HeadsetStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            receiver.registerBroadcastReceiver(ElnetroApp.appContext, intentFilter);
        }
    }

    void setAutoConnectEnabled(boolean enabled) {
        this.autoConnectEnabled = enabled;
    }

    /**
     * If unregistering reports false, the receiver stays referenced. A later call then tries
     * again, and registerHeadsetReceiver will not create a second receiver in the meantime.
     */
    void unregisterHeadsetReceiver() {
        boolean unregistered;
        if (receiver != null) {
            unregistered = receiver.unregisterBroadcastReceiver(ElnetroApp.appContext);
            if (unregistered) {
                receiver = null;
                logger.log("unregisterHeadsetStatusBroadcast==========");
            }
        }
    }

    private final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
            logger.log("BlueBoundDeviceManager profile == " + profile);
            // Other profiles are ignored; startProfileProxy asks only for HEADSET.
            if (profile == BluetoothProfile.HEADSET) {
                // The scan and connect logic runs on the shared pool rather than inside the
                // listener callback.
                ThreadPools.getThreadPool().submit(new PriorityRunnable() {
                    // Closes the proxy held in headset and clears the field. Both the
                    // no-permission exit and the end of the scan post this to the main executor.
                    private void releaseProxy() {
                        if (bluetoothAdapter != null) {
                            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
                        }
                        headset = null;
                    }

                    @Override
                    public void run() {
                        super.run();
                        // From Android 12, listing devices and reading names requires
                        // BLUETOOTH_CONNECT. Without it the proxy is only closed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            boolean hasPermission = ContextCompat.checkSelfPermission(ElnetroApp.appContext, Manifest.permission.BLUETOOTH_CONNECT)
                                    == PackageManager.PERMISSION_GRANTED;
                            if (!hasPermission) {
                                // The proxy is stored before release so that releaseProxy closes
                                // this one, even though it is never queried without the
                                // permission.
                                headset = (BluetoothHeadset) bluetoothProfile;
                                AppExecutors.getInstance().getMainExecutor().execute(() -> releaseProxy());
                                return;
                            }
                        }
                        headset = (BluetoothHeadset) bluetoothProfile;
                        List<BluetoothDevice> connectedDevices = headset.getConnectedDevices();
                        // At most one device is kept, because the loop stops at the first
                        // connected device whose name matches.
                        final List<BluetoothDevice> matchedDevices = new ArrayList<>(1);
                        for (BluetoothDevice device : connectedDevices) {
                            logger.log("BlueBoundDeviceManager address==" + device.getAddress() + ";name=" + device.getName() + ";uuid" + Arrays.toString(device.getUuids()) + ";type" + device.getType() + ";type" + device.getType());
                            String deviceName = device.getName();
                            // Devices with a null or empty name are skipped before the name test.
                            if (!TextUtils.isEmpty(deviceName) && isHeadsetName(deviceName)) {
                                matchedDevices.add(device);
                                break;
                            }
                        }
                        if (matchedDevices.size() > 0) {
                            logger.log("BlueBoundDeviceManager  autoConnectHelmet ");
                            // Passing isForExamine as true lets onDeviceConnected reconnect
                            // straight away when the address equals the stored helmet's
                            // sppMacAddress.
                            connectDevice(matchedDevices.get(0), true);
                        } else {
                            logger.log("BlueBoundDeviceManager  当前没有连接的耳机设备 connectHelmet ");
                            // When no matching headset is connected, the helmet connection attempt
                            // is left to DeviceManager.
                            DeviceManager.getInstance().autoConnectHelmet();
                        }
                        // connectDevice only queues work, so the proxy may close before
                        // onDeviceConnected runs. That method reads the BluetoothDevice, not the
                        // proxy.
                        AppExecutors.getInstance().getMainExecutor().execute(() -> releaseProxy());
                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                headset = null;
            }
        }
    };

    private final class HeadsetStateReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On Android 12 and up without BLUETOOTH_CONNECT, the whole broadcast is dropped
            // before its action is even checked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(ElnetroApp.appContext,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                if (intent != null && BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                    // A missing state extra yields -1, which matches no case and is ignored.
                    final int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    handleProfileState(state, intent);
                    logger.log("ObserverBleConnReceiver BluetoothA2dp  state ==" + state);
                }
            }
        }
    }

    private void handleProfileState(int state, Intent intent) {
        // Only STATE_CONNECTED has an effect; disconnecting and disconnected states fall through
        // and do nothing.
        switch (state) {
            case BluetoothProfile.STATE_CONNECTED:
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (autoConnectEnabled && bluetoothDevice != null) {
                    // Passes isForExamine as false, so a broadcast for the already stored helmet
                    // only logs instead of reconnecting.
                    connectDevice(bluetoothDevice, false);
                } else {
                    logger.log("在头盔连接界面不做操作------------");
                }
                break;
        }
    }

    private void connectDevice(BluetoothDevice bluetoothDevice, boolean isForExamine) {
        // Without the permission on Android 12 and up, the call returns quietly; no callback or
        // log reports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasPermission = ContextCompat.checkSelfPermission(ElnetroApp.appContext, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                return;
            }
        }
        ThreadPools.getThreadPool().submit(() -> onDeviceConnected(bluetoothDevice, isForExamine));
    }

    private void onDeviceConnected(BluetoothDevice bluetoothDevice, boolean isForExamine) {
        if (bluetoothDevice != null) {
            String deviceName = bluetoothDevice.getName();
            // A null name, or one that isHeadsetName rejects, only leads to log lines and leaves
            // DeviceManager untouched.
            if (deviceName != null && isHeadsetName(deviceName)) {
                DeviceModel helmetDevice = DeviceManager.getInstance().getHelmetDevice();
                // A stored helmet whose isBH60NEO() is true stops the whole flow, whichever path
                // made the call.
                if (helmetDevice != null && helmetDevice.isBH60NEO()) {
                    return;
                }
                boolean needDelay = false;
                // Example of the examine path: with stored sppMacAddress X, a proxy-found device
                // at X reconnects at once, with no delay and no model rebuild. The same X arriving
                // from a broadcast instead reaches the same-device log below.
                if (isForExamine && helmetDevice != null && bluetoothDevice.getAddress().equals(helmetDevice.sppMacAddress)) {
                    logger.log("autoConnectHelmet force =========");
                    autoConnectHelmet(helmetDevice, needDelay);
                    return;
                }
                if (helmetDevice != null && bluetoothDevice.getAddress().equals(helmetDevice.sppMacAddress)) {
                    logger.log("同一个设备-------------" + helmetDevice);
                } else {
                    // A stored helmet flagged isV3TypeHelmetNotPair whose sppMacAddress fails
                    // checkBluetoothAddress is kept as it is, and the new headset is not adopted.
                    if (helmetDevice != null && helmetDevice.isV3TypeHelmetNotPair && !BluetoothAdapter.checkBluetoothAddress(helmetDevice.sppMacAddress)) {
                        // 当前是用ble连接的v3固件头盔，并且未拿到蓝牙耳机地址,不做处理
                        logger.log("当前是用ble连接的v3固件头盔，并且未拿到蓝牙耳机地址,不做处理");
                        return;
                    }
                    // The new model uses the classic address for both macAddress and sppMacAddress
                    // and is flagged bound, headset and isSppConn before autoConnectHelmet runs.
                    // Its deviceType of 1 matches the unbindDeviceType(1) call below.
                    DeviceModel deviceModel = new DeviceModel();
                    deviceModel.deviceType = 1;
                    deviceModel.macAddress = bluetoothDevice.getAddress();
                    deviceModel.sppMacAddress = bluetoothDevice.getAddress();
                    deviceModel.deviceType = 1;
                    deviceModel.deviceName = bluetoothDevice.getName();
                    deviceModel.isHeadset = true;
                    deviceModel.isBound = true;
                    deviceModel.isSppConn = true;
                    if (helmetDevice != null) {
                        logger.log("autoConnectHelmet ===helmetDevice=" + helmetDevice.sppMacAddress);
                        // When the headset is not active, pairing is started and this pool thread
                        // sleeps 150 ms before the unbind.
                        if (!BleManager.getInstance().isHeadsetActive()) {
                            BleManager.getInstance().startPairing();
                            SystemClock.sleep(150);
                        }
                        // When an existing helmet is replaced, the type-1 binding is dropped, the
                        // stored device is updated and autoConnectHelmet is told to wait 1500 ms.
                        // With no stored helmet, the model is saved as new and the connect runs
                        // without delay.
                        BleManager.getInstance().unbindDeviceType(1);
                        DeviceManager.getInstance().updateDevice(deviceModel);
                        needDelay = true;
                    } else {
                        DeviceManager.getInstance().saveConnectedDevice(deviceModel);
                    }

                    // These steps run in both the update branch and the save branch, so the cache,
                    // the update event, the device receiver and the light-check flag are all in
                    // place before the SPP connect starts.
                    DeviceManager.getInstance().setCacheDevice(deviceModel);
                    DeviceManager.getInstance().sendUpdateEvent();
                    DeviceManager.getInstance().registerDeviceReceiver();
                    DeviceManager.getInstance().setPendingLightCheck(true);
                    autoConnectHelmet(deviceModel, needDelay);
                }
                logger.log("ObserverBleConnReceiver CONNECTED " + "currConnDeviceAddress ==" + helmetDevice);
            } else {
                logger.log("ObserverBleConnReceiver  STATE_CONNECTED " + "currConnDeviceAddress =name=" + deviceName);
            }
            logger.log("ObserverBleConnReceiver STATE_CONNECTED " + bluetoothDevice.getAddress() + ";name ==" + bluetoothDevice.getName());
        }
    }

    /**
     * Matches exactly two names, ignoring case: "helmetphone" passes, while "Helmet Headset 2"
     * does not.
     */
    private boolean isHeadsetName(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return name.equalsIgnoreCase("Helmet Headset") || name.equalsIgnoreCase("Helmetphone");
    }

    /**
     * Any exception is caught and logged, so this method reports no failure to its caller. The
     * 1500 ms sleep blocks the calling pool thread.
     */
    private void autoConnectHelmet(DeviceModel model, boolean needDelay) {
        try {
            HelmetSppManager.getInstance().attachContext(ElnetroApp.appContext);
            // Event code 200 goes out on RxBus before the delay and before connectByAddress is
            // called.
            DeviceEvent deviceEvent = new DeviceEvent();
            deviceEvent.code = 200;
            RxBus.getInstance().postObj(deviceEvent);
            if (needDelay) {
                SystemClock.sleep(1500);
            }
            logger.log("autoConnectHelmet ====" + model.sppMacAddress);
            HelmetSppManager.getInstance().connectByAddress(model.sppMacAddress);
        } catch (Exception e) {
            e.printStackTrace();
            logger.log("连接出错---" + e.getMessage());
        }
    }

    /** Follows the BLE stack's connection, battery and AMSU broadcasts (kept by DeviceManager). */
    public void registerDeviceReceiver() {
        DeviceManager.getInstance().registerDeviceReceiver();
    }

    /** Starts taking the AMSU strap's heart and breathing rates; they arrive with DeviceManager's receiver. */
    public void registerBodyListener() {
        // Makes the same DeviceManager call as registerDeviceReceiver, so calling both repeats
        // that registration.
        DeviceManager.getInstance().registerDeviceReceiver();
    }

    /** The heart rates the AMSU strap reported since it connected (kept by DeviceManager). */
    public List<Integer> getHeartRateHistory() {
        return DeviceManager.getInstance().getHeartRateHistory();
    }

    /** The breathing rates the AMSU strap reported since it connected (kept by DeviceManager). */
    public List<Integer> getBreathRateHistory() {
        return DeviceManager.getInstance().getBreathRateHistory();
    }
}
