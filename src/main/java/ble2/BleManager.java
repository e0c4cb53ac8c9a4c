/*
 * A process-wide singleton that hands connect, disconnect, query and command calls to one device
 * manager per integer device type. Type 1 goes to the BLE helmet manager or the SPP helmet link, 2
 * to jetDevice, 3 to sensorDevice, 4 to fitnessDevice, 5 to heartRateDevice, 6 to lightDevice, 7
 * to rockerDevice, 8 to radarDevice and 9 to alarmDevice. init must run first, because
 * connectByType refuses to connect while appContext is null. Helmet settings go to the BLE headset
 * when it is connected and otherwise fall back to the HelmetSppManager singleton. Callback setters
 * only reach a device if they are called before that device connects.
 */
package ble2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import alarm.AlarmDevice;
import app.cadence.CadenceDevice;
import app.ble.codec.CommandStrings;
import app.ble.codec.HexUtils;
import app.util3.Logger2;
import com.elnetro.ble.DeviceTypeEnum;
import app.ble.command2.DeviceCallback;
import app.ble.command2.HelmetBleManager;
import ble.heartrate.BleHeartRateDevice;
import ble.heartrate2.HeartRateListener;
import ble.heartrate2.HeartRateManager;
import helmet.HelmetSppManager;
import jet.JetCallback;
import jet.JetDevice;
import app.ble.scooter.ScooterBleManager;
import app.ble.scooter.ScooterDataListener;
import app.scooter.ScooterBleClient;
import app.scooter.ScooterListener;
import app.rocker.BluetoothConnectView;
import app.rocker.Lts21Manager;
import app.scan.ScanFilterListener;
import app.scan.ScanManager;

public class BleManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleManager instance;
    private ScooterListener radarCallback;
    private Logger2 logger = new Logger2("BleClient");
    private BleListener listener;
    private BluetoothAdapter bluetoothAdapter;
    private RockerBroadcaster jetListener;
    private Context appContext;
    private ScanManager scanner;
    private BleHeartRateDevice heartRateDevice;
    private HeartRateManager sensorDevice;
    private ble.heartrate.HeartRateBroadcaster heartRateListener;
    private HelmetBroadcaster headsetListener;
    private app.cadence.CadenceListener cadenceCallback;
    private HelmetBleManager headset;
    private CadenceDevice fitnessDevice;
    private CadenceListener cadenceListener;
    private DeviceCallback headsetCallback;
    private HeartRateBroadcaster speedListener;
    private HeartRateListener speedCallback;
    private BluetoothConnectView rockerCallback;
    private ScooterBleClient radarDevice;
    private AlarmDevice alarmDevice;
    private JetDevice jetDevice;
    private Lts21Manager rockerDevice;
    private JetCallback jetCallback;
    private ScooterBleManager lightDevice;
    private ScooterDataListener lightCallback;
    /**
     * Used for only one BLE headset connect, because connectHeadset clears it afterwards.
     */
    private String pendingAddress;
    private HelmetSppManager sppManager;
    /**
     * true after a BLE headset connect starts and false after an SPP one; unbindDevice reads it to
     * choose the BLE unbind over the SPP disconnect.
     */
    private boolean connecting;
    /**
     * The last action broadcast by sendActionBroadcast, kept so that the same action is not sent
     * twice in a row.
     */
    private String lastAction;

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check stops two threads that both saw null from creating two instances.
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs only while no adapter is held; if the system has no BluetoothManager, the adapter stays
     * null and connectByType and isAdapterAvailable report failure.
     */
    private void initAdapter(Context context) {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
    }

    /**
     * Only the first call does anything. appContext is assigned before the BLE feature check, so
     * after that check throws, later calls return without checking again.
     */
    public void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Log.e("BleManager", "当前设备不支持蓝牙4.0");
                throw new IllegalStateException("当前设备不支持蓝牙4.0");
            }
            initAdapter(context);
        }
    }

    /**
     * The scanner is only obtained here, so startScan and stopScan return false until this method
     * has been called once.
     */
    public void addScanCallback(ScanFilterListener listener) {
        if (scanner == null) {
            scanner = ScanManager.getInstance();
        }
        scanner.setFilterListener(listener);
    }

    public boolean isHeadsetConnected() {
        // getHeadsetState gives 1 for a connected link and 2 for a connecting one, and it also
        // gives 2 when no headset manager exists yet.
        return 1 == getHeadsetState();
    }

    public boolean isHeadsetConnecting() {
        return 2 == getHeadsetState();
    }

    public boolean isHeadsetActive() {
        return headset != null && headset.isDeviceConnected();
    }

    public boolean isFitnessActive() {
        return fitnessDevice != null && fitnessDevice.isDeviceConnected();
    }

    public boolean isSensorActive() {
        return sensorDevice != null && sensorDevice.isDeviceConnected();
    }

    public boolean isAnyHeadsetActive() {
        // && binds tighter than ||, so this is true for a connected BLE headset or for a connected
        // SPP helmet.
        return headset != null && headset.isDeviceConnected() || HelmetSppManager.getInstance().isConnected();
    }

    public boolean isHeadsetBusy() {
        return headset != null && headset.isBusy();
    }

    public boolean isAdapterAvailable() {
        return bluetoothAdapter != null;
    }

    public boolean isJetActive() {
        return jetDevice != null && jetDevice.isDeviceConnected();
    }

    public boolean isRockerActive() {
        return rockerDevice != null ? rockerDevice.isDeviceConnected() : false;
    }

    /**
     * A plain membership test over the listed types; null and every other value give false.
     */
    public boolean isSpecialType(DeviceTypeEnum typeEnum) {
        return typeEnum == DeviceTypeEnum.EVO21_V2 ||
                typeEnum == DeviceTypeEnum.EVO21 ||
                typeEnum == DeviceTypeEnum.BH51T_NEO ||
                typeEnum == DeviceTypeEnum.SH50L ||
                typeEnum == DeviceTypeEnum.L10 ||
                typeEnum == DeviceTypeEnum.L23 ||
                typeEnum == DeviceTypeEnum.MH15L ||
                typeEnum == DeviceTypeEnum.SH50SE;
    }

    /**
     * null gives false, so connectDevice, which passes a null type, never takes the dual-mode path
     * in connectHeadset.
     */
    public boolean isDualModeType(DeviceTypeEnum typeEnum) {
        return typeEnum == DeviceTypeEnum.BH51M_NEO ||
                typeEnum == DeviceTypeEnum.BH60_NEO ||
                typeEnum == DeviceTypeEnum.BH60A ||
                typeEnum == DeviceTypeEnum.BH60_X ||
                typeEnum == DeviceTypeEnum.BH51M ||
                typeEnum == DeviceTypeEnum.EVO21 ||
                typeEnum == DeviceTypeEnum.BH51M_NSO ||
                typeEnum == DeviceTypeEnum.MC1 ||
                typeEnum == DeviceTypeEnum.S1H ||
                typeEnum == DeviceTypeEnum.SH50SE ||
                typeEnum == DeviceTypeEnum.MC1_PRO ||
                typeEnum == DeviceTypeEnum.DH01LH ||
                typeEnum == DeviceTypeEnum.BH51T_NEO ||
                typeEnum == DeviceTypeEnum.L10 ||
                typeEnum == DeviceTypeEnum.L23 ||
                typeEnum == DeviceTypeEnum.EVO21_V2 ||
                typeEnum == DeviceTypeEnum.MH15L;
    }

    public boolean isLightActive() {
        return lightDevice != null && lightDevice.isDeviceConnected();
    }

    public boolean isHelmetConnected() {
        return HelmetSppManager.getInstance().isConnected();
    }

    /**
     * BLE only, with no SPP fallback, and sent whenever the manager exists, even if it is not
     * connected.
     */
    public void sendResetCommand() {
        if (headset != null) {
            headset.sendRawCommand("55AAC7000102");
        }
    }

    /**
     * type picks whose battery or info is read. Types 1, 2 and 4 fall back to an SPP helmet query
     * with the same number when their BLE device is not connected, types 3, 5 and 7 have no
     * fallback, and any other value is ignored.
     */
    public void sendKeyCommand(int type) {
        switch (type) {
            case 1:
                if (headset != null && headset.isDeviceConnected()) {
                    headset.requestDeviceInfo();
                } else if (HelmetSppManager.getInstance().isConnected()) {
                    HelmetSppManager.getInstance().sendHelmetQuery(type);
                }
                break;
            case 2:
                if (jetDevice != null && jetDevice.isDeviceConnected()) {
                    jetDevice.readOrEnableBatteryLevel();
                } else if (HelmetSppManager.getInstance().isConnected()) {
                    HelmetSppManager.getInstance().sendHelmetQuery(type);
                }
                break;
            case 3:
                if (sensorDevice != null && sensorDevice.isDeviceConnected()) {
                    sensorDevice.readOrEnableBatteryLevel();
                }
                break;
            case 4:
                if (fitnessDevice != null && fitnessDevice.isDeviceConnected()) {
                    fitnessDevice.readOrEnableBatteryLevel();
                } else if (HelmetSppManager.getInstance().isConnected()) {
                    HelmetSppManager.getInstance().sendHelmetQuery(type);
                }
                break;
            case 5:
                if (heartRateDevice != null && heartRateDevice.isDeviceConnected()) {
                    heartRateDevice.readOrEnableBatteryLevel();
                }
                break;
            case 7:
                if (rockerDevice != null && rockerDevice.isDeviceConnected()) {
                    rockerDevice.readDeviceAndJetBattery();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A query sent only over a connected BLE headset; there is no SPP branch.
     */
    public void readDeviceAutoBootState() {
        boolean isConnected = isHeadsetActive();
        if (isConnected) {
            logger.logDebug("readDeviceAutoBootState");
            String sendCommand = CommandStrings.buildCommand35Query(false);
            headset.sendRawCommand(sendCommand);
        }
    }

    /**
     * Unlike the type-7 case of sendKeyCommand, this does not check that the rocker is connected.
     */
    public void readRockerBatteries() {
        if (rockerDevice != null) {

            rockerDevice.readDeviceAndJetBattery();
        }
    }

    /**
     * synchronized so that two resets cannot interleave; the SPP user-disconnecting flag is set
     * before any link is torn down.
     */
    public synchronized void resetAll() {
        HelmetSppManager.getInstance().setUserDisconnecting(true);
        disconnectAll();
    }

    /**
     * When the SPP helmet is connected, the pairing command goes out over SPP before that link
     * drops, and the BLE headset's GATT is left alone. Every other non-null manager's GATT is then
     * closed, except those of the radar and the alarm.
     */
    private void disconnectAll() {
        if (HelmetSppManager.getInstance().isConnected()) {
            startPairing();
            HelmetSppManager.getInstance().disconnectDevice(false);
        } else if (headset != null) {
            headset.closeGatt();
        }
        if (fitnessDevice != null) {

            fitnessDevice.closeGatt();
        }
        if (sensorDevice != null) {

            sensorDevice.closeGatt();
        }
        if (jetDevice != null) {

            jetDevice.closeGatt();
        }
        if (heartRateDevice != null) {

            heartRateDevice.closeGatt();
        }
        if (lightDevice != null) {

            lightDevice.closeGatt();
        }
        if (rockerDevice != null) {

            rockerDevice.closeGatt();
        }
    }

    /**
     * After this call, sendActionBroadcast sends the next action even if it matches the one sent
     * before.
     */
    public void clearLastAction() {
        lastAction = null;
    }

    /**
     * BLE only; the forceCheck flag goes straight into the command builder.
     */
    public void setAutoBootState(boolean forceCheck) {
        boolean isConnected = isHeadsetActive();
        if (isConnected) {
            String sendCommand = CommandStrings.buildCommand35(forceCheck);
            headset.sendRawCommand(sendCommand);
        }
    }

    /**
     * A shared rename goes over SPP unless the BLE headset is connected. Otherwise the type
     * chooses the target: 1 helmet name, 2 jet text, 4 fitness hex command, 5 heart-rate name;
     * other types do nothing.
     */
    public void sendData(boolean isShared, String content, int deviceType) {
        if (isShared) {
            if (!isHeadsetActive()) {
                HelmetSppManager.getInstance().changeDeviceName(content, deviceType);
            } else if (headset != null) {
                headset.changeDeviceName(content, deviceType);
            }
            return;
        }

        switch (deviceType) {
            case 1:
                if (headset != null) {
                    headset.changeHelmetName(content);
                }
                break;
            case 2:
                if (jetDevice != null) {

                    jetDevice.sendText(content);
                }
                break;
            case 4:
                if (fitnessDevice != null) {

                    fitnessDevice.sendHexCommand(content);
                }
                break;
            case 5:
                if (heartRateDevice != null) {

                    heartRateDevice.writeDeviceName(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deduplicates actions: CALL_DOWN, CALL_DOWN, CALL_UP sends two broadcasts. lastAction only
     * changes when a broadcast is actually sent.
     */
    public void sendActionBroadcast(Context context, String action) {
        if (lastAction == null || !lastAction.equals(action)) {
            HexUtils.log(context, "闪控事件 action=" + action);
            lastAction = action;
            Intent intent = new Intent(action);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sent only to a connected BLE headset; the whole array is passed on at once.
     */
    public void sendRawCommands(String[] commandArray) {
        if (headset != null && headset.isDeviceConnected()) {
            headset.sendCommands(commandArray);
        }
    }

    /**
     * true only means the command was handed to the SPP link because the BLE headset was not
     * connected, not that pairing started.
     */
    public boolean startPairing() {
        if (!isHeadsetActive()) {
            String command = CommandStrings.buildCommandFF00();
            HelmetSppManager.getInstance().sendCommand(command, true);
            return true;
        }
        return false;
    }

    /**
     * Same shape as the other helmet settings: the builder gets false on the BLE branch and true
     * on the SPP branch, and nothing is sent when neither link is up.
     */
    public void setVoiceEnabled() {
        if (isHeadsetActive()) {
            if (headset != null) {
                String command = CommandStrings.buildCommand2A01(false);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {

            String command = CommandStrings.buildCommand2A01(true);
            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * Sent whenever the manager exists, without checking that it is connected.
     */
    public void sendTextCommand(String content) {
        if (headset != null) {

            headset.sendCommand(content);
        }
    }

    /**
     * BLE only, with no SPP fallback.
     */
    public void resetDevice() {
        if (headset != null) {
            String command = CommandStrings.buildCommand2A01Plain();

            headset.sendRawCommand(command);
        }
    }

    public void sendRockerText(String command) {
        if (rockerDevice != null) {

            rockerDevice.writeCommand(command);
        }
    }

    /**
     * The builder gets false for the BLE headset and true for the SPP helmet.
     */
    public void setDisplayMode() {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildCommand2B01(false);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildCommand2B01(true);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * With the BLE headset connected, the content goes out as a jet pairing command and the result
     * is true. Otherwise the result is whatever the SPP config send returns, and type is only used
     * on that path.
     */
    public boolean sendTextWithType(String commandContent, int type) {
        if (isHeadsetActive()) {
            if (headset != null) {

                headset.sendJetPairingCommand(commandContent);
                return true;
            }
            return false;
        }
        return HelmetSppManager.getInstance().sendConfigCommand(commandContent, type);
    }

    /**
     * Same BLE-first, SPP-fallback pattern, with the transport flag passed to the builder.
     */
    public void setNightMode() {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildCommand2C(false);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildCommand2C(true);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * Does nothing until connectRadar has fetched the radar client.
     */
    public void sendRadarCommand(String commandContent) {
        if (radarDevice != null) {

            radarDevice.sendCommand(commandContent);
        }
    }

    /**
     * Same BLE-first pattern, with the query builder flagged false for BLE and true for SPP.
     */
    public void setWarningMode() {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildCommand15Query(false);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildCommand15Query(true);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * Does nothing until connectLight has fetched the light manager.
     */
    public void sendLightCommand(String content) {
        if (lightDevice != null) {

            lightDevice.sendCommand(content);
        }
    }

    /**
     * Same BLE-first pattern for the command-31 query.
     */
    public void setGuideMode() {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildCommand31Query(false);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildCommand31Query(true);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * BLE only; value goes to the builder unchanged, with no range check here.
     */
    public void setBrightness(int value) {
        if (isHeadsetActive()) {

            String command = CommandStrings.buildCommand31WithValue(value);
            headset.sendRawCommand(command);
        }
    }

    /**
     * The isSpp argument ends up as usePrimaryOnly, with requiresPairing false and a null type.
     * For a headset this means connectHeadset goes over SPP exactly when isSpp is true.
     */
    public boolean connectDevice(String address, int deviceType, boolean isSpp, boolean isAuto) {

        logger.logDebug("connect ===" + address + "; type ==" + deviceType + "; isSpp ==" + isSpp +
                "; ==" + (bluetoothAdapter != null));
        // isAuto reaches headset.connectDevice as hasFallback, and the single address becomes both
        // the primary and the secondary address.
        return connectDeviceWithType(address, deviceType, false, isSpp, isAuto);
    }

    /**
     * The BLE init commands take whether the headset link state is 2, while the SPP branch always
     * passes false.
     */
    public void setDeviceMode(boolean sharedMode) {
        if (isHeadsetActive()) {
            headset.writeCommands(CommandStrings.buildInitCommands(isHeadsetConnecting(), sharedMode));
        } else if (isHelmetConnected()) {
            HelmetSppManager.getInstance().sendCommands(CommandStrings.buildInitCommands(false, sharedMode), true);
        }
    }

    public boolean connectDeviceWithType(String address, int deviceType, boolean isPaired,
                                         boolean isSpp, boolean isAuto) {
        // Passes the same address as primary and secondary, with a null type, so isDualModeType is
        // false for the headset.
        return connectByType(address, address, deviceType, isPaired, isSpp, isAuto, null);
    }

    /**
     * Undoes a pending CALL_DOWN by broadcasting CALL_UP; sendActionBroadcast then records
     * CALL_UP, so a second call sends nothing.
     */
    public void restoreCallUp(Context context) {
        if (context != null) {
            if ("com.livallsports.ble.rocker.EVENT_BLE_CALL_DOWN".equals(lastAction)) {
                sendActionBroadcast(context, "com.livallsports.ble.rocker.EVENT_BLE_CALL_UP");
            }
        }
    }

    /**
     * Preconditions, checked in order: init has run, BLUETOOTH_CONNECT is granted on Android 12
     * and later, an adapter exists, and primaryAddress has a valid format. true only means a
     * manager for types 1 to 9 was asked to connect; a type such as 10 gives false.
     */
    public boolean connectByType(String primaryAddress, String secondaryAddress, int deviceType,
                                 boolean requiresPairing, boolean usePrimaryOnly, boolean hasFallback,
                                 DeviceTypeEnum typeEnum) {
        if (appContext == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        if (bluetoothAdapter == null || primaryAddress == null || !BluetoothAdapter.checkBluetoothAddress(primaryAddress)) {
            return false;
        }

        // This device object serves every type except 1, and connectHeadset looks the same address
        // up again itself.
        BluetoothDevice bleDevice = bluetoothAdapter.getRemoteDevice(primaryAddress);

        switch (deviceType) {
            case 1:
                connectHeadset(primaryAddress, secondaryAddress, deviceType, requiresPairing, usePrimaryOnly,
                        hasFallback, typeEnum);
                break;
            case 2:
                connectJet(deviceType, bleDevice);
                break;
            case 3:
                connectSensor(deviceType, bleDevice);
                break;
            case 4:
                connectFitness(deviceType, bleDevice);
                break;
            case 5:
                connectHeartRate(deviceType, bleDevice);
                break;
            case 6:
                connectLight(deviceType, bleDevice);
                break;
            case 7:
                // Only the rocker gets secondaryAddress, which it keeps as its SPP address.
                connectRocker(deviceType, bleDevice, secondaryAddress);
                break;
            case 8:
                connectRadar(bleDevice);
                break;
            case 9:
                connectAlarm(bleDevice);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The manager is fetched again on every connect, but the listener is built once, with a null
     * callback, and reused afterwards.
     */
    private void connectHeartRate(int deviceType, BluetoothDevice bleDevice) {
        heartRateDevice = BleHeartRateDevice.getInstance(appContext);
        if (heartRateListener == null) {
            heartRateListener = new ble.heartrate.HeartRateBroadcaster(null, appContext, deviceType);
        }
        heartRateDevice.setGattCallbacks(heartRateListener);
        heartRateDevice.connect(bleDevice);
    }

    /**
     * The listener is built once around the cadenceCallback value held at that moment and reused
     * for later connects.
     */
    private void connectFitness(int type, BluetoothDevice bleDevice) {

        fitnessDevice = CadenceDevice.getInstance(appContext);
        if (cadenceListener == null) {
            cadenceListener = new CadenceListener(cadenceCallback, appContext, type);
        }
        fitnessDevice.setGattCallbacks(cadenceListener);
        fitnessDevice.connect(bleDevice);
    }

    /**
     * The listener is built once with the speedCallback value of that moment.
     */
    private void connectSensor(int deviceType, BluetoothDevice bleDevice) {

        sensorDevice = HeartRateManager.getInstance(appContext);
        if (speedListener == null) {
            speedListener = new HeartRateBroadcaster(speedCallback, appContext, deviceType);
        }
        sensorDevice.setGattCallbacks(speedListener);
        sensorDevice.connect(bleDevice);
    }

    /**
     * SPP is used only for a type that is not dual-mode, a connect that is not private, and
     * usePrimaryOnly. With a null type, requiresPairing false and usePrimaryOnly true, the call
     * goes to SPP; for EVO21 it goes to BLE. The BLE path suppresses callbacks for private
     * connects, and prefers a valid pendingAddress over secondaryAddress.
     */
    private void connectHeadset(String primaryAddress, String secondaryAddress, int type, boolean isPrivate,
                                boolean usePrimaryOnly, boolean hasFallback, DeviceTypeEnum typeEnum) {
        boolean isDualMode = isDualModeType(typeEnum);
        boolean forceSpp = !isDualMode && !isPrivate && usePrimaryOnly;

        if (forceSpp) {

            sppManager = HelmetSppManager.getInstance();
            sppManager.attachContext(appContext);
            // Exceptions from the SPP connect are printed and swallowed, so connectByType still
            // returns true.
            try {

                connecting = false;
                sppManager.connectByAddress(secondaryAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (headset == null) {

                headset = HelmetBleManager.getInstance(appContext);
            }

            // The helmet listener keeps the headsetCallback it was built with, so
            // setHeadsetCallback only matters before the first BLE headset connect.
            if (headsetListener == null) {

                headsetListener = new HelmetBroadcaster(headsetCallback, appContext, type);
            }

            headset.setGattCallbacks(headsetListener);
            headset.setCallbacksSuppressed(isPrivate);

            if (BluetoothAdapter.checkBluetoothAddress(pendingAddress) && !isPrivate) {

                headset.setDeviceAddress(pendingAddress);
            } else if (!TextUtils.isEmpty(secondaryAddress)) {
                headset.setDeviceAddress(secondaryAddress);
            }

            connecting = true;
            // Cleared here so that a stale pendingAddress cannot redirect a later connect.
            pendingAddress = null;
            BluetoothDevice bleDevice = bluetoothAdapter.getRemoteDevice(primaryAddress);
            headset.connectDevice(bleDevice, hasFallback, typeEnum);
        }
    }

    /**
     * The jet manager and its listener are each created once and reused by later connects.
     */
    private void connectJet(int deviceType,BluetoothDevice bleDevice) {
        if (jetDevice == null) {

            jetDevice = JetDevice.getInstance(appContext);

        }
        logger.logDebug("connect =  mJetManager="+jetDevice);
        if (jetListener == null) {

            jetListener = new RockerBroadcaster(jetCallback, appContext, deviceType);
        }
        jetDevice.setGattCallbacks(jetListener);
        jetDevice.connect(bleDevice);
    }

    /**
     * The manager and its callbacks are created only on the first rocker connect, so a later
     * setRockerCallback does not reach it; the SPP address is refreshed on every connect.
     */
    private void connectRocker(int deviceType, BluetoothDevice bleDevice, String secondaryAddress) {
        if (rockerDevice == null) {

            rockerDevice = new Lts21Manager(appContext);
            rockerDevice.setGattCallbacks(new DeviceInfoBroadcaster(rockerCallback, appContext, deviceType));
        }
        rockerDevice.setSppAddress(secondaryAddress);
        rockerDevice.connect(bleDevice);
    }

    /**
     * The listener is attached only when it is non-null; otherwise the alarm manager keeps
     * whatever callbacks it already had.
     */
    private void connectAlarm(BluetoothDevice bleDevice) {

        alarmDevice = AlarmDevice.getInstance(appContext);
        if (listener != null) {

            alarmDevice.setGattCallbacks(listener);
        }
        alarmDevice.connect(bleDevice);
    }

    /**
     * radarCallback is applied on each connect when it is set, so setRadarCallback must come
     * before connect to take effect.
     */
    private void connectRadar(BluetoothDevice bleDevice) {
        radarDevice = ScooterBleClient.getInstance(appContext);
        if (radarCallback != null) {

            radarDevice.setGattCallbacks(radarCallback);
        }
        radarDevice.connect(bleDevice);
    }

    /**
     * Like the radar, lightCallback is re-applied on every connect when it is non-null.
     */
    private void connectLight(int deviceType, BluetoothDevice bleDevice) {
        lightDevice = ScooterBleManager.getInstance(appContext);
        if (lightCallback != null) {

            lightDevice.setGattCallbacks(lightCallback);
        }
        lightDevice.connect(bleDevice);
    }

    public void setHeadsetCallback(DeviceCallback headsetCallback) {
        this.headsetCallback = headsetCallback;
    }

    public void setRockerCallback(BluetoothConnectView rockerCallback) {
        this.rockerCallback = rockerCallback;
    }

    public void setRadarCallback(ScooterListener radarCallback) {
        this.radarCallback = radarCallback;
    }

    /**
     * Used by the next BLE headset connect only if it passes the address format check and the
     * connect is not private.
     */
    public void setPendingAddress(String pendingAddress) {
        this.pendingAddress = pendingAddress;
    }

    public void setLightCallback(ScooterDataListener lightCallback) {
        this.lightCallback = lightCallback;
    }

    /**
     * action 1 or 2 returns true whenever the BLE headset is connected, even if the link state is
     * neither 1 nor 2 and nothing is sent. Without it, the SPP jet command is used when both the
     * jet and the SPP helmet are up. Action 3 with a connected headset gives false.
     */
    public boolean sendMediaControl(int action) {
        if (headset != null && headset.isDeviceConnected()) {
            switch (action) {
                case 1:
                    if (headset.getLinkState() == 1) {
                        headset.sendCommands(new String[]{"55AA130B0100033F00C801F005FF3F0002"});
                    } else if (headset.getLinkState() == 2) {
                        headset.sendCommands(new String[]{"55AA100201040A02"});
                        return true;
                    }
                    return true;
                case 2:
                    if (headset.getLinkState() == 1) {
                        headset.sendCommands(new String[]{"55AA130B0101033F00C801F005FF3F0002"});
                    } else if (headset.getLinkState() == 2) {
                        headset.sendCommands(new String[]{"55AA100201050A02"});
                        return true;
                    }
                    return true;
                default:
                    return false;
            }
        } else if (isJetActive() && isHelmetConnected()) {
            return HelmetSppManager.getInstance().sendJetCommand(action);
        } else {
            return false;
        }
    }

    /**
     * false until addScanCallback has obtained the scanner; the adapter is passed as held,
     * possibly null.
     */
    public synchronized boolean startScan() {
        if (scanner == null) {

            return false;
        }
        return scanner.startScan(bluetoothAdapter);
    }

    public synchronized boolean stopScan() {
        if (scanner == null) {

            return false;
        }
        return scanner.stopScan();
    }

    public void stopHeadsetRetryTask() {
        if (headset != null) {
            headset.stopRetryTask();
        }
    }

    /**
     * The builder gets false for the BLE headset and true for the SPP helmet, along with the lock
     * state.
     */
    public void setLocked(boolean locked) {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildSwitchCommandA(false, locked);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildSwitchCommandA(true, locked);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * With isTempDevice false and a null type, a type-1 unbind takes the BLE path only when the
     * headset is connected or the connecting flag is set.
     */
    public void unbindDeviceType(int deviceType) {
        unbindDevice(deviceType, false, null);
    }

    /**
     * Same BLE-first pattern, with the auto flag passed to the builder.
     */
    public void setLightAuto(boolean autoMode) {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildSwitchCommandB(false, autoMode);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildSwitchCommandB(true, autoMode);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * Only types 1 to 6 are answered; 7, 8, 9, other values and managers that do not exist yet all
     * give null.
     */
    public String getDeviceAddress(int deviceType) {
        switch (deviceType) {
            case 1:
                if (headset != null) {
                    return headset.getDeviceAddress();
                }
                break;
            case 2:
                if (jetDevice != null) {
                    return jetDevice.getDeviceAddress();
                }
                break;
            case 3:
                if (sensorDevice != null) {
                    return sensorDevice.getDeviceAddress();
                }
                break;
            case 4:
                if (fitnessDevice != null) {
                    return fitnessDevice.getDeviceAddress();
                }
                break;
            case 5:
                if (heartRateDevice != null) {
                    return heartRateDevice.getDeviceAddress();
                }
                break;
            case 6:
                if (lightDevice != null) {
                    return lightDevice.getDeviceAddress();
                }
                break;
            default:

                break;
        }
        return null;
    }

    /**
     * enable picks the Alt builder. Only the SPP branch wraps the command with a length prefix
     * before sending.
     */
    public void setEcoMode(boolean enable) {
        if (isHeadsetActive()) {
            if (headset != null) {

                if (enable) {
                    String command = CommandStrings.buildCommand1504Alt();

                    headset.sendRawCommand(command);
                } else {
                    String command = CommandStrings.buildCommand1504();

                    headset.sendRawCommand(command);
                }
            }
        } else if (isHelmetConnected()) {
            if (enable) {
                String command = CommandStrings.buildCommand1504Alt();
                String prefixedCommand = HexUtils.buildLengthPrefixed(command);
                HelmetSppManager.getInstance().sendCommand(prefixedCommand, true);
            } else {
                String command = CommandStrings.buildCommand1504();
                String prefixedCommand = HexUtils.buildLengthPrefixed(command);
                HelmetSppManager.getInstance().sendCommand(prefixedCommand, true);
            }
        }
    }

    /**
     * Membership test over four types; null gives false.
     */
    public boolean isWideType(DeviceTypeEnum deviceTypeEnum) {
        return deviceTypeEnum == DeviceTypeEnum.L23 || deviceTypeEnum == DeviceTypeEnum.BR_80 || deviceTypeEnum == DeviceTypeEnum.EVO21_V2 || deviceTypeEnum == DeviceTypeEnum.BH60_NEO;
    }

    /**
     * BLE only, sent whenever the manager exists, even when it is not connected.
     */
    public void setBuzzer(boolean buzzOnOff) {

        if (headset != null) {
            String command = CommandStrings.buildCommand0B03(buzzOnOff);
            headset.sendRawCommand(command);
        }
    }

    /**
     * null until the first BLE headset connect has created the manager.
     */
    public HelmetBleManager getHeadset() {
        return headset;
    }

    /**
     * Same BLE-first pattern; the transport flag and enable go to the builder.
     */
    public void setIndicator(boolean enable) {
        if (isHeadsetActive()) {
            if (headset != null) {

                String command = CommandStrings.buildCommand31(false, enable);

                headset.sendRawCommand(command);
            }
        } else if (isHelmetConnected()) {
            String command = CommandStrings.buildCommand31(true, enable);

            HelmetSppManager.getInstance().sendCommand(command, true);
        }
    }

    /**
     * With no manager this reports 2, the value isHeadsetConnecting treats as connecting.
     */
    public int getHeadsetState() {
        if (headset == null) {
            return 2;
        }
        return headset.getLinkState();
    }

    /**
     * Type 1 unbinds over BLE when the manager exists and is connected, is marked connecting, or
     * is a dual-mode type; otherwise the SPP link is disconnected with true, where disconnectAll
     * passes false. Other types just disconnect their own manager if it exists.
     */
    public void unbindDevice(int deviceType, boolean isTempDevice, DeviceTypeEnum deviceTypeEnum) {
        HexUtils.log(appContext,"unbindDevice type="+deviceType+": unbindHeadset="+isTempDevice+": typeEnum="+deviceTypeEnum);
        switch (deviceType) {
            case 1:
                if (headset != null && (headset.isDeviceConnected() || connecting || isDualModeType(deviceTypeEnum))) {

                    headset.unbind(isTempDevice);
                } else {
                    HelmetSppManager.getInstance().disconnectDevice(true);
                }
                break;
            case 2:
                if (jetDevice != null) {

                    jetDevice.disconnect();
                }
                break;
            case 3:
                if (sensorDevice != null) {

                    sensorDevice.disconnect();
                }
                break;
            case 4:
                if (fitnessDevice != null) {

                    fitnessDevice.disconnect();
                }
                break;
            case 5:
                if(heartRateDevice!=null){
                    heartRateDevice.disconnect();
                }
                break;
            case 6:
                if (lightDevice != null) {

                    lightDevice.disconnect();
                }
                break;
            case 7:
                if (rockerDevice != null) {

                    rockerDevice.disconnect();
                }
                break;
            case 8:
                if (radarDevice != null) {

                    radarDevice.disconnect();
                }
                break;
            case 9:
                if (alarmDevice != null) {

                    alarmDevice.disconnect();
                }
                break;
            default:

                break;
        }
    }

    /**
     * Passes the SPP helmet link's state through unchanged.
     */
    public int getConfigState() {
        return HelmetSppManager.getInstance().getConnectState();
    }

    /**
     * A raw helmet command in hex: to the BLE headset when it is active, else length-prefixed to
     * the SPP helmet, as the settings methods above do.
     */
    public void sendCommand(String command) {
        if (isHeadsetActive()) {
            headset.sendRawCommand(command);
        } else if (isHelmetConnected()) {
            HelmetSppManager.getInstance().sendCommand(HexUtils.buildLengthPrefixed(command), true);
        }
    }

    /** The helmet's auto-shutdown time in minutes (command 2B, whose reply onAutoShutdownState reads). */
    public void setAutoShutdownMinutes(int minutes) {
        // The minutes go in as one byte in two hex digits: 30 becomes 1E, giving 55AA2B02011E02.
        // Values are masked to the low byte, so 300 becomes 2C and -1 becomes FF.
        sendCommand("55AA2B0201" + String.format("%02X", minutes & 0xFF) + "02");
    }

    /** Drops the link of one device type, as unbindDeviceType does. */
    public void disconnect(int deviceType) {
        unbindDeviceType(deviceType);
    }

    /** True when any of the BLE devices this manager holds is connected. */
    public boolean isAnyConnected() {
        // The radar and the alarm are not checked, and neither is the SPP helmet link.
        return isHeadsetActive() || isJetActive() || isSensorActive() || isFitnessActive()
                || isLightActive() || isRockerActive()
                || (heartRateDevice != null && heartRateDevice.isDeviceConnected());
    }

    /** True when any device is connected, over BLE or over the SPP helmet link. */
    public boolean isConnected() {
        return isAnyConnected() || isHelmetConnected();
    }

    /** The SPP helmet link's state, for the connection reports. */
    public int getSppStatus() {
        return getConfigState();
    }

    /** Switches the helmet's light adaptation (command 31), as setIndicator does. */
    public void setLightAdaptation(boolean on) {
        setIndicator(on);
    }

    /**
     * True when a cadence reading reaches the alarm value the user chose (a number as text, "1000"
     * meaning off is filtered out by the caller). onAlarm, when given, runs then too.
     */
    public boolean checkCadenceAlarm(int cadence, String alarmValue, Runnable onAlarm) {
        return checkAlarm(cadence, alarmValue, onAlarm);
    }

    /** The same check for a heart-rate reading. */
    public boolean checkHeartRateAlarm(int heartRate, String alarmValue, Runnable onAlarm) {
        return checkAlarm(heartRate, alarmValue, onAlarm);
    }

    /**
     * An empty alarm text, a non-numeric one or a reading of zero or less gives false. Otherwise
     * the text is trimmed and parsed, and the check is inclusive: a reading of 120 against " 120 "
     * is true and runs onAlarm.
     */
    private static boolean checkAlarm(int value, String alarmValue, Runnable onAlarm) {
        if (TextUtils.isEmpty(alarmValue) || value <= 0) {
            return false;
        }
        int limit;
        try {
            limit = Integer.parseInt(alarmValue.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        boolean alarm = value >= limit;
        if (alarm && onAlarm != null) {
            onAlarm.run();
        }
        return alarm;
    }
}
