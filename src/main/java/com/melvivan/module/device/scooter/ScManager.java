/*
 * Manages one Bluetooth scooter connection as a process-wide singleton. It connects through
 * BleManager, takes events in the inner ScooterCallback, and turns incoming hex into ScooterData
 * updates and ScooterStateData events posted to one LiveData. Two protocol families are handled.
 * Scooters whose isLQ() is true get short commands that FrameCodec frames and a CommandSender
 * queues, and their replies go to ScooterResponseParser. Other scooters get complete frames built
 * here with byte escaping and an 8-bit sum, and ScooterPackageParser replies are routed by package
 * id in dispatchResponse. The commandPending flag is set by every send and cleared by replies or
 * disconnects, and a Timer heartbeat thread polls only while it is false; the class also fetches
 * the server authorization list, stores the last paired device in preferences and plays mileage
 * voice prompts.
 */
package com.melvivan.module.device.scooter;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnetro.ble.lts.RequestTask;
import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.ScooterAuthApi;
import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.ScooterData;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.UserProfile;
import app.user.UserStatusManager;
import ble2.BleManager;
import app.rocker.LtsCallback;
import app.ble.scooter.ScooterDataListener;
import app.ble.command2.CommandSender;
import app.headset.DeviceManager;
import frame.FrameCodec;
import app.ble.codec.HexUtils;
import app.pref.SharedPrefs;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import voice.VoicePlayer;

import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as a UserStatusManager listener so logout clears authorization, and handed to its
 * CommandSender as the LtsCallback whose onSend puts queued tasks on the wire.
 */
public class ScManager implements UserStatusManager.StatusListener, LtsCallback {

    /**
     * Single channel for every connection and reply event; written with postValue so it can be fed
     * off the main thread, and observers may receive null after clearStateData.
     */
    private final MutableLiveData<ScooterStateData> stateLiveData = new MutableLiveData<>();
    /**
     * Heartbeat timer, null when stopped; startHeartbeat cancels the existing one before creating
     * a new one.
     */
    private Timer timer;
    /**
     * Soft reference so the player can be reclaimed under memory pressure; both play methods
     * recreate it when the reference is empty.
     */
    private SoftReference<VoicePlayer> voicePlayerRef;
    private final CommandSender taskSender = new CommandSender(this);
    private ScooterCallback callback;
    private boolean authorized;
    /**
     * Last light request kind: 1 read atmosphere mode, 2 write atmosphere mode, 5 write colours, 6
     * read colours, -1 before any request. It is never reset after a reply, so any later 050B or
     * 090B reply is read according to whichever request set it last.
     */
    private int pendingOp = -1;
    /**
     * Effect mode of the last colour request; cleared to -1 after each 090B reply, so a further
     * read-colour reply without a new setColorMode call is ignored.
     */
    private int pendingParam = -1;
    /**
     * Created lazily on the first non-LQ data and reused afterwards.
     */
    private ScooterPackageParser dataParser;
    private List<ScooterAuthInfo> authInfoList; // 需从网络获取
    /**
     * Set by sendCommand and cleared when a reply is parsed, on timeout, disconnect or reset; the
     * heartbeat skips a tick while it is true. Volatile because the Timer thread reads it.
     */
    private volatile boolean commandPending; // 防重 flag
    /**
     * voiceType 1 announces by distance and 0 by elapsed time; voiceFrequency indexes the matching
     * string array in checkVoiceInterval.
     */
    private int voiceType, voiceFrequency; // 语音播报类型、间隔下标
    /**
     * Mileage at the last distance announcement; 0 means not yet seeded, so connect, timeout and
     * disconnect reset it and the next LQ update announces again.
     */
    private float lastVoiceRange;
    private long lastVoiceTime;
    private ScooterData scooterData;
    /**
     * Created on the first LQ data with the current scooterData; notifyDataChanged pushes any
     * replacement ScooterData into it.
     */
    private ScooterResponseParser lqParser;

    /**
     * Event posted on stateLiveData; a fresh instance is built for each event.
     */
    public static class ScooterStateData {
        public ScooterState state;
        public enum ScooterState {
            SUCCESS, FAIL, DISCONNECTED,
            RESP_SUCCESS,
            RESP_FAIL,
            RESP_SPEED_SUCCESS,
            RESP_SPEED_FAIL,
            RESP_THROTTLE_BRAKE_SUCCESS,
            RESP_THROTTLE_BRAKE_FAIL,
            REAL_TIME_DATA,
            FAULT_DETECTION_FINISH,
            READ_COLOR_SUCCESS, WRITE_COLOR_SUCCESS, WRITE_COLOR_FAIL,

            NOT_REAL_TIME_DATA,
            ATMOSPHERE_MODE,//氛围灯模式
            WRITE_ATMOSPHERE_MODE_SUCCESS,
            WRITE_ATMOSPHERE_MODE_FAIL,

            NORMAL_DATA,DATE_RESP

        }
        /**
         * Three 0/1 characters: driver, motor and bus flags in that order, filled only for
         * FAULT_DETECTION_FINISH in the 2601550F case.
         */
        public String faultBits;//故障
    }

    /**
     * Loads the voice settings from preferences once; setVoiceSettings later changes only the
     * in-memory copies. Defaults are type 1 and the first interval index.
     */
    private ScManager() {
        //设置的语音类型
        voiceType = SharedPrefs.getInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_TYPE", 1);
        voiceFrequency = SharedPrefs.getInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_FREQUENCY", 0);//默认第一个语音间隔
    }

    /**
     * 电量对应的图标
     */
    @DrawableRes
    public static int getBatteryIconRes(int battery) {
        // Thresholds are inclusive upper bounds: up to 10 is level 0, 11-20 level 1, 21-50 level
        // 2, 51-75 level 3, above 75 level 4; negative input lands in level 0.
        if (battery <= 10) {
            return R.drawable.sc_battery_level_0;
        }
        if (battery <= 20) {
            return R.drawable.sc_battery_level_1;
        }
        if (battery <= 50) {
            return R.drawable.sc_battery_level_2;
        }
        if (battery <= 75) {
            return R.drawable.sc_battery_level_3;
        }
        return R.drawable.sc_battery_level_4;
    }

    /** 把 hex 反序：12 34 56 78 -> 78 56 34 12 */
    public static String reverseHexBytes(String hex) {
        List<String> list = new ArrayList<>();
        // Cuts the string into two-character pieces; an odd trailing character is dropped, e.g.
        // "12345" gives "3412", and an empty string gives an empty string.
        for (int i = 0, N = hex.length() / 2, S = 0, E = S + 2; i < N; i++, S += 2, E += 2) {
            list.add(hex.substring(S, E));
        }
        Collections.reverse(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) sb.append(s);
        return sb.toString();
    }

    /******************************************************
     * 单例
     ******************************************************/
    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call; JVM class initialization runs this once even with
         * concurrent callers.
         */
        static final ScManager instance = new ScManager();
    }

    public static ScManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 获取授权列表
     */
    public LiveData<Boolean> fetchAuthInfo() {
        // A new LiveData is returned on every call, so each caller observes only its own request's
        // outcome.
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        if (!UserProfile.getInstance().isLoggedIn()) {
            // Not logged in: reports false without touching the existing list or the authorized
            // flag.
            result.postValue(false);
            return result;
        }

        ScooterRequest request = new ScooterAuthApi(CommHttp.getHttpHostV5()).getScooterRequest();
        request.withToken(UserProfile.getInstance().getNetToken());

        // The request runs on the io scheduler and the result is handled on the main thread, which
        // is why setValue is used below.
        Single
                .fromObservable(request.getScooterAuthList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            if (response == null || !response.isSuccessful()) {
                                result.setValue(false);
                                return;
                            }
                            List<ScooterAuthInfo> list = response.getData();
                            // A successful reply with a null list keeps the previous entries but
                            // still marks the user authorized.
                            if (list != null) {
                                getAuthInfoList().clear();
                                getAuthInfoList().addAll(list);
                            }
                            authorized = true;
                            result.setValue(true);
                        },
                        throwable -> {
                            // Network errors report false and leave the authorized flag and the
                            // list as they were.
                            result.setValue(false);
                        });
        return result;
    }

    /**
     * After this, isSerialAuthorized returns false because the list is empty.
     */
    public void clearAuth() {
        authorized = false;
        getAuthInfoList().clear();
    }

    /**
     * 连接设备
     *
     * @param data 设备参数
     */
    public void connectScooter(ScooterData data) {
        // Stored before connecting, so callbacks fired during the connection already see this
        // device. The 6 passed to connectDevice is the same type that getSavedDevice assigns and
        // reset unbinds.
        this.scooterData = data;
        startScooterService();
        BleManager.getInstance().connectDevice(data.macAddress, 6, false, false);

        // Hands the new object to an existing LQ parser so it stops writing into the previous
        // ScooterData.
        notifyDataChanged();
    }

    @Override
    public void onLogin() {
    }

    @Override
    public void logout() {
        clearAuth();
    }

    /**
     * Receives BleManager events for the scooter and is installed by startScooterService; each
     * connection change updates scooterData and posts a ScooterStateData event.
     */
    private final class ScooterCallback implements ScooterDataListener {

        @Override
        public void onDataReceived(String hex) {
            // LQ scooters bypass ScooterPackageParser, and any LQ data clears commandPending even
            // when it does not complete a reply.
            if (scooterData != null && scooterData.isLQ()) {
                if (lqParser == null) {
                    lqParser = new ScooterResponseParser(scooterData, lqListener);
                }
                lqParser.feed(hex);
                commandPending = false;//LQ响应，允许发送
                return;
            }
            // Other scooters: commandPending is cleared only when dataListener reports a complete
            // package.
            if (dataParser == null) {
                dataParser = new ScooterPackageParser(dataListener);
            }
            dataParser.feed(hex);
        }

        @Override
        public void onTimeout() {
            // Handled like a disconnect for state and voice, but the user-status listener stays
            // registered; the heartbeat stops itself on its next tick because isConnected is now
            // false.
            commandPending = false;
            if (scooterData != null) {
                scooterData.isConn = false;//设置是否连接
                scooterData.reset();
            }
            ScooterStateData data = new ScooterStateData();
            data.state = ScooterStateData.ScooterState.DISCONNECTED;
            stateLiveData.postValue(data);
            DeviceManager.getInstance().sendUpdateEvent();
            lastVoiceRange = 0;
        }

        @Override
        public void onConnected() {
            // Clears the command queue left from an earlier connection; lastVoiceRange 0 makes the
            // next LQ update announce the mileage.
            if (taskSender != null) taskSender.clear();
            lastVoiceRange = 0;
        }

        @Override
        public void onReady() {
            // The heartbeat is started here only for LQ scooters.
            if (isLqScooter())
                startHeartbeat();
        }

        @Override
        public void onPaired() {
            // SUCCESS is posted and the device persisted before any command is sent.
            ScooterStateData data = new ScooterStateData();
            data.state = ScooterStateData.ScooterState.SUCCESS;
            stateLiveData.postValue(data);

            if (scooterData != null) {
                scooterData.isConn = true;//设置是否连接
                saveDevice(scooterData.macAddress, scooterData.deviceName);
                // LQ path unpauses the queue, sends its ready commands and returns, so the non-LQ
                // requests below never reach an LQ scooter.
                if (scooterData.isLQ()) {
                    sendLqReadyCommands();
                    playSelfTestSuccess();
                    DeviceManager.getInstance().sendUpdateEvent();//通知到UI
                    return;
                }
            }
            requestDeviceInfo();

            // The real-time request is posted on the main looper 300 ms after the device-info
            // request rather than straight after it.
            new Handler(Looper.getMainLooper()).postDelayed(this::requestRealTimeDataDelayed, 300);
        }

        @Override
        public void onBatteryChanged(int level) {
        }

        @Override
        public void onError() {
            ScooterStateData data = new ScooterStateData();
            data.state = ScooterStateData.ScooterState.FAIL;
            stateLiveData.postValue(data);
        }

        @Override
        public void onDataReceived(String data, int direction) {
            // This overload ignores its arguments and treats the event as a failure: the device is
            // marked disconnected and reset, FAIL is posted and the UI update event is sent.
            if (scooterData != null) {
                scooterData.isConn = false;//设置是否连接
                scooterData.reset();
            }
            ScooterStateData stateData = new ScooterStateData();
            stateData.state = ScooterStateData.ScooterState.FAIL;
            stateLiveData.postValue(stateData);
            DeviceManager.getInstance().sendUpdateEvent();//通知到UI
        }

        @Override
        public void onDisconnected() {
            // Also removes the user-status listener; startScooterService, called by
            // connectScooter, must run again to re-add it.
            commandPending = false;
            authorized = false;
            unregisterListener();
            if (scooterData != null) {
                scooterData.isConn = false;//设置是否连接
                scooterData.reset();
            }
            ScooterStateData data = new ScooterStateData();
            data.state = ScooterStateData.ScooterState.DISCONNECTED;
            stateLiveData.postValue(data);
            DeviceManager.getInstance().sendUpdateEvent();//通知到UI
            // A non-LQ heartbeat is not cancelled here; its timer task stops itself once
            // isConnected is false.
            if (isLqScooter()) stopHeartbeat();
            lastVoiceRange = 0;
        }

        @Override
        public void onSwitchChanged(boolean checked) {
        }

        @Override
        public void onPowerChanged(boolean on) {
        }

        private void requestRealTimeDataDelayed() {
            requestRealTimeData();
        }
    }

    private void registerListener() {
        UserStatusManager.getInstance().addListener(this);
    }

    private void unregisterListener() {
        UserStatusManager.getInstance().removeListener(this);
    }

    /**
     * LQ 解析器回调
     */
    public final ScooterResponseParser.ParsedDataListener lqListener =
            new ScooterResponseParser.ParsedDataListener() {
                @Override
                public void onDataParsed(ScooterData data) {
                    ScooterStateData stateData = new ScooterStateData();
                    stateData.state = data.scooterState;
                    stateLiveData.postValue(stateData);
                    checkVoiceInterval();//触发语音提示检测
                }
            };

    /**
     * First tick after 2000 ms, then every 2000 ms for LQ or 8000 ms otherwise, chosen once when
     * scheduling. Ticks run on the Timer thread, send nothing while commandPending is true, and
     * cancel the timer once the scooter is not connected.
     */
    public void startHeartbeat() {
        stopHeartbeat();
        timer = new Timer();
        TimerTask heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                if (isConnected()) {
                    if (!commandPending) {
                        requestRealTimeData();
                        // Blocks the Timer thread 200 ms between the two requests; the second is
                        // sent whether or not the first has been answered.
                        SystemClock.sleep(200);
                        requestDeviceInfo();
                    }
                } else stopHeartbeat();
            }
        };

        timer.schedule(heartbeatTask, 2000, isLqScooter() ? 2000 : 8000);
    }

    /**
     * Does nothing when no timer is running; cancel also ends the Timer thread.
     */
    public void stopHeartbeat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each complete non-LQ package is routed by id and then unblocks the heartbeat; the flag is
     * cleared even when the id matches no case.
     */
    private final ScooterPackageParser.PackageListener dataListener =
            new ScooterPackageParser.PackageListener() {
                @Override
                public void onPackageParsed(ScooterPackageParser.DataPackage dataPackage) {
                    dispatchResponse(dataPackage);
                    commandPending = false;//开始允许发送
                }
            };

    public boolean isConnected() {
        // Reads the field once so the null check and the isConn read use the same object if
        // another thread replaces scooterData.
        DeviceModel device = scooterData;
        return device != null && device.isConn;
    }

    /**
     * Common exit to BleManager: non-LQ methods call it with a complete frame and queued LQ tasks
     * reach it through onSend. It sets commandPending without checking it, so callers can send
     * while a reply is outstanding.
     */
    private void sendCommand(String command) {
        Log.d("ScManager", "sendCommand==" + command);
        commandPending = true;
        BleManager.getInstance().sendLightCommand(command);
    }

    /**
     * Non-LQ commands like this are fixed frames sent as-is; only setSpeedLimit, sendColorData,
     * setColorMode and setAtmosphereMode compute parts of their frame.
     */
    public void sendBrakeCommand() {
        String command = "AAAA160"
                + "1A5550FB20000000F"
                + "00000008000000445555";
        sendCommand(command);
    }

    public void sendFaultDetection() {
        String command = "AAAA2601A5550F0000000000000000000000018C5555";
        sendCommand(command);
    }


    /**
     * LQ scooters get a short command that sendEscapedCommand frames and queues; other scooters
     * get a fixed frame sent at once.
     */
    public void sendUnlockCommand() {
        if (isLqScooter()) {
            sendEscapedCommand("553203060000");
        } else {
            String command = "AAAA160"
                    + "1A5550FB20000000400000008000000395555";
            sendCommand(command);
        }
    }

    public void sendAlarmCommand() {
        String command = "AAAA160"
                + "1A5550FB20000001000000008000000455555";
        sendCommand(command);
    }

    /**
     * Same split as the lock commands; the inline LQ check equals isLqScooter().
     */
    public void sendHeadlightsOffCommand() {
        if (scooterData != null && scooterData.isLQ())
            sendEscapedCommand("553203010000");
        else sendCommand("AAAA160" + "1A5550FB20000000C00000008000000415555");
    }

    public void sendLockCommand() {
        if (isLqScooter()) {
            sendEscapedCommand("553203060001");
        } else {
            String command = "AAAA160"
                    + "1A5550FB20000000300000008000000385555";
            sendCommand(command);
        }
    }

    public void sendHeadlightsOnCommand() {
        if (isLqScooter()) {
            sendEscapedCommand("553203010001");
        } else {
            String command = "AAAA160" + "1A5550FB20000000B00000008000000405555";
            sendCommand(command);
        }
    }

    /**
     * Empty: replies are handled through ScooterCallback and the parsers, not through this hook.
     */
    @Override
    public void onCommandResult(String command, String result, int responseType) {
    }

    /**
     * Throws NumberFormatException on non-hex text; formatVersion uses it for single bytes.
     */
    private int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * 设置限速
     */
    public void setSpeedLimit(int value) {
        String commandHead = "1501550F";
        String commandSub = "01000000";
        // The value becomes 4 little-endian bytes; toHexString never exceeds 8 digits, so padZeros
        // only adds leading zeros.
        String commandData = reverseHexBytes(padZeros(Integer.toHexString(value).toUpperCase(), 8));
        String commandTail = "08000000";

        int headSum = sumHexBytes(commandHead);
        int subSum = sumHexBytes(commandSub);
        int midSum = sumHexBytes(commandData);

        // Sums the unescaped bytes. For value 25: head 0x15+0x01+0x55+0x0F=122, sub 1, data
        // 0x19=25 and tail byte 8 give 156, so the checksum is "9C".
        String sum = checksum(headSum, subSum, midSum, 8, 0, 0, 0, 0);
        // Data and checksum are escaped only after the sum was taken; e.g. value 85 gives data
        // "55000000", sent as "A55500000000".
        sendCommand("AAAA1501A5550F" + commandSub + escapeHexBytes(commandData) + commandTail + escapeHexBytes(sum) + "5555");
    }

    public void sendStatusQuery() {
        String command = "AAAA1901A5550F3254769800000000080000001A5555";
        sendCommand(command);
    }

    public boolean isLqScooter() {
        return (scooterData != null && scooterData.isLQ());
    }

    public void requestDeviceInfo() {
        String command = "AAAA1401A5550F0000000000000000000000017A5555";
        sendCommand(command);
    }

    /**
     * LQ scooters get three queued requests differing in their last byte, others one fixed frame;
     * the heartbeat calls this from the Timer thread.
     */
    public void requestRealTimeData() {
        if (scooterData != null && scooterData.isLQ()) {
            sendEscapedCommand("55370101");
            sendEscapedCommand("55370102");
            sendEscapedCommand("55370103");
        } else {
            String command = "AAAA130"
                    + "1A5550F"
                    + "684000000100000008000000295555";
            sendCommand(command);
        }
    }

    /**
     * Goes through sendRequest with FrameCodec.encode; escapeHexBytes is not applied on this path.
     */
    private void sendEscapedCommand(String command) {
        sendRequest(command, true);
    }

    /**
     * Puts an A5 byte before every AA, A5 or 55 byte, ignoring case, e.g. "12AA55" becomes
     * "12A5AAA555"; an odd trailing character is dropped.
     */
    private String escapeHexBytes(String data) {
        StringBuilder escapedData = new StringBuilder();
        for (int i = 0, N = data.length() / 2, S = 0, E = S + 2; i < N; i++, S += 2, E += 2) {
            String sub = data.substring(S, E);
            // 仅在冲突时转义
            if (sub.equalsIgnoreCase("AA") || sub.equalsIgnoreCase("A5") || sub.equalsIgnoreCase("55"))
                escapedData.append("A5");
            escapedData.append(sub);
        }
        return escapedData.toString();
    }

    /**
     * Both branches queue on taskSender; encoded tasks carry FrameCodec's frame and raw ones carry
     * the hex exactly as given.
     */
    private void sendRequest(String dataCommand, boolean escape) {
        if (escape) {
            taskSender.enqueue(RequestTask.create(FrameCodec.encode(dataCommand)));
            return;
        }
        taskSender.enqueue(RequestTask.create(dataCommand));
    }

    /**
     * Unpauses the queue first, then enqueues in order; one command goes unencoded, and the three
     * 5537 requests are the same ones requestRealTimeData sends.
     */
    private void sendLqReadyCommands() {
        Log.d("ScManager", "sendLQReadyCommand==");
        taskSender.setPaused(false);
        sendEscapedCommand("553400");
        sendRequest("550400AE", false);
        sendEscapedCommand("55370101");
        sendEscapedCommand("55370102");
        sendEscapedCommand("55370103");
    }

    /**
     * Adds byte values, e.g. "FE01" gives 255; odd-length input returns -1, which callers then add
     * into the checksum.
     */
    private int sumHexBytes(String hexData) {
        if (hexData.length() % 2 != 0) {
            return -1;
        }
        int sum = 0;
        for (int i = 0, N = hexData.length() / 2, S = 0, E = S + 2; i < N; i++, S += 2, E += 2) {
            sum += Integer.parseInt(hexData.substring(S, E), 16);
        }
        return sum;
    }

    private String checksum(int part1, int part2, int part3, int part4, int part5, int part6, int part7, int part8) {
        // Only the low 8 bits of the total are kept, e.g. 766 becomes "FE".
        String res = Integer.toHexString((part1 + part2 + part3 + part4 + part5 + part6 + part7 + part8) & 0xFF).toUpperCase();
        // 只是检查位数是否小于2,处理小于0F=F这种格式
        return res.length() < 2 ? "0" + res : res;
    }

    /**
     * Keeps the first targetLength characters and adds leading zeros for any shortfall, e.g.
     * ("19", 8) gives "00000019"; longer input loses its trailing characters.
     */
    private String padZeros(String str, int targetLength) {
        StringBuilder result = new StringBuilder(targetLength);
        char[] originalCharArray = str.toCharArray();

        for (int i = 0; i < targetLength; i++) {
            if (i < str.length()) {
                result.append(originalCharArray[i]);
            } else {
                result.insert(0, "0"); // 在前面补零
            }
        }
        return result.toString();
    }

    public static int parseLittleEndianInt(String hex) {
        // E.g. "19000000" gives 25.
        return parseIntWithOrder(hex, true);
    }

    /**
     * Reads only the first four bytes: extra bytes are ignored, and fewer than four make the
     * IntBuffer get throw BufferUnderflowException.
     */
    public static int parseIntWithOrder(String hex, boolean littleEndian) {
        byte[] bytes = HexUtils.hexToBytes(hex);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        buffer.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
        return buffer.asIntBuffer().get();
    }

    /**
     * Same encoding as the speed-limit data: 5 becomes "05000000".
     */
    private String toReversedHex8(int value) {
        return reverseHexBytes(padZeros(Integer.toHexString(value).toUpperCase(), 8));
    }

    private void parseDeviceInfo(ScooterPackageParser.DataPackage pkg) {
        if (TextUtils.isEmpty(pkg.exData))
            return;
        // Only a 0x86-byte (268 hex character) payload whose text length matches exDataLength is
        // accepted, which keeps every offset below in range; other sizes are dropped silently.
        if (pkg.exData.length() != pkg.exDataLength * 2 || pkg.exDataLength != 0x86)
            return;
        String serialNumHex = pkg.exData.substring(0, 16);
        if (scooterData == null)
            return;
        // 保存序号
        scooterData.serialNum = reverseHexBytes(serialNumHex);

        // 版本
        String softwareVersion = pkg.exData.substring(48, 56);
        scooterData.softwareVersion = formatVersion(softwareVersion);

        // 限速
        scooterData.speedLimit = parseLittleEndianInt(pkg.exData.substring(120, 128));

        // 车灯开关标志
        scooterData.headlightsState = parseLittleEndianInt(pkg.exData.substring(160, 168));
        //氛围灯
        scooterData.atmosphereState = parseLittleEndianInt(pkg.exData.substring(260, 268));

        // Posted only after all fields were parsed; the early returns post nothing.
        ScooterStateData data = new ScooterStateData();
        data.state = ScooterStateData.ScooterState.NOT_REAL_TIME_DATA;
        stateLiveData.postValue(data);
    }

    /**
     * Uses bytes 3, 2 and 0 of the 4-byte field, in that order, as decimal numbers and skips byte
     * 1: "03000201" gives "1.2.3".
     */
    private String formatVersion(String version) {
        // 获取最后两个字符
        String lastTwo = version.substring(version.length() - 2);
        // 获取第五和第六个字符
        String middleTwo = version.substring(4, 6);
        // 获取最前两个字符
        String firstTwo = version.substring(0, 2);
        // 拼接并返回结果
        return hexToInt(lastTwo) + "." + hexToInt(middleTwo) + "." + hexToInt(firstTwo);
    }


    /**
     * Fields are little-endian ints at bytes 0, 4 (read and discarded), 8 and 12, so at least 16
     * bytes are needed; the lock flag is the last 4 bytes of whatever length arrives.
     */
    private void parseRealTimeData(ScooterPackageParser.DataPackage pkg) {
        if (TextUtils.isEmpty(pkg.exData)) return;
        if (pkg.exData.length() != pkg.exDataLength * 2) return;
        // 速度
        int speedMmPerSec = parseLittleEndianInt(pkg.exData.substring(0, 8));
        // Raw 50000 gives 50000*0.26247/1000 = 13.1235.
        double speedKmh = (speedMmPerSec * 0.26247) / 1000.0;

        parseLittleEndianInt(pkg.exData.substring(8, 16));

        // 电压
        int voltageVal = parseLittleEndianInt(pkg.exData.substring(16, 24));
        // Raw 3850 gives 38.5, which toBatteryPercent maps to 68.
        float voltage = voltageVal / 100.0f;

        // 里程
        int mileage01km = parseLittleEndianInt(pkg.exData.substring(24, 32));
        // Tenths: raw 123 gives 12.3.
        double mileageKm = mileage01km / 10.0;

        // 锁车标志
        String lockData = pkg.exData.substring(pkg.exDataLength * 2 - 8, pkg.exDataLength * 2);
        int lockSign = parseLittleEndianInt(lockData);

        // Without a device the parsed values are dropped and no event is posted.
        if (scooterData != null) {
            // 更新车辆状态信息
            scooterData.mileage = mileageKm;
            scooterData.lockState = lockSign;
            scooterData.speed = speedKmh;
            scooterData.battery = toBatteryPercent(voltage);

            ScooterStateData data = new ScooterStateData();
            data.state = ScooterStateData.ScooterState.REAL_TIME_DATA;
            stateLiveData.postValue(data);
            DeviceManager.getInstance().sendUpdateEvent();//通知到UI
        }
    }

    // 电量映射
    private int toBatteryPercent(float voltage) {
        // Linear between 33 and 41, floored: 38.5 gives floor(5.5*100/8) = floor(68.75) = 68.
        if (voltage >= 41) return 100;
        if (voltage <= 33) return 0;
        return (int) Math.floor((voltage - 33) * 100f / 8f);
    }

    /**
     * Unknown ids are ignored. Acknowledgement ids post their success/fail pair only when
     * frameFormat is 0, and 050B and 090B depend on pendingOp because reads and writes share those
     * ids.
     */
    private void dispatchResponse(ScooterPackageParser.DataPackage pkg) {
        if (TextUtils.isEmpty(pkg.packageId)) return;
        switch (pkg.packageId) {
            case "1501550F": {
                if (pkg.frameFormat == 0) {
                    boolean success = isSuccessResponse(pkg);
                    ScooterStateData data = new ScooterStateData();
                    data.state = success ? ScooterStateData.ScooterState.RESP_SPEED_SUCCESS : ScooterStateData.ScooterState.RESP_SPEED_FAIL;
                    stateLiveData.postValue(data);
                }
                break;
            }
            case "19015500": {
                if (pkg.frameFormat == 0) {
                    boolean success = isSuccessResponse(pkg);
                    ScooterStateData data = new ScooterStateData();
                    data.state = success ? ScooterStateData.ScooterState.RESP_THROTTLE_BRAKE_SUCCESS : ScooterStateData.ScooterState.RESP_THROTTLE_BRAKE_FAIL;
                    stateLiveData.postValue(data);
                }
                break;
            }
            case "1601550F": {
                if (pkg.frameFormat == 0) {
                    boolean success = isSuccessResponse(pkg);
                    ScooterStateData data = new ScooterStateData();
                    data.state = success ? ScooterStateData.ScooterState.RESP_SUCCESS : ScooterStateData.ScooterState.RESP_FAIL;
                    stateLiveData.postValue(data);
                }
                break;
            }
            case "1401550F": {
                parseDeviceInfo(pkg);
                break;
            }
            case "1301550F": {
                parseRealTimeData(pkg);
                break;
            }
            case "2601550F": {
                String data = pkg.stdMessageData;
                // A missing or too short payload ends the dispatch without any event.
                if (data == null || data.length() < pkg.validLength * 2)
                    return;
                String hex = data.substring(0, pkg.validLength * 2);
                // 转换为二进制字符串并补足8位
                String bits = Integer.toBinaryString(parseLittleEndianInt(hex));
                bits = padStart(bits, 8);
                int fault6 = Integer.parseInt(bits.substring(6, 7));
                int fault5 = Integer.parseInt(bits.substring(5, 6));
                int fault2 = Integer.parseInt(bits.substring(2, 3));
                int fault1 = Integer.parseInt(bits.substring(1, 2));
                int fault0 = Integer.parseInt(bits.substring(0, 1));
                if (scooterData != null) {
                    scooterData.checked = true;
                    scooterData.driveState = (fault6 | fault5);//驱动器故障
                    scooterData.motorState = fault2;//电机故障
                    scooterData.busState = (fault1 | fault0);//母线电压信息
                }
                // 构造字符串
                String faultBits = "" + (fault6 | fault5) + fault2 + (fault1 | fault0);
                ScooterStateData stateData = new ScooterStateData();
                stateData.faultBits = faultBits;
                stateData.state = ScooterStateData.ScooterState.FAULT_DETECTION_FINISH;
                stateLiveData.postValue(stateData);
                break;
            }

            case "050B550F": {
                // pendingOp 1 reads the mode from byte 0, pendingOp 2 counts only "01000000" as
                // success, and any other pendingOp posts nothing.
                String stdData = pkg.stdMessageData.substring(0, pkg.validLength * 2);
                if (pendingOp == 1) { // 读取氛围灯模式
                    if (scooterData != null) {
                        scooterData.atmosphereMode = Integer.parseInt(stdData.substring(0, 2), 16);//模式
                        ScooterStateData stateData = new ScooterStateData();
                        stateData.state = ScooterStateData.ScooterState.ATMOSPHERE_MODE;
                        stateLiveData.postValue(stateData);
                    }
                } else if (pendingOp == 2) { // 写入氛围灯模式
                    boolean success = stdData.equals("01000000");

                    ScooterStateData stateData = new ScooterStateData();
                    stateData.state = success ? ScooterStateData.ScooterState.WRITE_ATMOSPHERE_MODE_SUCCESS : ScooterStateData.ScooterState.WRITE_ATMOSPHERE_MODE_FAIL;
                    stateLiveData.postValue(stateData);

                }

                break;
            }
            case "090B550F": {
                if (pendingOp == 6) {
                    if (pendingParam != -1) {
                        if (pkg.frameFormat == 1) {
                            // A frameFormat 1 reply carries a count byte and then that many 3-byte
                            // colours: "02FF000000FF00" gives ["FF0000", "00FF00"].
                            String data = pkg.exData;

                            int length = Integer.parseInt(data.substring(0, 2), 16);

                            String[] colors = new String[length];
                            for (int i = 0, N = length, S = 2, E = S + 6; i < N; i++, S += 6, E += 6) {
                                String sub = data.substring(S, E);
                                colors[i] = sub;
                            }
                            if (scooterData != null) {
                                // Modes 0-7 pick the target array; any other mode stores nothing,
                                // but READ_COLOR_SUCCESS is still posted.
                                switch (pendingParam) {
                                    case 0:
                                        scooterData.monochrome_breath = colors;
                                        break;
                                    case 1:
                                        scooterData.monochrome_ripe = colors;
                                        break;
                                    case 2:
                                        scooterData.monochrome_meteor = colors;
                                        break;
                                    case 3:
                                        scooterData.monochrome_flow = colors;
                                        break;
                                    case 4:
                                        scooterData.two_breath = colors;
                                        break;
                                    case 5:
                                        scooterData.two_flow = colors;
                                        break;
                                    case 6:
                                        scooterData.colorful_breath = colors;
                                        break;
                                    case 7:
                                        scooterData.colorful_flow = colors;
                                        break;

                                }

                            }
                            ScooterStateData stateData = new ScooterStateData();
                            stateData.state = ScooterStateData.ScooterState.READ_COLOR_SUCCESS;
                            stateLiveData.postValue(stateData);
                        }

                    }
                } else if (pendingOp == 5) { // 写灯
                    if (pkg.frameFormat == 0) {
                        postColorWriteResult(isSuccessResponse(pkg));
                    }
                }
                // Cleared for every 090B reply, including replies to a colour write.
                pendingParam = -1;
                break;
            }
        }
    }

    private boolean isSuccessResponse(ScooterPackageParser.DataPackage pkg) {
        // Only the exact text "01000000" in the first validLength bytes counts as success; every
        // other value is a failure.
        String data = pkg.stdMessageData.substring(0, pkg.validLength * 2);
        if (data.equals("01000000"))
            return true;
        // 2E000000 同样视为失败
        if (data.equals("2E000000"))
            return false;
        return false;
    }

    private void postColorWriteResult(boolean success) {
        ScooterStateData stateData = new ScooterStateData();
        stateData.state = success ? ScooterStateData.ScooterState.WRITE_COLOR_SUCCESS : ScooterStateData.ScooterState.WRITE_COLOR_FAIL;
        stateLiveData.postValue(stateData);
    }

    /**
     * Same behaviour as padZeros: the first minLength characters are kept and leading zeros added
     * for any shortfall.
     */
    private static String padStart(String str, int minLength) {
        StringBuilder sb = new StringBuilder(minLength);
        char[] originalCharArray = str.toCharArray();
        for (int i = 0; i < minLength; i++) {
            if (i < str.length()) {
                sb.append(originalCharArray[i]);
            } else {
                sb.insert(0, "0");
            }
        }
        return sb.toString();
    }

    private void checkVoiceInterval() {
        // Runs after each LQ parse; with lastVoiceRange 0 and non-zero mileage it seeds both
        // markers and announces at once.
        if (lastVoiceRange == 0 && scooterData.mileage != 0) {
            lastVoiceRange = (float) scooterData.mileage;
            lastVoiceTime = System.currentTimeMillis();
            playRangeVoice((int) scooterData.mileage);
            return;
        }
        float frequency = 1;
        if (voiceType == 1) {
            String[] distanceVoiceInterval = ElnetroApp.appContext.getResources().getStringArray(R.array.lq_voice_over_dis_interval);
            try {
                // A bad index or unparsable entry leaves frequency at 1.
                frequency = Float.parseFloat(distanceVoiceInterval[voiceFrequency]);
            } catch (Exception ignored) {
            }

            // Fires when mileage has dropped by at least the interval since the last announcement:
            // last 20, interval 1, mileage 18.6 gives 1.4 >= 1, so ceil(18.6) = 19 is announced
            // and 18.6 stored. Rising mileage never fires.
            if ((lastVoiceRange - scooterData.mileage) >= frequency) {
                Log.d("ScplayVoice", "DISTANCE lastVoiceRange:" + lastVoiceRange + "mileage:" + scooterData.mileage + " frequency:" + frequency);
                //按公里播报
                playRangeVoice((int) Math.ceil(scooterData.mileage));
                lastVoiceRange = (float) scooterData.mileage;
            }
            Log.d("ScplayVoice", "DISTANCE lastVoiceRange:" + lastVoiceRange + "mileage:" + scooterData.mileage + " frequency:" + frequency);
        } else if (voiceType == 0) {
            String[] durationVoiceInterval = ElnetroApp.appContext.getResources().getStringArray(R.array.lq_voice_over_duration_interval);//分钟
            try {
                frequency = Float.parseFloat(durationVoiceInterval[voiceFrequency]);
            } catch (Exception ignored) {
            }
            // The interval is in minutes, so 5 means 300000 ms since the last time-based
            // announcement; voiceType values other than 0 and 1 announce only when seeding.
            if (System.currentTimeMillis() - lastVoiceTime >= 60.0F * frequency * 1000.0F) {
                lastVoiceTime = System.currentTimeMillis();
                playRangeVoice((int) scooterData.mileage);
            }
            Log.d("ScplayVoice", "Time lastVoiceTime:" + lastVoiceTime + "mileage:" + scooterData.mileage + " frequency:" + frequency);

        }
    }

    /**
     * 设置车辆氛围模式
     */
    public void setAtmosphereMode(int mode) {
        // pendingOp is set before sending so the 050B reply is read as a write result. The mode
        // goes in as "0" plus its decimal digits and the last byte is 0x7C plus mode, e.g. mode 2
        // gives "02" and "7E".
        pendingOp = 2;
        sendCommand("AAAA050BA5550F0" + mode + "0000000000000008000000"
                + Integer.toHexString(Integer.parseInt("7C", 16) + mode).toUpperCase() + "5555");
    }


    /**
     * 读取车辆氛围模式
     */
    public void requestAtmosphereMode() {
        // pendingOp 1 makes the next 050B reply be read as the current mode.
        pendingOp = 1;
        sendCommand("AAAA050BA5550F000000000000000000000001755555");
    }

    /**
     * @param opt         灯效模式
     * @param repeatCount 个数
     * @param data        颜色数据
     */
    public void sendColorData(int opt, int repeatCount, String data) {
        pendingOp = 5;//写灯
        pendingParam = opt;
        // Example: opt 1, repeatCount 2, data "FF0000" give params "8102FF0000" (5 bytes) and
        // lengthHex "05000000". opt and repeatCount are inserted as decimal text after a fixed
        // digit.
        String params = "8" + opt + "0" + repeatCount + data;
        String lengthHex = toReversedHex8(params.length() / 2);//参数长度
        // For that example: 120 (id bytes) + 5 + 254 + 1 + 386 (params) = 766, whose low byte "FE"
        // is the checksum.
        String sum = checksum(sumHexBytes("090B550F"), params.length() / 2, 0, sumHexBytes("FE"), 0, 1, 0, sumHexBytes(params));
        sendCommand("AAAA090BA5550F" + escapeHexBytes(lengthHex) + "00000000FE000100" + escapeHexBytes(params) + escapeHexBytes(sum) + "5555");
        //模拟通知
        if (isConnected()) postColorWriteResult(true);
    }


    /**
     * 主动获取灯光数据
     *
     * @param opt 灯效模式
     */
    public void setColorMode(int opt) {
        // pendingOp 6 and pendingParam opt make the 090B reply be stored in that mode's array.
        pendingOp = 6;
        pendingParam = opt;
        // The last byte is 0x78 plus opt, e.g. opt 3 gives "7B", escaped if it collides.
        String sum = Integer.toHexString(Integer.parseInt("78", 16) + opt).toUpperCase();
        sendCommand("AAAA090BA5550F0100000000000000FE0001000" + opt + escapeHexBytes(sum) + "5555");
    }

    public ScooterData getSavedDevice() {
        // Returns null unless both address and name are stored; clearSavedDevice writes empty
        // strings, which also yields null. Only name, type 6 and address are filled.
        String macAddress = SharedPrefs.getString(ElnetroApp.appContext, "SC_DEVICE_ADDRESS", "");
        String deviceName = SharedPrefs.getString(ElnetroApp.appContext, "SC_DEVICE_NAME", "");
        if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(deviceName))
            return null;
        ScooterData data = new ScooterData();
        data.deviceName = deviceName;
        data.deviceType = 6;
        data.macAddress = macAddress;
        return data;
    }

    public void saveDevice(String macAddress, String deviceName) {
        // Called from onPaired, so getSavedDevice can rebuild the last paired scooter.
        SharedPrefs.putString(ElnetroApp.appContext, "SC_DEVICE_ADDRESS", macAddress);
        SharedPrefs.putString(ElnetroApp.appContext, "SC_DEVICE_NAME", deviceName);
    }

    public void clearSavedDevice() {
        SharedPrefs.putString(ElnetroApp.appContext, "SC_DEVICE_ADDRESS", "");
        SharedPrefs.putString(ElnetroApp.appContext, "SC_DEVICE_NAME", "");
    }

    /**
     * 设置语音提示
     *
     * @param type      播报类型
     * @param frequency 间隔下标
     */
    public void setVoiceSettings(int type, int frequency) {
        // Changes only the values checkVoiceInterval reads; the preference keys the constructor
        // loads are not written here.
        this.voiceType = type;
        this.voiceFrequency = frequency;
    }

    public void setVoiceFrequency(int frequency) {
        // frequency must be a single digit.
        if (isLqScooter())
            sendEscapedCommand("55320305000" + frequency);

    }

    public LiveData<ScooterStateData> getStateLiveData() {
        return stateLiveData;
    }

    public ScooterData getScooter() {
        return scooterData;
    }

    public void setScooterData(ScooterData scooterData) {
        this.scooterData = scooterData;
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        if (lqParser != null) lqParser.setScooterData(scooterData); // 新引用
    }

    public boolean isLocked() {
        // Only lockState 1 counts as locked; parseRealTimeData sets it from the payload's last
        // four bytes.
        return scooterData != null && scooterData.lockState == 1;
    }

    public List<ScooterAuthInfo> getAuthInfoList() {
        // Created once and never replaced, so callers share the list that fetchAuthInfo fills.
        if (authInfoList == null) {
            authInfoList = new ArrayList<>(2);
        }
        return authInfoList;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Case-insensitive match of the serial read by parseDeviceInfo against each entry's device_sn;
     * false while the serial is unknown or the list is empty, whatever the authorized flag says.
     */
    public boolean isSerialAuthorized() {
        List<ScooterAuthInfo> list = getAuthInfoList();
        if (list == null || getScooter() == null || getScooter().serialNum == null)
            return false;

        for (int i = 0; i < list.size(); i++) {
            ScooterAuthInfo info = list.get(i);
            if (scooterData.serialNum.equalsIgnoreCase(info.device_sn))
                return true;
        }
        return false;
    }

    /** Voice announcements, the on/off state the scooter page's switch keeps (0 off, 1 on). */
    public boolean isEnabled() {
        return SharedPrefs.getInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0) == 1;
    }

    public void enable() {
        SharedPrefs.putInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 1);
        // The flag is stored first so the gate in playRangeVoice passes and the current mileage is
        // announced at once.
        playMileageVoice();//播报一次
    }

    public void disable() {
        SharedPrefs.putInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0);
    }

    public void playMileageVoice() {
        // Mileage is truncated, e.g. 12.9 announces 12.
        if (scooterData != null)
            playRangeVoice((int) scooterData.mileage);
    }

    /**
     * 播放骑行总里程
     *
     * @param range 里程
     */
    public void playRangeVoice(int range) {
        Log.d("ScplayVoice", "playRangeVoice:" + range);
        // Every prompt rechecks the on/off preference, so disable takes effect for the next one.
        int announcements = SharedPrefs.getInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0);
        if (announcements == 0)
            return;
        if (voicePlayerRef == null || voicePlayerRef.get() == null)
            voicePlayerRef = new SoftReference<>(new VoicePlayer(ElnetroApp.appContext));

        voicePlayerRef.get().playRange(range);

    }

    /**
     * 语音播报自测成功
     */
    public void playSelfTestSuccess() {
        Log.d("ScplayVoice", "playSelfTestResultsSuccess");
        int announcements = SharedPrefs.getInt(ElnetroApp.appContext, "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0);
        if (announcements == 0)
            return;
        if (voicePlayerRef == null || voicePlayerRef.get() == null)
            voicePlayerRef = new SoftReference<>(new VoicePlayer(ElnetroApp.appContext));
        voicePlayerRef.get().playSelfTestSuccess();
    }

    public void clearStateData() {
        // Posts null, so observers must accept a null ScooterStateData.
        stateLiveData.postValue(null);
    }

    public void startScooterService() {
        // One ScooterCallback is reused for the life of the singleton; the user-status listener is
        // re-added because onDisconnected and reset remove it.
        if (callback == null) callback = new ScooterCallback();
        registerListener();
        BleManager.getInstance().setLightCallback(callback);
    }

    public void reset() {
        // Forgets the current device and stops polling and listening; the stored device in
        // preferences and the auth list are kept.
        stopHeartbeat();
        unregisterListener();
        authorized = false;
        scooterData = null;
        commandPending = false;
        BleManager.getInstance().unbindDeviceType(6);
    }

    @Override
    public void onSend(RequestTask task) {
        // Queued tasks arrive here and go out through sendCommand, which sets commandPending for
        // them too.
        sendCommand(task.command);
    }
}
