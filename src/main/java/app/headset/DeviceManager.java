package app.headset;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.elnoto.R;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.scooter.ScManager;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;

import java.util.ArrayList;
import java.util.List;

import app.badge.AnalyticsEvents;
import app.db.RidingDatabaseManager;
import ble2.BleManager;
import helmet.HelmetSppManager;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices the user has: one model per role (helmet, LTS headset, remote, cadence, heart rate,
 * AMSU vest), the device last connected, and the listeners told about their state. Connection and
 * battery broadcasts of the BLE stack update the models while the device receiver is registered.
 */
public class DeviceManager {

    /** Device types as the BLE stack numbers them. */
    public static final int TYPE_HELMET = 1;
    public static final int TYPE_ROCK = 2;
    public static final int TYPE_HEART_RATE = 3;
    public static final int TYPE_CADENCE = 4;
    public static final int TYPE_LTS = 7;

    static final String ACTION_CONN_STATE = "com.livallsports.ble.conn.EVENT_BLE_CONN_STATE_EVENT";
    static final String ACTION_BATTERY = "com.livallsports.ble.battery.EVENT_BLE_BATTERY_INFO";
    /** The remote's key broadcasts (ble2.RockerBroadcaster, Lts21Manager): PREFIX + key + "_DOWN" or "_UP". */
    static final String ROCKER_KEY_PREFIX = "com.livallsports.ble.rocker.EVENT_BLE_";
    private static final String[] ROCKER_KEYS = {"LEFT", "UP", "DOWN", "HOME", "RIGHT", "CALL", "CAMERA"};
    /** A helmet's fall and its cancel (ble2.HelmetBroadcaster, HelmetSppManager): listeners' onStopped and onFinished. */
    static final String ACTION_FALL = "com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN";
    static final String ACTION_FALL_CANCEL = ACTION_FALL + "_CANCEL";
    static final String EXTRA_TYPE = "com.livallsports.ble.conn.DEVICE_TYPE_KEY";
    static final String EXTRA_CONNECTED = "com.livallsports.ble.conn.DEVICE_CONNECT_STATE_KEY";
    static final String EXTRA_BATTERY = "com.livallsports_DEVICE_BATTERY_VALUE_KEY";

    private static volatile DeviceManager instance;

    private volatile DeviceModel helmetDevice;
    private volatile DeviceModel ltsDevice;
    private volatile DeviceModel rockDevice;
    private volatile DeviceModel cadenceDevice;
    private volatile DeviceModel heartRateDevice;
    private volatile DeviceModel amsuDevice;
    private volatile DeviceModel currentDevice;

    private final List<DeviceCallback> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver deviceReceiver;
    private boolean pendingLightCheck;
    private boolean autoConnect = true;
    private boolean voiceAssistant = true;

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    // ---- the device models ----

    public DeviceModel getHelmetDevice() {
        return helmetDevice;
    }

    public DeviceModel getHelmetModel() {
        return helmetDevice;
    }

    public DeviceModel getLtsDevice() {
        return ltsDevice;
    }

    public DeviceModel getRockDevice() {
        return rockDevice;
    }

    public DeviceModel getCadenceDevice() {
        return cadenceDevice;
    }

    public DeviceModel getHeartRateModel() {
        return heartRateDevice;
    }

    public DeviceModel getAmsuDevice() {
        return amsuDevice;
    }

    /** The device connected last, or else the helmet. */
    public DeviceModel getCurrentDevice() {
        DeviceModel model = currentDevice;
        return model != null ? model : helmetDevice;
    }

    /** Keeps the model in the role its type gives it. */
    public void setCacheDevice(DeviceModel model) {
        if (model == null) {
            return;
        }
        if (model.typeEnum == DeviceTypeEnum.AMSU) {
            amsuDevice = model;
            return;
        }
        switch (model.deviceType) {
            case TYPE_HELMET:
                helmetDevice = model;
                break;
            case TYPE_ROCK:
                rockDevice = model;
                break;
            case TYPE_HEART_RATE:
                heartRateDevice = model;
                break;
            case TYPE_CADENCE:
                cadenceDevice = model;
                break;
            case TYPE_LTS:
                ltsDevice = model;
                break;
            default:
                break;
        }
    }

    /** A newly bound device: kept in its role and marked bound. */
    public void saveConnectedDevice(DeviceModel model) {
        if (model != null) {
            model.isBound = true;
            setCacheDevice(model);
        }
    }

    /** A device that replaces the one in its role. */
    public void updateDevice(DeviceModel model) {
        saveConnectedDevice(model);
    }

    /** The device a connection was just made to. */
    public void setConnectedDevice(DeviceModel model) {
        if (model != null) {
            model.isConn = true;
            setCacheDevice(model);
            currentDevice = model;
        }
    }

    /** Forgets the model of the given type (a device type number). */
    public void clearCache(int deviceType) {
        switch (deviceType) {
            case TYPE_HELMET:
                helmetDevice = null;
                break;
            case TYPE_ROCK:
                rockDevice = null;
                break;
            case TYPE_HEART_RATE:
                heartRateDevice = null;
                break;
            case TYPE_CADENCE:
                cadenceDevice = null;
                break;
            case TYPE_LTS:
                ltsDevice = null;
                break;
            default:
                break;
        }
        DeviceModel current = currentDevice;
        if (current != null && current.deviceType == deviceType) {
            currentDevice = null;
        }
    }

    /**
     * Reconnects the stored helmet: over its classic (SPP) address when it has one, else over BLE.
     * Nothing happens without a stored helmet or with auto connection off.
     */
    public void autoConnectHelmet() {
        DeviceModel helmet = helmetDevice;
        if (helmet == null || !autoConnect) {
            return;
        }
        if (BluetoothAdapter.checkBluetoothAddress(helmet.sppMacAddress)) {
            HelmetSppManager.getInstance().attachContext(ElnetroApp.appContext);
            HelmetSppManager.getInstance().connectByAddress(helmet.sppMacAddress);
        } else if (BluetoothAdapter.checkBluetoothAddress(helmet.macAddress)) {
            BleManager.getInstance().connectByType(helmet.macAddress, helmet.sppMacAddress, TYPE_HELMET,
                    false, false, true, helmet.typeEnum);
        }
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void setPendingLightCheck(boolean pending) {
        pendingLightCheck = pending;
    }

    public boolean isPendingLightCheck() {
        return pendingLightCheck;
    }

    /** Whether the helmet page offers the voice assistant; back to true when the page closes. */
    public void setVoiceAssistant(boolean voiceAssistant) {
        this.voiceAssistant = voiceAssistant;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    // ---- listeners ----

    public void addDeviceCallback(DeviceCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeDeviceCallback(DeviceCallback callback) {
        listeners.remove(callback);
    }

    public void registerStatusListener(DeviceCallback callback) {
        addDeviceCallback(callback);
    }

    public void unregisterStatusListener(DeviceCallback callback) {
        removeDeviceCallback(callback);
    }

    public void notifyDeviceType(DeviceTypeEnum typeEnum) {
        for (DeviceCallback l : listeners) {
            l.onDeviceTypeChanged(typeEnum);
        }
    }

    /** Settings of an MC1 helmet that arrived before its model was known. */
    public void dispatchMc1Settings(MC1AllSettings settings) {
        for (DeviceCallback l : listeners) {
            l.onSettingsLoaded(settings);
        }
    }

    public void dispatchDh01Settings(DH01LSettings settings) {
        for (DeviceCallback l : listeners) {
            l.onDh01SettingsLoaded(settings);
        }
    }

    /** The helmet link dropped: every model is marked disconnected and the listeners are told. */
    public void notifyDisconnectAll() {
        for (DeviceModel model : new DeviceModel[]{helmetDevice, ltsDevice, rockDevice, cadenceDevice, heartRateDevice, amsuDevice}) {
            if (model != null) {
                model.isConn = false;
            }
        }
        for (DeviceCallback l : listeners) {
            l.onDisconnected();
        }
    }

    /** The LTS model changed: listeners are told of it as an LTS21 type event, which the LTS page refreshes on. */
    public void notifyLtsConnect() {
        for (DeviceCallback l : listeners) {
            l.onDeviceTypeChanged(DeviceTypeEnum.LTS21);
        }
    }

    /** Tells the screens, through the RxBus, that the device list changed. */
    public void sendUpdateEvent() {
        DeviceEvent event = new DeviceEvent();
        event.code = DeviceEvent.UPDATE;
        RxBus.getInstance().postObj(event);
    }

    // ---- BLE stack broadcasts ----

    /** Follows the connection and battery broadcasts of the BLE stack; repeated calls do nothing. */
    public synchronized void registerDeviceReceiver() {
        Context context = ElnetroApp.appContext;
        if (deviceReceiver != null || context == null) {
            return;
        }
        deviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onDeviceBroadcast(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CONN_STATE);
        filter.addAction(ACTION_BATTERY);
        filter.addAction(ACTION_AMSU_DATA);
        filter.addAction(ACTION_HEART_RATE);
        filter.addAction(ACTION_HELMET_HEART_RATE);
        filter.addAction(ACTION_CADENCE);
        filter.addAction(ACTION_FALL);
        filter.addAction(ACTION_FALL_CANCEL);
        for (String key : ROCKER_KEYS) {
            filter.addAction(ROCKER_KEY_PREFIX + key + "_DOWN");
            filter.addAction(ROCKER_KEY_PREFIX + key + "_UP");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(deviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(deviceReceiver, filter);
        }
        // The helmet link's own events (its settings reports, a drop) reach the models through it,
        // and the LTS remote's replies (battery, versions, auto-answer) through the other.
        new SosLightSettingController();
        new LtsResultHandler();
    }

    public synchronized void releaseReceivers() {
        Context context = ElnetroApp.appContext;
        if (deviceReceiver != null && context != null) {
            try {
                context.unregisterReceiver(deviceReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        deviceReceiver = null;
    }

    // ---- the remote ----

    /** Loads the stored remote from the device table when none is cached yet. */
    public void initRemote() {
        if (rockDevice != null) {
            return;
        }
        List<DeviceModel> stored = RidingDatabaseManager.getInstance().getDeviceModels();
        if (stored != null) {
            for (DeviceModel model : stored) {
                if (model != null && model.deviceType == TYPE_ROCK) {
                    rockDevice = model;
                }
            }
        }
    }

    /** Connects the stored remote over BLE; nothing happens without one or with auto connection off. */
    public void connectRemote() {
        DeviceModel rock = rockDevice;
        if (rock == null || !autoConnect || !BluetoothAdapter.checkBluetoothAddress(rock.macAddress)) {
            return;
        }
        BleManager.getInstance().connectByType(rock.macAddress, rock.sppMacAddress, TYPE_ROCK,
                false, false, true, rock.typeEnum);
    }

    // ---- for the device screens ----

    /**
     * The device page's periodic refresh: asks each connected device for its battery level (the
     * BLE stack's types 1 to 5 and 7) and a connected scooter for its live data, battery included.
     */
    public void readDeviceBattery() {
        for (int type : new int[]{1, 2, 3, 4, 5, 7}) {
            BleManager.getInstance().sendKeyCommand(type);
        }
        if (ScManager.getInstance().isConnected()) {
            ScManager.getInstance().requestRealTimeData();
        }
    }

    /** Reconnects the stored LTS headset over BLE, e.g. after both its sides were updated; nothing happens without one or with auto connection off. */
    public void connectLts() {
        DeviceModel lts = ltsDevice;
        if (lts == null || !autoConnect || !BluetoothAdapter.checkBluetoothAddress(lts.macAddress)) {
            return;
        }
        BleManager.getInstance().connectByType(lts.macAddress, lts.sppMacAddress, TYPE_LTS,
                false, false, true, DeviceTypeEnum.LTS21);
    }

    private static final long RECONNECT_DELAY_MS = 2000;
    private static final Object RECONNECT_TOKEN = new Object();

    /** The battery icon for a level in percent (the same levels as the scooter's). */
    public static int getBatteryIconRes(int battery) {
        return ScManager.getBatteryIconRes(battery);
    }

    /** True while a helmet link is being set up. */
    public boolean isAnyBusy() {
        return BleManager.getInstance().isHeadsetBusy() || HelmetSppManager.getInstance().isConnecting();
    }

    /** Follows the BLE stack's connection and battery broadcasts (see registerDeviceReceiver). */
    public void registerBluetoothStateReceiver() {
        registerDeviceReceiver();
    }

    /** Connects the stored device of this type (the helmet or the remote) on the main thread. */
    public void connectAsync(int deviceType) {
        mainHandler.postAtTime(deviceType == TYPE_ROCK ? this::connectRemote : this::autoConnectHelmet,
                RECONNECT_TOKEN, SystemClock.uptimeMillis());
    }

    /** Reconnects the stored helmet after a short pause, e.g. after its firmware update. */
    public void reconnectHelmetDelayed() {
        mainHandler.postAtTime(this::autoConnectHelmet, RECONNECT_TOKEN, SystemClock.uptimeMillis() + RECONNECT_DELAY_MS);
    }

    /** Reconnects the stored remote after a short pause, e.g. after its firmware update. */
    public void reconnectRockDelayed() {
        mainHandler.postAtTime(this::connectRemote, RECONNECT_TOKEN, SystemClock.uptimeMillis() + RECONNECT_DELAY_MS);
    }


    /**
     * The label of a helmet light project (the codes of the lb_light_project table, as the light
     * settings list shows them); "" for a code it does not know.
     */
    public String getLightProjectName(Context context, int lightMode) {
        DeviceModel helmet = helmetDevice;
        boolean bh51Series = helmet != null && helmet.isBH51Series;
        switch (lightMode) {
            case 1:
                return context.getString(R.string.light_project_2);
            case 2:
                return context.getString(R.string.light_project_1);
            case 3:
                return context.getString(R.string.light_project_3);
            case 4:
                return context.getString(R.string.light_project_4);
            case 5:
                return context.getString(R.string.light_project_5);
            case 6:
                return context.getString(R.string.light_always_on);
            case 101:
                return context.getString(bh51Series ? R.string.light_project_104 : R.string.light_project_101);
            case 102:
                return context.getString(R.string.light_project_102);
            case 103:
                return context.getString(R.string.light_project_103);
            case 104:
                return context.getString(bh51Series ? R.string.light_project_flow : R.string.light_project_104);
            default:
                return "";
        }
    }

    /** The auto-shutdown time as the helmet page shows it: "Close" for none, else "N min". */
    public String getTimedShutdownText(Context context, int minutes) {
        if (minutes <= 0) {
            return context.getString(R.string.close);
        }
        return minutes + " " + context.getString(R.string.minute);
    }


    // ---- the AMSU heart-rate strap's readings ----

    /** Sent by the heart-rate device's broadcaster with each AMSU reading. */
    static final String ACTION_AMSU_DATA = "com.livallsports.ble.data.EVENT_BLE_AMSU_DATA_INFO";
    static final String EXTRA_AMSU_HEART_RATE = "com.livallsports_HEART_RATE_VALUE_KEY";
    static final String EXTRA_AMSU_BREATH_RATE = "com.livallsports.ble.data.EVENT_BLE_AMSU_BR";
    /** A plain strap's reading (ble2.HeartRateBroadcaster) and a helmet's (HelmetBroadcaster, HelmetSppManager). */
    static final String ACTION_HEART_RATE = "com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO";
    static final String ACTION_HELMET_HEART_RATE = "com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO";
    static final String ACTION_CADENCE = "com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO";
    static final String EXTRA_CADENCE = "com.livallsports_CADENCE_VALUE_KEY";
    /** The value types of onValuesUpdated. */
    public static final int VALUE_HEART_RATE = 3;
    public static final int VALUE_BREATH_RATE = 4;
    /** The BLE stack's device type of the heart-rate strap. */
    private static final int BLE_TYPE_HEART_RATE = 5;
    private static final int HISTORY_MAX = 600;

    /** Told of each heart-rate and breathing-rate reading, and when the strap disconnects. */
    public interface ConnectionListener {
        void onValuesUpdated(int type, int value);

        void onDisconnected();
    }

    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<Integer> heartHistory = new CopyOnWriteArrayList<>();
    private final List<Integer> breathHistory = new CopyOnWriteArrayList<>();

    public void addListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
        registerDeviceReceiver();
    }

    public void removeListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The heart rates read since the strap connected, oldest first. */
    public List<Integer> getHeartRateHistory() {
        return new ArrayList<>(heartHistory);
    }

    /** The breathing rates read since the strap connected, oldest first. */
    public List<Integer> getBreathRateHistory() {
        return new ArrayList<>(breathHistory);
    }

    /** Disconnects the heart-rate strap; its readings are forgotten and the listeners told. */
    public void disconnect() {
        BleManager.getInstance().unbindDeviceType(BLE_TYPE_HEART_RATE);
        heartHistory.clear();
        breathHistory.clear();
        DeviceModel amsu = amsuDevice;
        if (amsu != null) {
            amsu.isConn = false;
        }
        for (ConnectionListener l : connectionListeners) {
            l.onDisconnected();
        }
    }

    private void onAmsuData(int heartRate, int breathRate) {
        // A reading of 0 and 0 is what the strap reports when its data stops.
        if (heartRate <= 0 && breathRate <= 0) {
            return;
        }
        addToHistory(heartHistory, heartRate);
        addToHistory(breathHistory, breathRate);
        mainHandler.post(() -> {
            for (ConnectionListener l : connectionListeners) {
                l.onValuesUpdated(VALUE_HEART_RATE, heartRate);
                l.onValuesUpdated(VALUE_BREATH_RATE, breathRate);
            }
            // The status listeners (the AMSU page, its voice feedback, the ride's heart-rate
            // alarm and display) read a reading as onAmsuReading(heart, breath, status).
            for (DeviceCallback l : listeners) {
                l.onAmsuReading(heartRate, breathRate, 0);
            }
        });
    }

    private static void addToHistory(List<Integer> history, int value) {
        history.add(value);
        while (history.size() > HISTORY_MAX) {
            history.remove(0);
        }
    }


    // ---- session and teardown ----

    /** True while the helmet link (the BLE headset or the SPP helmet) is up. */
    public boolean isSessionActive() {
        return BleManager.getInstance().isAnyHeadsetActive();
    }

    /** True when any device this manager keeps is connected. */
    public boolean isConnected() {
        for (DeviceModel model : new DeviceModel[]{helmetDevice, ltsDevice, rockDevice, cadenceDevice, heartRateDevice, amsuDevice}) {
            if (model != null && model.isConn) {
                return true;
            }
        }
        return false;
    }

    /** Reports the state of the device of this type to the connection analytics. */
    public void reportDeviceState(int deviceType) {
        DeviceModel model = modelOfType(deviceType);
        String state = model == null ? "=none" : "=" + model.deviceName + "=" + model.macAddress + "=conn=" + model.isConn;
        AnalyticsEvents.logDeviceConnect(ElnetroApp.appContext, deviceType, state);
    }

    /** The device of this type was unbound: its model is marked disconnected and the list refreshed. */
    public void resetDeviceState(int deviceType) {
        DeviceModel model = modelOfType(deviceType);
        if (model != null) {
            model.isConn = false;
        }
        sendUpdateEvent();
    }

    /** No more automatic reconnects, and any one already posted is dropped. */
    public void stopReconnect() {
        autoConnect = false;
        mainHandler.removeCallbacksAndMessages(RECONNECT_TOKEN);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** Drops the helmet links and marks every model disconnected. */
    public void disconnectAll() {
        if (HelmetSppManager.getInstance().isConnected()) {
            HelmetSppManager.getInstance().disconnectDevice(true);
        }
        notifyDisconnectAll();
    }

    /** Forgets the cached models; the next start loads them again. */
    public void release() {
        helmetDevice = null;
        ltsDevice = null;
        rockDevice = null;
        cadenceDevice = null;
        heartRateDevice = null;
        amsuDevice = null;
        currentDevice = null;
        autoConnect = true;
    }

    void onDeviceBroadcast(Intent intent) {
        String action = intent.getAction();
        if (ACTION_AMSU_DATA.equals(action)) {
            onAmsuData(intent.getIntExtra(EXTRA_AMSU_HEART_RATE, 0), intent.getIntExtra(EXTRA_AMSU_BREATH_RATE, 0));
            return;
        }
        if (ACTION_HEART_RATE.equals(action) || ACTION_HELMET_HEART_RATE.equals(action) || ACTION_CADENCE.equals(action)) {
            // The listeners read a heart rate as onRangeChanged(device type, beats per minute); a
            // cadence goes to the device pages' presenters only.
            int type = ACTION_CADENCE.equals(action) ? TYPE_CADENCE : ACTION_HEART_RATE.equals(action) ? TYPE_HEART_RATE : TYPE_HELMET;
            int reading = intent.getIntExtra(ACTION_CADENCE.equals(action) ? EXTRA_CADENCE : EXTRA_AMSU_HEART_RATE, 0);
            mainHandler.post(() -> {
                for (DeviceCallback l : listeners) {
                    if (type != TYPE_CADENCE || l instanceof app.device.presenter.DevicePresenter) l.onRangeChanged(type, reading);
                }
            });
            return;
        }
        if (ACTION_FALL.equals(action) || ACTION_FALL_CANCEL.equals(action)) {
            boolean fall = ACTION_FALL.equals(action);
            mainHandler.post(() -> {
                for (DeviceCallback l : listeners) {
                    if (fall) {
                        l.onStopped();
                    } else {
                        l.onFinished();
                    }
                }
            });
            return;
        }
        if (action != null && action.startsWith(ROCKER_KEY_PREFIX)) {
            onRockerKey(action.substring(ROCKER_KEY_PREFIX.length()));
            return;
        }
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        DeviceModel model = modelOfType(type);
        if (ACTION_CONN_STATE.equals(action)) {
            boolean connected = intent.getBooleanExtra(EXTRA_CONNECTED, false);
            if (model != null) {
                model.isConn = connected;
                if (connected) {
                    currentDevice = model;
                }
            }
            mainHandler.post(() -> {
                for (DeviceCallback l : listeners) {
                    l.onStateChanged(connected);
                    // The device pages and the ride read a link of a type coming up as
                    // onDeviceConnected(type) and going down as onVolumeChanged(type).
                    if (connected) {
                        l.onDeviceConnected(type);
                    } else {
                        l.onVolumeChanged(type);
                    }
                }
            });
        } else if (ACTION_BATTERY.equals(action)) {
            int battery = intent.getIntExtra(EXTRA_BATTERY, -1);
            if (model != null && battery >= 0) {
                model.battery = battery;
            }
            mainHandler.post(() -> {
                for (DeviceCallback l : listeners) {
                    l.onBatteryChanged(battery, -1);
                }
            });
        }
    }

    /**
     * A remote key ("HOME_DOWN", "CALL_UP"...) to the listeners' status calls: 1 pressed, 2 released;
     * A left, B up, C down, D home, E right, F talk, G camera (as RockerHandler reads them).
     */
    private void onRockerKey(String key) {
        int state = key.endsWith("_UP") ? 2 : 1;
        String name = key.substring(0, key.lastIndexOf('_'));
        mainHandler.post(() -> {
            for (DeviceCallback l : listeners) {
                switch (name) {
                    case "LEFT": l.onStatusA(state); break;
                    case "UP": l.onStatusB(state); break;
                    case "DOWN": l.onStatusC(state); break;
                    case "HOME": l.onStatusD(state); break;
                    case "RIGHT": l.onStatusE(state); break;
                    case "CALL": l.onStatusF(state); break;
                    case "CAMERA": l.onStatusG(state); break;
                }
            }
        });
    }

    private DeviceModel modelOfType(int type) {
        switch (type) {
            case TYPE_HELMET:
                return helmetDevice;
            case TYPE_ROCK:
                return rockDevice;
            case TYPE_HEART_RATE:
                return heartRateDevice;
            case TYPE_CADENCE:
                return cadenceDevice;
            case TYPE_LTS:
                return ltsDevice;
            default:
                return null;
        }
    }
}
