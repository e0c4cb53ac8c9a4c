/*
 * Manages one Bluetooth device link in two layers. connectByAddress gets an A2DP profile proxy and
 * brings the A2DP link up by connecting or pairing through BluetoothHeadsetManager. It then opens
 * the data link with the inherited connect. System broadcasts go through connReceiver to
 * onA2dpStateChanged, which starts the data connect once A2DP is up for currentAddress. After the
 * device answers, onSyncDone marks the session live and starts a CommandQueue thread that repeats
 * two commands until replies cancel them. Parsed frames come back through the BleCallback methods
 * and mostly become app broadcasts. connectState, the boolean flags and the battery caches are
 * shared by all these paths, and resetState clears them.
 */
package helmet;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elnetro.ble.SafeBroadcastReceiver;
import com.elnetro.ble.VirtualDevice;
import com.elnetro.ble.data.MC1AllSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.ble.codec.CommandStrings;
import app.ble.codec.DeviceInfoParser;
import app.ble.codec.HexUtils;
import app.util3.Logger2;
import app.bluetooth.BluetoothHeadsetManager;
import app.cadence.CadenceParser2;
import app.cadence.GattValueReader;
import ble2.BleCallback;
import ble2.BleManager;

/**
 * 主要连接蓝牙耳机
 */
@SuppressLint("MissingPermission")
public class HelmetSppManager extends BleHelmetDevice implements BleCallback {

    /**
     * Created on the first getInstance call. The constructor is private, so every caller shares
     * this one manager and its connection state.
     */
    private static volatile HelmetSppManager instance;
    private Logger2 logger = new Logger2("HelmetSppManager");
    private BluetoothA2dp a2dpProfile;
    /**
     * Values written here: 0 after a reset, failure or timeout; 4 while waiting up to 10 s for the
     * headset connect or pair; 5 when A2DP connects for currentAddress; 1 when the data connect
     * starts; 2 after onSyncDone; 3 after a drop that disconnectDevice did not start.
     */
    private int connectState = 0;
    /**
     * Only disconnectDevice sets this true, and each new connect clears it. onDeviceDisconnected
     * reads it to pick state 0 instead of 3.
     */
    boolean manualDisconnect;
    /**
     * Address of the device being connected. A2DP events for other devices are ignored, and the
     * retry in onConnectFail reconnects to this address.
     */
    private String currentAddress;
    private HelmetCommandParser protocolHandler;
    private CommandQueue commandQueue;
    private ExecutorService executor;
    /**
     * Entries of the running CommandQueue. Reply and stop callbacks set their cancelled flag to
     * end the repeats early.
     */
    private CommandEntry jetCommand, cadenceCommand;
    /**
     * Per-session flags. resetState clears every one except userDisconnecting, connecting and
     * reconnecting.
     */
    private boolean helmetConnected, userDisconnecting, jetBlinkActive, jetBlinkStopped, cadenceNotified, cadenceStopped, heartRateActive, connecting, reconnecting, renamePending;
    /**
     * -1 means no report yet. Parsed levels are one hex byte, 0 to 255, so the first report always
     * differs from the cache and is broadcast.
     */
    private int jetBatteryLevel = -1, cadenceBatteryLevel = -1, helmetBatteryLevel = -1;
    /**
     * Holds up to the last three cadence readings, oldest first, for smoothCadence.
     */
    private ArrayList<Integer> cadenceHistory;

    /**
     * Handles only the actions added in registerConnReceiver and passes each to its handler
     * method.
     */
    private final SafeBroadcastReceiver connReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            switch (action) {
                case android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra gives -1, which onAdapterStateChanged ignores.
                    final int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            -1);
                    onAdapterStateChanged(bluetoothState);
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    BluetoothDevice devA2dp = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    onA2dpStateChanged(devA2dp, a2dpState);
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    int stateHead = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    BluetoothDevice devHead = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    onHeadsetStateChanged(devHead, stateHead);
                    break;
                // connectByAddress sends this action itself for an invalid address. It ends any
                // pending headset wait by resetting the state and cancelling the 10-second timeout
                // message.
                case "HEADSET_STATUS_NOT_FIND":
                    logger.logError("SafeBroadcastReceiver HEADSET_STATUS_NOT_FIND ==");
                    connectState = 0;
                    handler.removeMessages(8858);
                    break;
                default:
                    logger.logError("SafeBroadcastReceiver action ==" + action);
                    break;
            }
        }
    };

    private HelmetSppManager() {
    }

    /**
     * Closing and nulling the proxy makes the next connectByAddress request a fresh one through
     * A2dpServiceListener.
     */
    private void closeA2dpProxy() {
        if ((bluetoothAdapter != null) && (a2dpProfile != null)) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            a2dpProfile = null;
        }
    }

    /**
     * Needs a device, Bluetooth permissions and an A2DP proxy; without any of them it returns and
     * changes no state. If the device is bonded and A2DP is already connected, it opens the data
     * link at once. Otherwise it starts the headset connect or pair and waits for the A2DP
     * broadcast to reach onA2dpConnected.
     */
    private void connectBondedDevice(BluetoothDevice device) {
        if (device == null) {
            logger.logError("BluetoothDevice == null");
            return;
        }
        if (isMissingBluetoothPermissions()) return;
        if (a2dpProfile == null) {
            logger.logError("mBluetoothA2dp == null");
            return;
        }
        connecting = true;
        // A fresh attempt gets exactly one automatic retry in onConnectFail.
        reconnecting = false;
        // The receiver is registered before the headset connect starts, so the A2DP connected
        // broadcast that carries the flow forward can be received.
        registerConnReceiver();
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            logger.logError("设备已绑定--------");
            int a2dpState = a2dpProfile.getConnectionState(device);
            if (a2dpState == BluetoothA2dp.STATE_CONNECTED) {
                logger.logError("蓝牙耳机已连接 ,连接spp");
                prepareHeadsetLink(device);
                connectState = 1;
                connect(device);
            } else {
                logger.logError("蓝牙耳机没有连接 ");
                startHeadsetConnect(device, true);
            }
        } else {
            logger.logError("设备没有绑定=--------");
            startHeadsetConnect(device, false);
        }
    }

    /**
     * Arms message 8858 for 10 s. If A2DP does not connect first, onMessage puts connectState back
     * to 0. The earlier removeMessages keeps only one timer when this is called again. Bonded
     * devices are connected; others are paired.
     */
    private void startHeadsetConnect(BluetoothDevice device, boolean isBond) {
        connectState = 4;
        handler.removeMessages(8858);
        handler.sendEmptyMessageDelayed(8858, 10 * 1000L);
        BluetoothHeadsetManager manager = BluetoothHeadsetManager.getInstance();
        manager.init(context);
        manager.setBestDevice(device);
        logger.logError("connectHeadset=--------isBond==" + isBond);
        if (isBond) {
            manager.connectBestDevice();
        } else {
            manager.pairBestDevice();
        }
    }

    /**
     * Returns false when it has just asked for the proxy; the caller must stop there, and the
     * connect resumes when A2dpServiceListener posts A2dpConnectRunnable. Returns true whenever no
     * request was made, including when a proxy already exists.
     */
    private boolean requestA2dpProxy(String address) {
        if (bluetoothAdapter != null && a2dpProfile == null) {
            bluetoothAdapter.getProfileProxy(context, new A2dpServiceListener(this, address), BluetoothProfile.A2DP);
            return false;
        } else {
            return true;
        }
    }

    public static HelmetSppManager getInstance() {
        if (null == instance) {
            instance = new HelmetSppManager();
        }
        return instance;
    }

    /**
     * Returns the newest non-zero value in the last three readings, or the input when all three
     * are zero, so short runs of zeros keep the last cadence. Example: readings 60, 0, 0, 0 give
     * 60, 60, 60, 0. The fourth reading pushes 60 out of the window.
     */
    private int smoothCadence(int cadence) {
        if (cadenceHistory == null) {
            cadenceHistory = new ArrayList<>();
        }
        if (cadenceHistory.size() < 3) {
            cadenceHistory.add(cadence);
        } else {
            cadenceHistory.remove(0);
            cadenceHistory.add(cadence);
        }
        for (int i = cadenceHistory.size() - 1; i >= 0; i--) {
            int currentCadence = cadenceHistory.get(i);
            if (currentCadence != 0) {
                cadence = currentCadence;
                break;
            }
        }
        return cadence;
    }

    /**
     * Registers the device with BluetoothHeadsetManager, like startHeadsetConnect, but starts no
     * connect or pair.
     */
    private void prepareHeadsetLink(BluetoothDevice device) {
        BluetoothHeadsetManager manager = BluetoothHeadsetManager.getInstance();
        manager.init(context);
        manager.setBestDevice(device);

    }

    /**
     * A non-empty value from getDeviceAddress(2) selects the addressed command. Null or empty falls
     * back to buildCommand0B01.
     */
    private void queueHeadsetCommands(LinkedList<CommandEntry> schedule, BleManager bleManager) {
        // A new entry on each start, so a cancel from onJetInfo or onCalibrated reaches the entry
        // of the queue that is running now.
        jetCommand = new CommandEntry();
        String address = bleManager.getDeviceAddress(2);
        if (!TextUtils.isEmpty(address)) {
            enqueueCommand(schedule, CommandStrings.buildAddressCommand(true, address), jetCommand);
        } else {
            enqueueCommand(schedule, CommandStrings.buildCommand0B01(true), jetCommand);
        }

    }

    /**
     * Sent with true from onSyncDone and with false from onDeviceDisconnected. Device type 1 is
     * the same value the helmet battery broadcast uses.
     */
    private void broadcastConnState(boolean helmetState) {
        Intent event = new Intent("com.livallsports.ble.conn.EVENT_BLE_CONN_STATE_EVENT");
        event.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", 1);
        event.putExtra("com.livallsports.ble.conn.DEVICE_CONNECT_STATE_KEY", helmetState);
        sendBroadcastIntent(event);
    }

    /**
     * Only the connected and disconnected states act. Connected ends the 10-second wait and goes
     * on in onA2dpConnected; disconnected of currentAddress stops the data link.
     */
    private void onA2dpStateChanged(BluetoothDevice device, int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
                // Only the device in currentAddress stops the data link, but connecting is cleared
                // for any device that disconnects.
                if (device != null && device.getAddress().equals(currentAddress)) {
                    disconnectCurrent();
                }
                connecting = false;
                logger.logError("onA2dpStateChange STATE_DISCONNECTED");
                break;
            case BluetoothProfile.STATE_CONNECTING:
                logger.logError("onA2dpStateChange STATE_CONNECTING");
                break;
            case BluetoothProfile.STATE_CONNECTED:
                logger.logError("onA2dpStateChange STATE_CONNECTED");
                handler.removeMessages(8858);
                onA2dpConnected(device);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                logger.logError("onA2dpStateChange STATE_DISCONNECTING");
                break;
            default:
                break;
        }
    }

    /**
     * Only STATE_TURNING_OFF acts: it stops the data link before the adapter goes down. The other
     * states are just logged.
     */
    private void onAdapterStateChanged(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                logger.logError("BluetoothAdapter is on.");
                break;
            case BluetoothAdapter.STATE_OFF:
                logger.logError("BluetoothAdapter is off.");
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                logger.logError("BluetoothAdapter is turning off.");
                stop();
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                logger.logError("BluetoothAdapter is turning on.");
                break;
            default:
                break;
        }
    }

    /**
     * Queues the headset command, then the cadence command, and runs them on a single-thread
     * executor so they go out one after the other. The executor is reused until
     * onDeviceDisconnected shuts it down.
     */
    private void startCommandQueue() {
        LinkedList<CommandEntry> schedule = new LinkedList<>();
        BleManager bleManager = BleManager.getInstance();
        queueHeadsetCommands(schedule, bleManager);
        enqueueCadenceCommand(schedule, bleManager);
        if (schedule.size() > 0) {
            commandQueue = new CommandQueue(schedule);
            if (executor == null) executor = Executors.newSingleThreadExecutor();
            executor.submit(commandQueue);
        }

    }

    /**
     * Only sets the flag. The queue thread leaves its loop at the next check, after its current
     * sleep.
     */
    private void stopCommandQueue() {
        if (commandQueue != null) {
            commandQueue.stop();
            commandQueue = null;
        }
    }

    /**
     * Clears session data but leaves connectState, connecting, reconnecting, userDisconnecting and
     * the parser alone, so callers set those themselves.
     */
    private void resetState() {
        if (cadenceHistory != null) {
            cadenceHistory.clear();
            cadenceHistory = null;
        }
        DeviceManager.getInstance().clear();
        stopCommandQueue();
        cadenceCommand = null;
        jetCommand = null;
        renamePending = false;
        helmetConnected = false;
        jetBlinkActive = false;
        jetBlinkStopped = false;
        cadenceNotified = false;
        cadenceStopped = false;
        heartRateActive = false;
        resetBatteryLevels();
    }

    /**
     * Back at -1, the next report of each level is broadcast even if its value is unchanged.
     */
    private void resetBatteryLevels() {
        jetBatteryLevel = -1;
        cadenceBatteryLevel = -1;
        helmetBatteryLevel = -1;
    }

    /**
     * In this class, deviceType is 1 for helmet reports, 2 for jet reports and 4 for cadence
     * reports.
     */
    private void broadcastBattery(int battery, int deviceType) {
        Intent event = new Intent("com.livallsports.ble.battery.EVENT_BLE_BATTERY_INFO");
        event.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", deviceType);
        event.putExtra("com.livallsports_DEVICE_BATTERY_VALUE_KEY", battery);
        sendBroadcastIntent(event);
    }

    /**
     * context stays null until attachContext, and until then every broadcast is dropped.
     */
    private void sendBroadcastIntent(Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    private void unregisterConnReceiver() {
        logger.logError("unregisterConnBroadcastReceiver");
        connReceiver.unregister(context);
    }

    /**
     * Only logs; headset profile changes never alter state here.
     */
    private void onHeadsetStateChanged(BluetoothDevice device, int state) {
        switch (state) {
            case BluetoothHeadset.STATE_CONNECTED:
                logger.logError("BluetoothHeadset.STATE_CONNECTED  ===");
                break;
            case BluetoothHeadset.STATE_DISCONNECTED:
                logger.logError("BluetoothHeadset.STATE_DISCONNECTING  ===");
                break;
            default:
                break;

        }
    }

    /**
     * Package-level accessors that let A2dpServiceListener and A2dpConnectRunnable reach private
     * state.
     */
    static Logger2 loggerOf(HelmetSppManager manager) {
        return manager.logger;
    }

    static void setA2dpProfile(HelmetSppManager manager, BluetoothA2dp profile) {
        manager.a2dpProfile = profile;
    }

    static void setCurrentAddress(HelmetSppManager manager, String address) {
        manager.currentAddress = address;
    }

    static void connectDeviceOf(HelmetSppManager manager, BluetoothDevice device) {
        manager.connectBondedDevice(device);
    }

    /**
     * Ignored while the user is disconnecting. It clears the old session so onSyncDone can mark
     * the new one, then sends the FF01 command after 2 s. onDeviceDisconnected clearing the
     * handler cancels that pending send.
     */
    @Override
    protected void onDeviceConnected(String deviceName, String deviceAddress) {
        logger.logError("onDeviceConnected =========");
        if (userDisconnecting) return;
        resetState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCommand(CommandStrings.buildCommandFF01(), false);
            }
        }, 2000);
    }


    /**
     * The first failure schedules one reconnect to currentAddress after 500 ms. A failure while
     * reconnecting is already set gives up: full disconnect, state 0, an error broadcast with code
     * 666 and a session reset. Nothing happens while the user is disconnecting or permissions are
     * missing.
     */
    @Override
    protected void onConnectFail() {
        logger.logError("onDeviceConnectionFail =========" + userDisconnecting);
        if (userDisconnecting) return;
        if (!isMissingBluetoothPermissions()) {
            if (!reconnecting) {
                reconnecting = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean result = reconnect(currentAddress);
                        logger.logError("reconnect  ==" + result + ";  address ==" + currentAddress);
                    }
                }, 500);
            } else {
                disconnectDevice(true);
                connecting = false;
                connectState = 0;
                Intent event = new Intent("com.livallsports.ble.conn.EVENT_CONNECT_ERROR");
                event.putExtra("com.livallsports_KEY_ERROR_CODE", 666);
                sendBroadcastIntent(event);
                resetState();
            }
        }
    }

    /**
     * Cleans up only for a drop the user did not start. If the device is no longer bonded, the
     * receiver is unregistered, so later A2DP events cannot restart the flow.
     */
    @Override
    protected void onDeviceDisconnected() {
        logger.logError("onDeviceDisconnected =========");
        if (!userDisconnecting && !isMissingBluetoothPermissions()) {
            if (bluetoothAdapter != null && currentAddress != null) {
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(currentAddress);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    logger.logError("当前的设备没有绑定----------");
                    unregisterConnReceiver();
                } else {
                    logger.logError("当前的设备绑定状态----------");
                }
            }
            // A drop after disconnectDevice gives 0; any other drop gives 3.
            connectState = manualDisconnect ? 0 : 3;
            broadcastConnState(false);
            connecting = false;
            reconnecting = false;
            // Removes every pending callback and message, including the delayed FF01 send, a
            // scheduled reconnect and the 10-second timeout.
            handler.removeCallbacksAndMessages(null);
            resetState();
            protocolHandler = null;
            // shutdownNow ends this executor; the next startCommandQueue creates a new one.
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
    }


    /**
     * The parser is built on first use with this manager as its BleCallback and kept until
     * onDeviceDisconnected, so all frames of one session share it.
     */
    @Override
    protected void onDataReceived(byte[] data, String hexString) {
        if (protocolHandler == null) {
            protocolHandler = new HelmetCommandParser(this);
            protocolHandler.setContext(context);
        }
        protocolHandler.onCommand(data, hexString);
    }

    /**
     * Message 8858 is the 10-second headset timeout armed by startHeadsetConnect and cancelled by
     * an A2DP connect or the not-found broadcast.
     */
    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 8858) {
            connectState = 0;
            logger.logError("send  HEADSET_STATUS_NOT_FIND ");
        }
    }

    /**
     * Each disconnect broadcast goes out once, and only if onCalibrated or onFinished set its flag
     * in this session.
     */
    @Override
    public void onClosed() {
        if (jetBlinkActive) {
            jetBlinkActive = false;
            logger.logError("断开ble 连接的闪控");
            sendBroadcastIntent(new Intent("com.livallsports.ble.data.EVENT_DISCONNECT_ROCK_BLE"));
        }
        if (cadenceNotified) {
            cadenceNotified = false;
            logger.logError("断开ble 连接的踏频");
            sendBroadcastIntent(new Intent("com.livallsports.ble.data.EVENT_DISCONNECT_CADENCE_BLE"));
        }
        if (renamePending) {
            renamePending = false;
            logger.logError("修改名称成功------------");
        }
    }

    /**
     * Marks the rename so the next onClosed logs it as done.
     */
    @Override
    public void onRenameStarted() {
        if (!renamePending) {
            renamePending = true;
        }

    }

    /**
     * Takes hex characters 14 to 25 (six bytes), passes them through xorAndReverse, reads
     * crankCadence, smooths it and broadcasts the integer. Frames shorter than 26 characters throw
     * StringIndexOutOfBoundsException.
     */
    @Override
    public void onCadenceData(String hexFrame) {
        String payload = hexFrame.substring(14, 26);
        byte[] bytes = HexUtils.hexToBytes(payload);
        GattValueReader buffer = new GattValueReader(CadenceParser2.xorAndReverse(bytes));
        int cadence = (int) CadenceParser2.getInstance().parse(buffer).crankCadence;
        cadence = smoothCadence(cadence);
        Intent event = new Intent("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO");
        event.putExtra("com.livallsports_CADENCE_VALUE_KEY", cadence);
        sendBroadcastIntent(event);
        logger.logDebug("receivedCadenceValue ===" + cadence);
    }

    @Override
    public void onSyncStarted() {
        Intent event;
        logger.logError("onCameraUp==========");
        event = new Intent("com.livallsports.ble.rocker.EVENT_BLE_CAMERA_UP");
        sendBroadcastIntent(event);
    }

    @Override
    public void onCameraDown() {
        Intent event;
        logger.logError("onCameraDown==========");
        event = new Intent("com.livallsports.ble.rocker.EVENT_BLE_CAMERA_DOWN");
        sendBroadcastIntent(event);
    }

    @Override
    public void onTimeout() {
        logger.logError("onTalkUp==========");
        Intent event = new Intent("com.livallsports.ble.rocker.EVENT_BLE_CALL_UP");
        sendBroadcastIntent(event);
    }

    @Override
    public void onWearChanged(boolean isWorn) {

    }

    @Override
    public void onSwitchChanged(boolean enabled) {

    }

    /**
     * Any reply stops the cadence command's repeats, whether or not it is valid. Only a frame of
     * response type A5A00C is parsed into the peer device and announced.
     */
    @Override
    public void onCadenceInfo(String hexFrame) {
        logger.logError("parseCadenceInfo ===" + hexFrame);
        if (cadenceCommand != null) {
            cadenceCommand.cancelled.set(true);
        }
        if (!TextUtils.isEmpty(hexFrame) && DeviceInfoParser.isResponseType("A5A00C", hexFrame)) {
            VirtualDevice device = DeviceInfoParser.parseDevice(hexFrame.split("A5A00C"), 4);
            DeviceManager.getInstance().setPeerDevice(device);
            logger.logError("parseCadenceInfo ===" + device);
            sendBroadcastIntent(new Intent("com.livallsports.ble.data.EVENT_CADENCE_FIND_SPP"));
        } else {
            logger.logError("没有连接踏频---------");
        }

    }

    /**
     * Jet counterpart of onCadenceInfo: it stops the jet repeats, and A2A00C frames become the
     * host device.
     */
    @Override
    public void onJetInfo(String hexFrame) {
        if (jetCommand != null) jetCommand.cancelled.set(true);
        if (!TextUtils.isEmpty(hexFrame) && DeviceInfoParser.isResponseType("A2A00C", hexFrame)) {
            VirtualDevice device = DeviceInfoParser.parseDevice(hexFrame.split("A2A00C"), 2);
            DeviceManager.getInstance().setHostDevice(device);
            sendBroadcastIntent(new Intent("com.livallsports.ble.data.EVENT_ROCK_FIND_SPP"));
            logger.logError("parseJetInfo ===" + device);
        } else {
            logger.logError("没有连接闪控=============");
        }
    }

    @Override
    public void onBatteryLevel(int level) {
        Intent event = new Intent("HELMET_IDENTIFIER_ACTION");
        event.putExtra("HELMET_IDENTIFIER_KEY", level);
        sendBroadcastIntent(event);

    }


    @Override
    public void onSosCancel(String hexFrame) {
        logger.logError("cancelSos  ===" + hexFrame);
        Intent event = new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN_CANCEL");
        sendBroadcastIntent(event);
    }

    /**
     * Reads hex characters 10 and 11 as one byte; "4B" there gives a heart rate of 75. It also
     * sets heartRateActive, which isHeartRateActive returns until the next reset.
     */
    @Override
    public void onHeartRate(String hexFrame) {
        if (!TextUtils.isEmpty(hexFrame)) {
            int heartRate = Integer.parseInt(hexFrame.substring(10, 12), 16);
            heartRateActive = true;
            Intent event = new Intent("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO");
            event.putExtra("com.livallsports_HEART_RATE_VALUE_KEY", heartRate);
            sendBroadcastIntent(event);
            logger.logDebug("receivedHrValue  ===" + heartRate);
        } else {
            logger.logError("receivedHrValue  fail");
        }
    }

    /**
     * Acts once per session. The first call stops the jet command's repeats and arms the jet
     * disconnect broadcast in onClosed. Later calls return at once until resetState clears
     * jetBlinkStopped.
     */
    @Override
    public void onCalibrated() {
        if (jetBlinkStopped) return;
        jetBlinkStopped = true;
        jetBlinkActive = true;
        if (jetCommand != null) {
            logger.logError("终止闪控发送指令--------------------");
            jetCommand.cancelled.set(true);
        }
    }

    /**
     * Cadence counterpart of onCalibrated, guarded by cadenceStopped and arming the cadence
     * disconnect broadcast.
     */
    @Override
    public void onFinished() {
        if (cadenceStopped) return;
        cadenceStopped = true;
        cadenceNotified = true;
        if (cadenceCommand != null) {
            logger.logError("终止踏频发送指令--------------------");
            cadenceCommand.cancelled.set(true);
        }
    }

    @Override
    public void onLightMode(int mode, int brightness) {
        Intent event = new Intent("com.livallsports.ble.data.event_ble_evo21_light_mode");
        event.putExtra("light_mode", mode);
        event.putExtra("light_brightness", brightness);
        sendBroadcastIntent(event);

    }


    @Override
    public void onLabel(String label) {

    }

    /**
     * Only the first call per session marks the link up: state 2, a connected broadcast and a
     * start of the command queue. Later calls only clear connecting, until the reset in
     * onDeviceConnected opens this path again.
     */
    @Override
    public void onSyncDone() {
        connecting = false;
        if (!helmetConnected) {
            logger.logError("interaction  ==========");
            helmetConnected = true;
            connectState = 2;
            broadcastConnState(true);
            logger.logError("通知 头盔已连接");
            startCommandQueue();
        }
    }

    @Override
    public void onSosEvent(String hexFrame) {
        logger.logError("sosEvent  ====" + hexFrame);
        Intent event = new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN");
        sendBroadcastIntent(event);
    }

    /**
     * The last two hex characters are the level; a frame ending "5A" gives 90. The broadcast goes
     * out only when the level differs from helmetBatteryLevel.
     */
    @Override
    public void onHelmetBattery(String hexFrame) {
        logger.logError("parseHelmetBattery ===" + hexFrame);
        int battery = Integer.parseInt(hexFrame.substring(hexFrame.length() - 2, hexFrame.length()), 16);
        logger.logError("解析上报的头盔电量" + battery);
        if (helmetBatteryLevel != battery) {
            helmetBatteryLevel = battery;
            broadcastBattery(battery, 1);
        }
    }

    @Override
    public void onAllSettingsChanged(MC1AllSettings data) {
    }

    /**
     * keyState 2 picks the action ending in _UP and any other value the one ending in _DOWN. The
     * left, right, up and home key callbacks follow the same rule.
     */
    @Override
    public void onDownKey(int keyState) {
        boolean down = 2 == keyState;
        logger.logError("onClickDown==========");
        String action = down ? "com.livallsports.ble.rocker.EVENT_BLE_DOWN_UP" : "com.livallsports.ble.rocker.EVENT_BLE_DOWN_DOWN";
        sendBroadcastIntent(new Intent(action));

    }

    @Override
    public void onUpKey(int keyState) {
        boolean up = 2 == keyState;
        logger.logError("onClickUp==========");
        String action = up ? "com.livallsports.ble.rocker.EVENT_BLE_UP_UP" : "com.livallsports.ble.rocker.EVENT_BLE_UP_DOWN";
        sendBroadcastIntent(new Intent(action));
    }

    @Override
    public void onLeftKey(int keyState) {
        logger.logError("onClickLeft==========");
        String action = 2 == keyState ? "com.livallsports.ble.rocker.EVENT_BLE_LEFT_UP" : "com.livallsports.ble.rocker.EVENT_BLE_LEFT_DOWN";
        sendBroadcastIntent(new Intent(action));
    }

    @Override
    public void onRightKey(int keyState) {
        logger.logError("onClickRight==========");
        String action = 2 == keyState ? "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_UP" : "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_DOWN";
        sendBroadcastIntent(new Intent(action));

    }

    @Override
    public void onTalkDown() {
        logger.logError("onTalkDown==========");
        Intent event = new Intent("com.livallsports.ble.rocker.EVENT_BLE_CALL_DOWN");
        sendBroadcastIntent(event);
    }

    @Override
    public void onHomeKey(int keyState) {
        boolean up = 2 == keyState;
        logger.logError("onClickHome==========");
        String action = up ? "com.livallsports.ble.rocker.EVENT_BLE_HOME_UP" : "com.livallsports.ble.rocker.EVENT_BLE_HOME_DOWN";
        sendBroadcastIntent(new Intent(action));
    }

    @Override
    public void onAntiLostState(boolean enabled) {
        logger.logError("antiLostState==========" + enabled);
        Intent event = new Intent("HELMET_ANTI_LOST_STATE_ACTION");
        event.putExtra("HELMET_ANTI_LOST_STATE_KEY", enabled);
        sendBroadcastIntent(event);
    }

    /**
     * The extra is 1 when open and -1 otherwise.
     */
    @Override
    public void onLightState(boolean isOpen) {
        logger.logError("lightAdaptationStatus ===" + isOpen);
        Intent event = new Intent("HELMET_LIGHT_ADAPTATION_STATE_ACTION");
        event.putExtra("HELMET_LIGHT_ADAPTATION_STATE_KEY", isOpen ? 1 : -1);
        sendBroadcastIntent(event);

    }

    @Override
    public void onCadenceBattery(String hexFrame) {
        logger.logError("parseCadenceBattery ===" + hexFrame);
        // Same rule as onHelmetBattery, also stored in DeviceManager and broadcast as type 4.
        int battery = Integer.parseInt(hexFrame.substring(hexFrame.length() - 2), 16);
        logger.logError("解析上报的踏频电量" + battery);
        if (cadenceBatteryLevel != battery) {
            cadenceBatteryLevel = battery;
            DeviceManager.getInstance().setPeerBattery(battery);
            broadcastBattery(battery, 4);
        }

    }

    @Override
    public void onJetBattery(String hexFrame) {
        logger.logError("parseJetBattery ===" + hexFrame);
        // Same rule as onHelmetBattery, also stored in DeviceManager and broadcast as type 2.
        int battery = Integer.parseInt(hexFrame.substring(hexFrame.length() - 2, hexFrame.length()), 16);
        logger.logError("解析上报的闪控电量" + battery);
        if (jetBatteryLevel != battery) {
            jetBatteryLevel = battery;
            DeviceManager.getInstance().setHostBattery(battery);
            broadcastBattery(battery, 2);
        }

    }

    @Override
    public void onAutoShutdownState(boolean enabled, int duration) {
        logger.logError("autoShutdownState==========" + enabled + ": duration =" + duration);
        Intent event = new Intent("HELMET_AUTO_SHUTDOWN_STATE_ACTION");
        event.putExtra("HELMET_AUTO_SHUTDOWN_STATE_KEY", enabled);
        event.putExtra("HELMET_AUTO_SHUTDOWN_DURATION_KEY", duration);
        sendBroadcastIntent(event);
    }

    /**
     * Entry point for a connect. It clears userDisconnecting, answers an invalid address or
     * missing permissions with a broadcast, returns if this address is already connected and stops
     * any other link. Throws IllegalStateException if the adapter cannot be set up.
     */
    public void connectByAddress(String address) {
        userDisconnecting = false;
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            logger.logError("send  HEADSET_STATUS_NOT_FIND ");
            Intent intent = new Intent("HEADSET_STATUS_NOT_FIND");
            sendBroadcastIntent(intent);
            return;
        }
        if (isMissingBluetoothPermissions()) {
            sendBroadcastIntent(new Intent("request_ble_connect_permission"));
            return;
        }
        if (isConnected()) {
            if (address.equals(currentAddress)) {
                logger.logError("connectDevice =macAddress=" + address + "; mCurrConnAddress=" + currentAddress);
                return;
            } else {
                logger.logError("connectDevice ===断开已连接的设备");
                stop();
            }
        }
        if (!initAdapter()) {
            throw new IllegalStateException("初始化 BluetoothAdapter 失败");
        }
        logger.logError("开始连接设备------------");
        //清除连接状态
        createService();
        startService(false);
        // Without a proxy the method stops here. A2dpConnectRunnable later sets the same fields
        // and calls connectBondedDevice.
        boolean hasProxy = requestA2dpProxy(address);
        if (!hasProxy) {
            logger.logError("a2dpProfile == null");
            return;
        }
        manualDisconnect = false;
        currentAddress = address;
        connectBondedDevice(bluetoothAdapter.getRemoteDevice(address));
    }

    private void disconnectCurrent() {
        stop();
    }

    /**
     * Only modes 1 and 2 send a frame, and only while connected. The return tells whether a send
     * was made.
     */
    public boolean sendJetCommand(int mode) {
        if (isConnected()) {
            switch (mode) {
                case 1:
                    sendCommand(HexUtils.buildLengthPrefixed("55AA100201040A02"), true);
                    break;
                case 2:
                    sendCommand(HexUtils.buildLengthPrefixed("55AA100201050A02"), true);
                    break;
                default:
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Every entry goes out at most 10 times. The cancelled flag is cleared so an entry always
     * starts live.
     */
    private void enqueueCommand(LinkedList<CommandEntry> schedule, String frame, CommandEntry entry) {
        entry.repeatCount = 10;
        entry.cancelled.set(false);
        entry.command = frame;
        schedule.add(entry);
    }

    private void enqueueCadenceCommand(LinkedList<CommandEntry> schedule, BleManager bleManager) {
        cadenceCommand = new CommandEntry();
        enqueueCommand(schedule, CommandStrings.buildCommand0B03(true), cadenceCommand);
    }

    public void setAddress(String address) {
        currentAddress = address;
    }

    /**
     * Types 2 and 4 get a type-specific frame; every other type sends the frame from
     * buildCommandFrame. Either way the frame is length-prefixed before it is sent.
     */
    public void changeDeviceName(String name, int type) {
        String data = HexUtils.buildCommandFrame(name);
        switch (type) {
            case 1:
                data = data.replaceFirst("55AA", "55AA");
                break;
            case 2:
            case 4:
                data = HexUtils.buildFrameForType(name, type);
                break;
            default:
                break;
        }
        data = HexUtils.buildLengthPrefixed(data);
        logger.logError("修改设备名指令= " + data);
        sendCommand(data, false);
    }

    /**
     * Keeps the application context rather than the caller's context.
     */
    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only modes 2 and 4 produce a command. After a send, the battery caches are cleared so the
     * next reports are broadcast again.
     */
    public boolean sendConfigCommand(String address, int mode) {
        String data = null;
        switch (mode) {
            case 2:
                data = CommandStrings.buildAddressCommand(true, address);
                break;
            case 4:
                data = CommandStrings.buildAddressCommand1B(true, address);
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(data)) {
            sendCommand(data, false);
            resetBatteryLevels();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops the queue so it sends nothing more. manualDisconnect makes the later
     * onDeviceDisconnected pick state 0, and with currentAddress null, later A2DP events match no
     * device.
     */
    public void disconnectDevice(boolean manual) {
        logger.logError("disconnectDevice ==========");
        stopCommandQueue();
        manualDisconnect = true;
        currentAddress = null;
        heartRateActive = false;
        connectState = 0;
        unregisterConnReceiver();
        BluetoothHeadsetManager.getInstance().disconnect(false);
        closeA2dpProxy();
        stop();
    }

    /**
     * Sends one status query per type; any other value sends nothing. The command queue ends by
     * sending types 1, 2 and 4.
     */
    public void sendHelmetQuery(int type) {
        switch (type) {
            case 1:
                sendCommand(HexUtils.buildLengthPrefixed("55AA04000102"), true);
                break;
            case 2:
                sendCommand(CommandStrings.buildCommand0B03A2(true), true);
                break;
            case 4:
                sendCommand(CommandStrings.buildCommand0B03Alt(true), true);
                break;
        }
    }

    /**
     * 注册配对断开广播
     */
    public void registerConnReceiver() {
        logger.logError("registerConnBroadcastReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("HEADSET_STATUS_NOT_FIND");
        connReceiver.register(context, filter);
    }

    public void setState(int state) {
        connectState = state;
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * Passing true clears the session and sets state 0 before the flag is set. While the flag is
     * true, connect results and drops are ignored; connectByAddress clears it.
     */
    public void setUserDisconnecting(boolean disconnecting) {
        if (disconnecting) {
            resetState();
            connecting = false;
            setState(0);
        }
        userDisconnecting = disconnecting;
    }

    public boolean isHeartRateActive() {
        return heartRateActive;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Acts only for currentAddress: state 5, then a full connectByAddress when the data link is
     * down, or a direct connect otherwise. connectByAddress now finds the proxy and goes on to
     * connectBondedDevice. Its exceptions, such as the adapter failure, are caught and printed.
     */
    private void onA2dpConnected(BluetoothDevice device) {
        if (device != null) {
            String address = device.getAddress();
            logger.logError("a2dpConnected  address ==" + address + ": mCurrConnAddress ==" + currentAddress);
            if (currentAddress != null && currentAddress.equals(address)) {
                connectState = 5;
                logger.logError("连接spp");
                if (!isConnected()) {
                    try {
                        connectByAddress(address);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    connectState = 1;
                    connect(device);
                }

            }
        }

    }

    /**
     * One queued command: its frame, its send limit and a cancel flag shared by the queue thread
     * and the callbacks.
     */
    private static class CommandEntry {
        String command;
        int repeatCount;
        AtomicBoolean cancelled = new AtomicBoolean(false);
    }

    /**
     * Runs on the executor thread. Each entry goes out every 2.5 s until it has been sent
     * repeatCount times or is cancelled. An entry with 10 repeats and no cancel takes 11 passes,
     * 27.5 s, because one extra pass clears it. When the list is empty, it sends queries 1, 2 and
     * 4 600 ms apart and exits.
     */
    private final class CommandQueue implements Runnable {
        final LinkedList<CommandEntry> queue;
        CommandEntry current;
        /**
         * volatile, so a stop from another thread is seen at the next loop check.
         */
        volatile boolean running = true;
        AtomicInteger remainingRetries = new AtomicInteger();

        CommandQueue(LinkedList<CommandEntry> queue) {
            this.queue = queue;
        }

        private synchronized CommandEntry pollCommand() {
            return queue.poll();
        }

        private void sendCommand(String command) {
            boolean success = HelmetSppManager.this.sendCommand(command, false);
            logger.logError("send  command ===" + command + "; success ==" + success + "; count" + remainingRetries.get());
        }

        void stop() {
            running = false;
        }

        @Override
        public void run() {
            while (queue != null && running) {
                if (current == null) {
                    current = pollCommand();
                    if (current == null) {
                        logger.logError("break==========");
                        //发送不同的查询指令
                        sendHelmetQuery(1);
                        SystemClock.sleep(600L);
                        sendHelmetQuery(2);
                        SystemClock.sleep(600L);
                        sendHelmetQuery(4);
                        break;
                    }
                    remainingRetries.set(current.repeatCount);
                }

                // getAndDecrement tests the count before lowering it: passes with 10 down to 1
                // send, and the eleventh pass sees 0 and moves on. A cancel takes effect on the
                // next pass, at most 2.5 s later.
                if (remainingRetries.getAndDecrement() > 0 && !current.cancelled.get()) {
                    sendCommand(current.command);
                } else {
                    current = null;
                }

                // The sleep follows every pass, including the pass that clears an entry.
                SystemClock.sleep(2500L);
            }
            logger.logError("finish==================");
        }
    }

}
