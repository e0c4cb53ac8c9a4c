/*
 * Keeps one app-wide Bluetooth session with a scooter of device type 8 and turns its hex-text
 * frames into shared state. connect stores a PikaScooterData, registers PikaBleListener with
 * BleManager and starts the link. When BleManager reports ready, onScooterReady queues a fixed set
 * of framed commands and marks the session ready. From then on, each incoming frame goes through
 * onFrame, which matches reply codes, writes the parsed values into the shared PikaScooterData and
 * posts LiveData events for the UI. The device address, name and password are kept in SharedPrefs,
 * and a device row is kept in the riding database.
 */
package com.melvivan.module.device.pika;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.elnetro.ble.lts.RequestTask;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DeviceBean;
import com.melvivan.module.device.pika.model.PikaScooterData;
import com.melvivan.module.device.pika.ui.PikaChangePasswordActivity;
import com.melvivan.module.device.pika.ui.PikaScooterActivity;
import com.melvivan.module.device.pika.utils.PikaUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.schedulers.Schedulers;
import ble2.BleManager;
import app.ble.command2.CommandSender;
import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import sms.util.SmsHelper;
import app.scooter.ScooterListener;
import app.rocker.LtsCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.pref.SharedPrefs;
import app.util3.ActivityStack;
import app.util3.LogUtils;

public class PikaManager implements LtsCallback {
    private final String tag = PikaManager.class.getSimpleName();
    /**
     * Bound to the main looper, so the init sequence and the password-mismatch screen switch run
     * on the UI thread, whichever thread delivers the BLE callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the listener, the senders and the UI. While it is null, frame values are parsed
     * but not stored, yet most state events are still posted.
     */
    private PikaScooterData scooterData;
    /**
     * Written only with postValue, which may be called from any thread. If several events are
     * posted before the main thread dispatches, observers see only the last one.
     */
    private final MutableLiveData<PikaScooterStateData> stateLiveData = new MutableLiveData<>();
    /**
     * Starts at false. It is set from CA44 frames (true when the flag byte is non-zero) and set to
     * true when the device-name characteristic arrives.
     */
    private final MutableLiveData<Boolean> connectedLiveData = new MutableLiveData<>(false);
    /**
     * Grows by one entry for each CA49 frame; clearLogs replaces it with an empty list.
     */
    public final MutableLiveData<List<String>> logLiveData = new MutableLiveData<>(new ArrayList<>());

    public MutableLiveData<Boolean> getConnectedLiveData() {
        return connectedLiveData;
    }

    public PikaScooterData getScooterData() {
        return scooterData;
    }

    public boolean isConnected() {
        // Needs both a current scooter and its isConn flag, so it is false after forgetScooter
        // even while a link is still up.
        return scooterData != null && scooterData.isConn;
    }

    /**
     * 组装指令：帧头、长度、数据、校验和、帧尾
     */
    public String makeCommand(String data) {
        try {
            // Frame layout is "a5", a length byte, the payload, a checksum byte and "5a". The
            // length counts the payload bytes plus these four framing bytes. For "ac1201": len = 3
            // + 4 = 7 → "07"; sum = 7 + 0xac + 0x12 + 0x01 = 198 = 0xc6; the result is
            // "a507ac1201c65a".
            int len = (data.length() / 2) + 4;
            StringBuilder sb = new StringBuilder("a5");
            String lenHex = SmsHelper.toPaddedHex(len, 2);
            sb.append(lenHex);
            // The checksum covers the length byte and the payload bytes only. The "a5" header and
            // "5a" trailer are left out.
            int sum = Integer.parseInt(lenHex, 16);
            for (int i = 0; i < data.length(); i = i + 2) {
                sum = sum + Integer.parseInt(data.substring(i, i + 2), 16);
            }
            int length = 2;
            int counter = 1;
            // Widens the hex string until the sum fits, so that the last two characters are always
            // its low byte. For example, sum 300 exceeds 16^2, the width becomes 4, "012c" is
            // produced and "2c" is kept.
            while (sum > Math.pow(16, length)) {
                length = length + 2 * counter;
                counter++;
            }
            String sumHex = SmsHelper.toPaddedHex(sum, length);
            sb.append(data);
            sb.append(sumHex.substring(sumHex.length() - 2));
            sb.append("5a");
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("makeCommand", data);
            return "";
        }
    }

    /**
     * Kept as one instance so that both posts from onReady schedule the same runnable.
     */
    private final Runnable initRunnable = this::onScooterReady;

    /**
     * Starts the command queue first and then reports SUCCESS. The connected flag, the broadcast,
     * the saved device and ready are only updated when a scooter is set.
     */
    private void onScooterReady() {
        sendInitCommands();
        PikaScooterStateData data = new PikaScooterStateData();
        data.state = PikaScooterStateData.ScooterState.SUCCESS;
        stateLiveData.postValue(data);
        // The init commands and the SUCCESS event have already gone out here, so they are sent
        // even when no scooter is set.
        if (scooterData == null) {
            return;
        }
        scooterData.isConn = true;
        sendConnectionBroadcast(true);
        saveDeviceInfo(scooterData.macAddress, scooterData.deviceName);
        // Set last. Only after this does onFrame answer CA13 frames.
        ready = true;
    }

    private void sendInitCommands() {
        // The queue must be unpaused before anything is enqueued. Each command is framed by
        // makeCommand and then sent in this order through the queue.
        this.commandSender.setPaused(false);
        sendInitCommand("ac1201");
        sendInitCommand("ac1202");
        sendInitCommand("ac1203");
        sendInitCommand("ac1101");
        sendInitCommand("ac3100");
        sendInitCommand("ac3200");
        sendInitCommand("ac3400");
        sendInitCommand("ac3600");
        sendInitCommand("ac3700");
        sendInitCommand("ac4500");
        sendInitCommand("ac4200");
        sendInitCommand("ac2301");
        sendInitCommand("ac2401");
        sendInitCommand("ac3900");
    }


    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private PikaManager() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM's
     * class initialisation makes that happen only once.
     */
    private static final class InstanceHolder {
        static final PikaManager instance = new PikaManager();
    }

    public static PikaManager getInstance() {
        return PikaManager.InstanceHolder.instance;
    }

    /**
     * Built with this manager as its LtsCallback. onSend is the hook that writes a queued task's
     * frame, unframed, to BleManager.
     */
    private final CommandSender commandSender = new CommandSender(this);

    private ScooterListener bleListener;

    /**
     * Gates the CA13 reply. It is set by onScooterReady and cleared only by onTimeout.
     */
    private boolean ready = false;

    /**
     * Reuses one listener instance but sets it on BleManager again on each call, so it stays
     * registered after any replacement there.
     */
    public void registerListener() {
        if (bleListener == null) {
            bleListener = new PikaBleListener();
        }
        BleManager.getInstance().setRadarCallback(bleListener);
    }

    /**
     * Receives BleManager events and updates the outer manager's state. Frame parsing is its main
     * work.
     */
    private final class PikaBleListener implements ScooterListener {

        @Override
        public void onPaired() {
        }

        @Override
        public void onPowerChanged(boolean on) {
        }

        /**
         * Drops any commands still waiting in the queue so that they are not sent over a link that
         * is closing.
         */
        public void onDeviceDisconnecting() {
            Log.e(tag, "onDeviceDisconnecting==");
            if (commandSender != null) {
                commandSender.clear();
            }
        }

        @Override
        public void onBatteryChanged(int level) {

        }

        @Override
        public void onFrame(String data) {
            // The external callback sees every raw frame before any parsing, including frames that
            // match no code.
            if (stateCallback != null) {
                stateCallback.onMessage(data);
            }

            // Codes are found with contains anywhere in the frame, and inside each if/else-if
            // chain the first match wins, so the order of the branches decides which one handles a
            // frame that contains two codes. CA13, CA44, CA24, CA31, CA32 and CA34 return early.
            // CA23 and CA37 go on to the later chains.
            if (data.contains("CA13") && ready) {
                // This is answered only after onScooterReady has set ready. The reply is sent as
                // given, without makeCommand framing and outside the commandSender queue.
                sendCommandRaw("AC1301");
                return;
            } else if (data.contains("CA44")) {
                int index = data.indexOf("CA44");
                // Two characters after the code, parsed as decimal: "CA4400" → false, "CA4401" →
                // true.
                boolean connected = Integer.parseInt(data.substring(index + 4, index + 6)) != 0;
                connectedLiveData.postValue(connected);
                return;
            } else if (data.contains("CA23")) {
                int index = data.indexOf("CA23");
                // Both fields are parsed as decimal, not hex. "CA235002" gives battery 50 and
                // state 2, and a hex letter there throws NumberFormatException out of onFrame.
                int battery = Integer.parseInt(data.substring(index + 4, index + 6));
                int batteryState = Integer.parseInt(data.substring(index + 6, index + 8));
                if (scooterData != null) {
                    scooterData.battery = battery;
                    scooterData.batteryState = batteryState;
                }
            }

            // Second chain. CA24 carries a full status block with hex fields at fixed offsets
            // after the code. The bytes at +10 and +16 are skipped.
            if (data.contains("CA24")) {
                int index = data.indexOf("CA24");
                int ridingMode = Integer.parseInt(data.substring(index + 4, index + 6), 16);
                int speedLevel = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                int regenerativeBrakingLevel = Integer.parseInt(data.substring(index + 8, index + 10), 16);
                int lockState = Integer.parseInt(data.substring(index + 12, index + 14), 16);
                int battery = Integer.parseInt(data.substring(index + 14, index + 16), 16);
                int areaIndex = Integer.parseInt(data.substring(index + 18, index + 20), 16);
                if (scooterData != null) {
                    scooterData.ridingMode = ridingMode;
                    scooterData.speedLevel = speedLevel;
                    scooterData.regenerativeBrakingLevel = regenerativeBrakingLevel;
                    scooterData.lockState = lockState;
                    scooterData.battery = battery;
                    scooterData.areaIndex = areaIndex;


                    // Looks up on an io thread whether the reported area index allows the
                    // cruise/max-speed option. The RESP_LOCK event is posted only when that lookup
                    // returns on the main thread. Errors are only printed, and then no event is
                    // posted.
                    PikaUtils.Companion.isAllowMaxSpeedByCountryIndex_java(ElnetroApp.appContext, scooterData.areaIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(allowCruise -> {
                                scooterData.isAllowCruise = allowCruise;
                                PikaScooterStateData stateData = new PikaScooterStateData();
                                stateData.state = PikaScooterStateData.ScooterState.RESP_LOCK;
                                stateLiveData.postValue(stateData);
                            }, Throwable::printStackTrace);

                } else {
                    // With no scooter set there is nothing to look up, so RESP_LOCK is posted at
                    // once.
                    PikaScooterStateData stateData = new PikaScooterStateData();
                    stateData.state = PikaScooterStateData.ScooterState.RESP_LOCK;
                    stateLiveData.postValue(stateData);
                }
                return;
            } else if (data.contains("CA31")) {
                int index = data.indexOf("CA31");
                // Skips the first byte after the code and reads the second byte as hex. CA32, CA34
                // and CA37 use the same layout.
                int value = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                if (scooterData != null) {
                    scooterData.ridingMode = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_RIDING_MODE;
                stateLiveData.postValue(stateData);
                return;
            } else if (data.contains("CA32")) {
                int index = data.indexOf("CA32");
                int value = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                if (scooterData != null) {
                    scooterData.speedLevel = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_SPEED_LEVEL;
                stateLiveData.postValue(stateData);
                return;
            } else if (data.contains("CA34")) {
                int index = data.indexOf("CA34");
                int value = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                if (scooterData != null) {
                    scooterData.regenerativeBrakingLevel = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_REGENERATIVE_BRAKING_LEVEL;
                stateLiveData.postValue(stateData);
                return;
            } else if (data.contains("CA37")) {
                int index = data.indexOf("CA37");
                int value = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                if (scooterData != null) {
                    scooterData.dampingLevel = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_DAMPING_LEVEL;
                stateLiveData.postValue(stateData);
            }

            // Third chain. CA42, CA41 and CA39 read their value as decimal, while CA36 reads it as
            // hex.
            if (data.contains("CA42")) {
                int index = data.indexOf("CA42");
                int value = Integer.parseInt(data.substring(index + 6, index + 8));
                if (scooterData != null) {
                    scooterData.rearLightMode = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_REAR_LIGHT;
                stateLiveData.postValue(stateData);
            } else if (data.contains("CA49")) {
                // Appends to the list LiveData already holds and posts that same instance, so
                // earlier observers' list grows in place.
                List<String> logList = logLiveData.getValue();
                if (logList == null) {
                    logList = new ArrayList<>();
                }

                logList.add(data);
                logLiveData.postValue(logList);
            } else if (data.contains("CA51")) {
                int index = data.indexOf("CA51");
                // The three bytes after the code are passed on as raw hex text in the payload,
                // without decoding.
                String code = data.substring(index + 4, index + 10);
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.payload = code;
                stateData.state = PikaScooterStateData.ScooterState.RESP_RUN_DIAGNOSTICS;
                stateLiveData.postValue(stateData);
            } else if (data.contains("CA36")) {
                int index = data.indexOf("CA36");
                int value = Integer.parseInt(data.substring(index + 6, index + 8), 16);
                if (scooterData != null) {
                    scooterData.slope = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_SLOPE;
                stateLiveData.postValue(stateData);
            } else if (data.contains("CA41")) {
                int index = data.indexOf("CA41");
                int value = Integer.parseInt(data.substring(index + 6, index + 8));
                if (scooterData != null) {
                    scooterData.lockState = value;
                }
                PikaScooterStateData stateData = new PikaScooterStateData();
                stateData.state = PikaScooterStateData.ScooterState.RESP_LOCK;
                stateLiveData.postValue(stateData);
            } else if (data.contains("CA11")) {
                int index = data.indexOf("CA11");
                // Skips one byte after the code and drops the last four characters (two bytes) of
                // the frame. The remaining hex is decoded to text and prefixed with "V".
                String version = data.substring(index + 6, data.length() - 4);
                if (scooterData != null) {
                    scooterData.firmVersion = "V" + SmsHelper.hexToString(version);
                    Log.d(tag, "firmVersion:" + scooterData.firmVersion);
                }
            } else {
                if (data.contains("CA12")) {
                    int index = data.indexOf("CA12");
                    String modelNum = data.substring(index + 4, index + 6);
                    String version = data.substring(index + 6, data.length() - 4);
                    if (scooterData != null) {
                        // The byte after the code selects the version slot: "01" → A, "02" → B,
                        // and any other value → C.
                        if ("01".equals(modelNum)) {
                            scooterData.aSoftWareVersion = "V" + SmsHelper.hexToString(version);
                            Log.d(tag, "softWareVersionA Command:" + data);
                            Log.d(tag, "softWareVersionA:" + scooterData.aSoftWareVersion);
                        } else if ("02".equals(modelNum)) {
                            scooterData.bSoftWareVersion = "V" + SmsHelper.hexToString(version);
                            Log.d(tag, "softWareVersionB Command:" + data);
                            Log.d(tag, "softWareVersionB:" + scooterData.bSoftWareVersion);
                        } else {
                            scooterData.cSoftWareVersion = "V" + SmsHelper.hexToString(version);
                            Log.d(tag, "softWareVersionC Command:" + data);
                            Log.d(tag, "softWareVersionC:" + scooterData.cSoftWareVersion);
                        }
                    }
                }

                //水平校准命令返回
                if (data.contains("CA38")) {
                    int index = data.indexOf("CA38");
                    // The status byte is passed on as raw hex text in the payload, for the UI to
                    // interpret. CA47 below does the same.
                    String status = data.substring(index + 4, index + 6);
                    PikaScooterStateData stateData = new PikaScooterStateData();
                    stateData.state = PikaScooterStateData.ScooterState.RESP_HORIZONTAL_CALIBRATION;
                    stateData.payload = status;
                    stateLiveData.postValue(stateData);
                }
                //电动车遥控器，下发配对指令，返回状态
                if (data.contains("CA47")) {
                    int index = data.indexOf("CA47");
                    String status = data.substring(index + 4, index + 6);
                    PikaScooterStateData stateData = new PikaScooterStateData();
                    stateData.state = PikaScooterStateData.ScooterState.RESP_PAIRED_REMOTE_CONTROL;
                    stateData.payload = status;
                    stateLiveData.postValue(stateData);
                }
                if (data.contains("CA35")) {
                    int index = data.indexOf("CA35");
                    // Reads the third byte after the code: "00" allows cruise. CA24's area lookup
                    // also writes isAllowCruise, and whichever arrives later wins.
                    String status = data.substring(index + 8, index + 10);
                    if (scooterData != null) {
                        scooterData.isAllowCruise = "00".equals(status);
                        Log.d(tag, "isAllowMaxSpeed:" + scooterData.isAllowCruise);
                    }
                }
                //密码查询返回
                if (data.contains("CA4500")) {
                    // Matching "CA4500" means that only replies with "00" as the first byte after
                    // the code are handled. The password text starts after that byte and stops
                    // before the last two bytes of the frame.
                    int index = data.indexOf("CA45");
                    String passwordHex = data.substring(index + 6, data.length() - 4);
                    String devicePasswordStr = SmsHelper.hexToString(passwordHex);
                    if (TextUtils.isEmpty(devicePasswordStr)) {
                        devicePasswordStr = "000000";
                    }
                    String passwordStr = SharedPrefs.getString(ElnetroApp.appContext, "PIKA_PASSWORD_KEY", "000000");
                    // Only checks while the password is still unverified, so replies after a match
                    // are ignored. The device value defaults to "000000" when empty, and so does
                    // the stored value when none is saved.
                    if (scooterData != null && !scooterData.isVerifyPassword) {
                        scooterData.password = devicePasswordStr;
                        scooterData.isVerifyPassword = passwordStr.equals(scooterData.password);
                        Log.d(tag, "密码查询返回");
                        Log.d(tag, "密码校验结果:" + scooterData.isVerifyPassword);
                        if (!scooterData.isVerifyPassword) {//密码不对，将密码改掉
                            handler.post(() -> {
                                Context context = ElnetroApp.appContext;
                                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                                Intent intent = new Intent(context, PikaChangePasswordActivity.class);
                                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
                                // activity. The top activity is used instead when it is still
                                // alive.
                                if (topActivity == null || topActivity.isDestroyed()) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                } else {
                                    context = topActivity;
                                }
                                context.startActivity(intent);
                                ActivityStack.getInstance().finishActivity(PikaScooterActivity.class.getName());
                            });
                            // 延时断开蓝牙
                            handler.postDelayed(() -> PikaManager.getInstance().disconnect(), 500);
                        }
                    }
                }

                //电子手刹control code反馈
                if (data.contains("CA48")) {
                    int index = data.indexOf("CA48");
                    // The byte after the code is parsed as decimal; only 1 counts as active.
                    int value = Integer.parseInt(data.substring(index + 4, index + 6));
                    if (scooterData != null) {
                        scooterData.brakeActivation = (value == 1);

                        PikaScooterStateData stateData = new PikaScooterStateData();
                        stateData.state = PikaScooterStateData.ScooterState.RESP_BRAKE_ACTIVATION;
                        stateLiveData.postValue(stateData);
                    }
                    // The acknowledgement is framed and written directly, bypassing the queue. It
                    // is sent even when no scooter is set or no event is posted.
                    sendCommand("AC4801", true);
                }
                // 助力
                if (data.contains("CA39")) {
                    int index = data.indexOf("CA39");
                    // The second byte after the code is parsed as decimal. The level is stored and
                    // announced only when a scooter is set.
                    int value = Integer.parseInt(data.substring(index + 6, index + 8));
                    if (scooterData != null) {
                        scooterData.assistanceLevel = value;
                        PikaScooterStateData stateData = new PikaScooterStateData();
                        stateData.state = PikaScooterStateData.ScooterState.RESP_ASSISTANCE_LEVEL;
                        stateLiveData.postValue(stateData);
                    }
                }
            }

        }

        @Override
        public void onDataReceived(String result, int type) {

        }

        @Override
        public void onSwitchChanged(boolean isSwitch) {

        }

        @Override
        public void onReady() {
            // Runs the ready sequence at once and again one second later, so the init commands,
            // the SUCCESS event, the broadcast and the saved device info are all repeated.
            handler.post(initRunnable);
            handler.postDelayed(initRunnable, 1000);
        }

        @Override
        public void onDisconnected() {
            // Marks the scooter down and resets its values before announcing DISCONNECTED. Unlike
            // onTimeout, this leaves ready unchanged.
            if (scooterData != null) {
                scooterData.isConn = false;

                scooterData.reset();
            }

            PikaScooterStateData stateData = new PikaScooterStateData();
            stateData.state = PikaScooterStateData.ScooterState.DISCONNECTED;
            stateLiveData.postValue(stateData);
            sendConnectionBroadcast(false);
        }

        @Override
        public void onTimeout() {
            // 连接失败或断开
            if (scooterData != null) {
                scooterData.isConn = false;
            }

            PikaScooterStateData data = new PikaScooterStateData();
            data.state = PikaScooterStateData.ScooterState.DISCONNECTED;
            stateLiveData.postValue(data);
            sendConnectionBroadcast(false);

            // Clearing ready stops CA13 replies until the next onScooterReady.
            ready = false;

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // 读取设备名称
            UUID deviceNameUuid = UUID.fromString("00002A00-0000-1000-8000-00805f9b34fb");
            // 0x2A00 is the standard GATT Device Name characteristic. Its raw value is decoded as
            // UTF-8 and counts as proof that the link is up.
            if (characteristic.getUuid().equals(deviceNameUuid)) {
                String deviceName = new String(characteristic.getValue(), StandardCharsets.UTF_8);
                Log.d(tag, "onCharacteristicRead:DeviceName" + deviceName);
                if (scooterData != null) {
                    scooterData.deviceName = deviceName;
                    connectedLiveData.postValue(true);
                }
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onConnected() {
            // addDevice runs even with no scooter set and then returns without doing anything.
            if (scooterData != null) {
                scooterData.isConn = true;
            }
            addDevice();
            sendConnectionBroadcast(true);
        }
    }

    public void addDevice() {
        // Needs a scooter with a name and address already set; otherwise no row is written.
        if (scooterData == null) return;

        String macAddress = scooterData.macAddress;
        // When the SPP address is a valid Bluetooth address, both are stored as "mac&spp".
        // Otherwise only the main MAC is kept.
        if (BluetoothAdapter.checkBluetoothAddress(scooterData.sppMacAddress)) {
            macAddress = scooterData.macAddress + "&" + scooterData.sppMacAddress;
        }
        // "00000" and "8" are the same user id and type that deleteDevice later uses to find this
        // row.
        DeviceBean bean = new DeviceBean(scooterData.deviceName, macAddress, "00000", "8");
        String company = "";
        if (scooterData.typeEnum != null) {
            String typeName = scooterData.typeEnum.getDeviceTypeName();
            if (!TextUtils.isEmpty(typeName)) {
                company = typeName;
            }
        }
        if (!TextUtils.isEmpty(company)) {
            bean.setCompany(company);
        }
        // The database insert runs on the io executor, so this returns before the row exists; the
        // row id is only logged.
        AppExecutors.getInstance().getIoExecutor().execute(() -> {
            long rowId = RidingDatabaseManager.getInstance().insertDevice(bean);
            LogUtils.log("添加设备 i===" + rowId);
        });
    }

    public void sendInitCommand(String data) {
        // Framed here and queued, unlike sendCommand, which writes at once.
        String command = makeCommand(data);
        commandSender.enqueue(RequestTask.create(command));
    }

    /**
     * When isNeedMake is false, data must already be a complete frame. Both paths write directly
     * and skip the commandSender queue.
     */
    public void sendCommand(String data, boolean isNeedMake) {
        if (isNeedMake) {
            sendCommandRaw(makeCommand(data));
        } else {
            sendCommandRaw(data);
        }
    }

    private void sendCommandRaw(String data) {
        // Every write path ends here, whether queued via onSend or direct.
        BleManager.getInstance().sendRadarCommand(data);
    }

    public void sendConnectionBroadcast(boolean isConn) {
        // Announces the link state app-wide under device type 8, the same type used for connecting
        // and unbinding.
        Intent intent = new Intent("com.livallsports.ble.conn.EVENT_BLE_CONN_STATE_EVENT");
        intent.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", 8);//设备类型
        intent.putExtra("com.livallsports.ble.conn.DEVICE_CONNECT_STATE_KEY", isConn);
        ElnetroApp.appContext.sendBroadcast(intent);
    }

    /**
     * Empty hook, called after each change of scooter.
     */
    private void onScooterChanged() {
    }

    public void setScooterData(PikaScooterData scooterData) {
        // Replaces the scooter without connecting or registering the listener; connect does both.
        this.scooterData = scooterData;
        onScooterChanged();
    }

    public void saveDeviceInfo(String macAddress, String deviceName) {
        // Read back by loadSavedScooter, which needs both values to be non-empty.
        SharedPrefs.putString(ElnetroApp.appContext, "PIKA_SC_DEVICE_ADDRESS", macAddress);
        SharedPrefs.putString(ElnetroApp.appContext, "PIKA_SC_DEVICE_NAME", deviceName);
    }

    public void clearLogs() {
        logLiveData.postValue(new ArrayList<>());
    }

    public void clearSavedDevice() {
        // Empty values make loadSavedScooter return null.
        SharedPrefs.putString(ElnetroApp.appContext, "PIKA_SC_DEVICE_ADDRESS", "");
        SharedPrefs.putString(ElnetroApp.appContext, "PIKA_SC_DEVICE_NAME", "");
    }

    public void resetPassword() {
        // Restores the value that CA4500 replies are compared with, which is also the default when
        // nothing is saved.
        SharedPrefs.putString(ElnetroApp.appContext, "PIKA_PASSWORD_KEY", "000000");
    }


    public void connect(PikaScooterData data) {
        // A null scooter is ignored. The listener is registered before connectDevice so that early
        // events are not missed.
        if (data == null) return;
        scooterData = data;
        registerListener();

        BleManager.getInstance().connectDevice(data.macAddress, 8, false, false);

        onScooterChanged();

    }

    public void disconnect() {
        // Unbinds type 8 but keeps the scooter object, so reconnecting is still possible. Compare
        // forgetScooter.
        BleManager.getInstance().unbindDeviceType(8);
        if (scooterData != null) {
            scooterData.isConn = false;
        }
    }

    public void forgetScooter() {
        // Cleared first, so frames arriving during the unbind no longer update any scooter.
        scooterData = null;
        BleManager.getInstance().unbindDeviceType(8);
    }

    public void deleteDevice() {
        // Selects device rows by type "8" and user id "00000", the values addDevice inserts, and
        // updates them on the io executor; only the count is logged.
        DeviceBean bean = new DeviceBean();
        bean.setType("8");
        bean.setUserId("00000");
        AppExecutors.getInstance().getIoExecutor().execute(() -> {
            int updatedCount = RidingDatabaseManager.getInstance().updateDeviceBean(bean);
            LogUtils.log("delDevice---->" + updatedCount);
        });
    }

    public PikaScooterData loadSavedScooter() {
        String macAddress = SharedPrefs.getString(ElnetroApp.appContext, "PIKA_SC_DEVICE_ADDRESS", "");
        String deviceName = SharedPrefs.getString(ElnetroApp.appContext, "PIKA_SC_DEVICE_NAME", "");


        // Returns null unless both the address and the name are saved. The rebuilt scooter has
        // only these two fields and a device type of 6.
        if (!TextUtils.isEmpty(macAddress) && !TextUtils.isEmpty(deviceName)) {
            PikaScooterData data = new PikaScooterData();
            data.deviceName = deviceName;
            data.deviceType = 6;
            data.macAddress = macAddress;
            return data;
        }


        return null;
    }

    public MutableLiveData<PikaScooterStateData> getStateLiveData() {
        return stateLiveData;
    }

    @Override
    public void onSend(RequestTask task) {
        // A queued task's frame is already complete here, so it is written without makeCommand.
        sendCommandRaw(task.command);
    }

    @Override
    public void onCommandResult(String request, String response, int code) {
        // do nothing
    }

    /**
     * One LiveData event: state says what happened, and payload carries raw hex text. In this
     * file, payload is set only for diagnostics, horizontal calibration and remote pairing.
     */
    public static class PikaScooterStateData {
        public ScooterState state;
        public String payload;

        public enum ScooterState {
            NULL, // 空状态
            SUCCESS, // 连接成功
            FAIL, // 连接失败
            DISCONNECTED, // 连接断开
            RESP_SUCCESS, // 指令发送成功
            RESP_FAIL, // 指令发送失败
            RESP_RUN_DIAGNOSTICS, // 诊断指令返回
            RESP_RUN_CHANGE_PWD, // 修改密码回调
            // 指令返回状态
            RESP_RIDING_MODE,
            RESP_REGENERATIVE_BRAKING_LEVEL,
            RESP_REAR_LIGHT,
            RESP_SLOPE,
            RESP_LOCK,
            RESP_SPEED_LEVEL,
            //水平校准
            RESP_HORIZONTAL_CALIBRATION,
            //配对遥控器
            RESP_PAIRED_REMOTE_CONTROL,
            RESP_QUERY_PASSWORD,
            //阻尼调速
            RESP_DAMPING_LEVEL,
            //电子手刹
            RESP_BRAKE_ACTIVATION,
            //助力调速
            RESP_ASSISTANCE_LEVEL
        }
    }

    /**
     * Receives every raw frame ahead of parsing; only one callback is held at a time.
     */
    public interface StateCallback {
        void onMessage(String data);
    }

    private StateCallback stateCallback;


    public void setStateCallback(StateCallback callback) {
        this.stateCallback = callback;
    }

    public void release() {
        // Removes everything kept for the scooter in turn: saved address and name, the in-memory
        // scooter and its BLE binding, the database row, and the stored password, which is reset
        // to "000000".
        clearSavedDevice();
        forgetScooter();
        deleteDevice();
        resetPassword();
    }


}
