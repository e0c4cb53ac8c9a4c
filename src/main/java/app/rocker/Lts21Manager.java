/*
 * Talks to a BLE peripheral over one GATT service and turns its hex replies into callbacks and
 * broadcasts. The inner GattCallback caches the notify and write characteristics and enables
 * notifications. Each notification goes as a hex string into requestQueue, an LtsManager built
 * with this class as its LtsCallback. Replies come back through onCommandResult, which routes them
 * by six-character prefix in dispatchResponse and sends key presses to handleKeyEvent. When the
 * device becomes ready, a fixed set of queries is queued, and an optional classic audio link is
 * started if setSppAddress was called. Connection loss, disconnect and close all reset the queue,
 * so commands and pending work do not carry across connections.
 */
package app.rocker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elnetro.ble.VirtualDevice;
import com.elnetro.ble.lts.RequestTask;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import ble2.BleManager;
import ble2.BleManager2;
import ble2.CharacteristicRequest;
import helmet.DeviceManager;
import app.ble.codec.DeviceInfoParser;
import app.ble.codec.HexUtils;
import app.util3.Logger2;

public class Lts21Manager extends BleManager2<BluetoothConnectView> implements LtsCallback {
    /**
     * hasRequiredService accepts the device only when this service exposes both the notify and the
     * write characteristic below.
     */
    private static final UUID serviceUuid = UUID.fromString("0000a7a0-0000-1000-8000-00805f9b34fb");
    private static final UUID notifyCharUuid = UUID.fromString("0000a7a4-0000-1000-8000-00805f9b34fb");
    private static final UUID writeCharUuid = UUID.fromString("0000a7a3-0000-1000-8000-00805f9b34fb");

    private final Logger2 lts21Logger = new Logger2("Lts21Manager");

    /**
     * createGattCallback returns this same instance on every call, so the characteristic fields it
     * sets are shared with writeCommand and onSend in the outer class.
     */
    private final GattCallback gattCallback = new GattCallback() {

        @Override
        protected Queue<CharacteristicRequest> createCommandQueue(final BluetoothGatt gatt) {
            // Notifications are enabled only when hasRequiredService has already set
            // notifyCharacteristic; if it is null the queue is empty and no reply ever reaches
            // requestQueue.
            final LinkedList<CharacteristicRequest> requests = new LinkedList<>();

            if (notifyCharacteristic != null) {
                requests.push(CharacteristicRequest.newEnableNotificationsRequest(notifyCharacteristic));
            }
            return requests;
        }

        @Override
        protected boolean hasRequiredService(BluetoothGatt gatt) {
            // When the service is missing, both fields are left as they were (onConnectionLost
            // sets them to null), and the check below then fails.
            final BluetoothGattService gattService = gatt.getService(serviceUuid);
            if (gattService != null) {
                notifyCharacteristic = gattService.getCharacteristic(notifyCharUuid);
                writeCharacteristic = gattService.getCharacteristic(writeCharUuid);
            }

            return notifyCharacteristic != null && writeCharacteristic != null;
        }

        @Override
        protected void onCharacteristicNotify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicNotify(gatt, characteristic);
            String value = null;
            // Only notifications on notifyCharUuid are passed on, converted to the hex string form
            // that every prefix test in dispatchResponse and handleKeyEvent compares against.
            if (notifyCharacteristic != null && notifyCharUuid.equals(characteristic.getUuid())) {
                value = HexUtils.bytesToHex(characteristic.getValue());
                logger.logError("lts onCharacteristicNotified value =" + value);
                HexUtils.log(getContext(), "LTS21 response =" + value);
                requestQueue.onResponse(value);
            } else {
                logger.logError("lts onCharacteristicNotified 类型不匹配====>");
            }
        }

        @Override
        protected void onDeviceReady() {
            super.onDeviceReady();
            // The queue is marked stopped on connection loss, so it is restarted before
            // sendInitRequests adds this connection's queries.
            requestQueue.setStopped(false);
            lts21Logger.logError(" lts onDeviceReady ====>" + callbacks);
            sendInitRequests();

            // The audio link is tried only if setSppAddress gave a non-empty address before this
            // point; the helper is created once with the application context and reused on later
            // connections.
            if (!TextUtils.isEmpty(sppAddress)) {
                if (helper == null) {
                    helper = new BluetoothAudioManager();
                    helper.init(getContext().getApplicationContext());
                }
                helper.setAutoConnect(true);
                // An address with a bad format is skipped without notice, because getRemoteDevice
                // throws IllegalArgumentException for such input.
                if (BluetoothAdapter.checkBluetoothAddress(sppAddress)) {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(sppAddress);
                    helper.setScanDevice(device);
                    if (handler != null) {
                        // A zero delay still queues the bond check on the handler, so it runs
                        // after this callback returns, not inline.
                        handler.postDelayed(new BondStateRunnable(device), 0);
                    }
                }
            }
        }

        @Override
        protected void onConnectionLost() {
            // Turns off the auto connect that onDeviceReady turned on for the audio helper.
            if (null != helper) {
                helper.setAutoConnect(false);
            }
            // restoreCallUp runs only when releasePeerDevice reports that a peer device was
            // released.
            if (DeviceManager.getInstance().releasePeerDevice()) {
                BleManager.getInstance().restoreCallUp(getContext());
            }
            lts21Logger.logError(" lts onDeviceDisconnected ====>");
            // With both characteristics null, writeCommand drops commands and onSend resets the
            // queue until hasRequiredService runs again; the queue is stopped before it is reset.
            notifyCharacteristic = null;
            requestQueue.setStopped(true);
            requestQueue.reset();
            writeCharacteristic = null;
            BleManager.getInstance().clearLastAction();
        }

        // Picks the audio connection path from the device's bond state, and returns early if the
        // BLE link dropped before it ran.
        private class BondStateRunnable implements Runnable {

            private final BluetoothDevice device;

            public BondStateRunnable(BluetoothDevice device) {
                this.device = device;
            }

            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                if (!isDeviceConnected()) {
                    return;
                }
                // An unbonded device goes through helper.connect. A bonded one gets the A2DP proxy
                // set up now, and one second later connectToScanDevice, which uses the device
                // given to setScanDevice in onDeviceReady.
                if (BluetoothDevice.BOND_BONDED != device.getBondState()) {
                    helper.connect();
                } else {
                    helper.initA2dpProxy();
                    if (handler != null) {
                        handler.postDelayed(new BondRetryRunnable(), 1000);
                    }
                }
            }

            /**
             * Checks the link again because a second has passed since the bond check.
             */
            private class BondRetryRunnable implements Runnable {
                @Override
                public void run() {
                    if (!isDeviceConnected()) {
                        return;
                    }
                    helper.connectToScanDevice();
                }
            }
        }
    };

    /**
     * The intent is dropped without notice when no context is available.
     */
    private void sendBroadcastIntent(final Intent intent) {
        if (getContext() != null) {
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Decodes a two-byte hex field as text with the platform default charset; "FFFF" is shown as
     * "--". For example, "3132" gives "12".
     */
    private String decodeHexText(final String hexCode) {
        if ("FFFF".equals(hexCode)) {
            return "--";
        }
        return new String(HexUtils.hexToBytes(hexCode));
    }

    /**
     * valueHex is one byte in hex, so "5A" gives battery 90; non-hex input makes Integer.parseInt
     * throw NumberFormatException. Both callers filter out the "FF" no-reading value first.
     */
    private void handleBatteryReply(final String valueHex) {
        int battery = Integer.parseInt(valueHex, 16);
        lts21Logger.logError("查询闪控电量返回===>" + valueHex + ": battery" + battery);
        VirtualDevice jetDevice = DeviceManager.getInstance().getHostDevice();
        HexUtils.log(getContext(), "LTS21 查询闪控电量返回 =" + valueHex + ": battery" + battery + ";jetDevice=" + jetDevice);
        // Only a registered device with hostType 7 gets its battery stored and broadcast as device
        // type 2. onJetBatteryResult is called in every case.
        if (jetDevice != null && jetDevice.hostType == 7) {
            jetDevice.battery = battery;
            sendBatteryBroadcast(battery, 2);
        }
        callbacks.onJetBatteryResult(battery);
    }

    /**
     * Handles a battery report in the first block and a connect report in the second. The prefixes
     * differ at the D/C character, so at most one block runs for a given value.
     */
    private void handleConnectReply(final String value) {
        //闪控连接成功
        if (value.startsWith("55AA0AA2A00D01")) {
            // The last two hex characters are the battery byte; "FF" means no reading and is
            // skipped.
            final String valueHex = value.substring(value.length() - 2);
            if (!"FF".equals(valueHex)) {
                handleBatteryReply(valueHex);
            }
        }

        // The "55AA0A" form must also pass DeviceInfoParser.isResponseType; the "55AA0B" form is
        // accepted on its prefix alone.
        if (value.startsWith("55AA0BA2A00C") || (value.startsWith("55AA0AA2A00C") && DeviceInfoParser.isResponseType("A2A00C", value))) {
            lts21Logger.logError("闪控连接成功上报指令===>" + value);
            // split cuts at every "A2A00C", so values[0] holds the header and the later elements
            // hold what follows each occurrence; parseDevice reads this array with argument 2.
            String[] values = value.split("A2A00C");
            VirtualDevice jetDevice = DeviceManager.getInstance().getHostDevice();
            // If a host device is already registered, the report is ignored, so repeated reports
            // do not register it again or restart the timers below.
            if (jetDevice != null) {
                logger.logError("闪控已存在 ===" + jetDevice);
                HexUtils.log(getContext(), "闪控已存在=" + jetDevice);
                return;
            }
            jetDevice = DeviceInfoParser.parseDevice(values, 2);
            // hostType 7 is the value that handleBatteryReply and readDeviceAndJetBattery check
            // before treating the host device as this one.
            jetDevice.hostType = 7;
            DeviceManager.getInstance().setHostDevice(jetDevice);

            // When an address is registered under device type 2, a broadcast asks for that
            // connection to be dropped.
            if (!TextUtils.isEmpty(BleManager.getInstance().getDeviceAddress(2))) {
                logger.logError("清除当前连接的闪控====");
                sendBroadcastIntent(new Intent("com.livallsports.ble.data.EVENT_DISCONNECT_ROCK_BLE"));

            }
            HexUtils.log(getContext(), "LTS21 parseJetInfo=" + jetDevice);
            logger.logError("parseJetInfo ===" + jetDevice);
            // There are two chained delays: the find broadcast after 600 ms, then the battery
            // query 7 s later (7.6 s in total). Each step first checks the link is still up, and
            // nothing is scheduled when handler is null.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDeviceConnected()) {
                            final Intent broadcast = new Intent("com.livallsports.ble.data.EVENT_ROCK_FIND_SPP");
                            sendBroadcastIntent(broadcast);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDeviceConnected()) {
                                        requestJetBattery();
                                    }
                                }
                            }, 7 * 1000);
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * These are queued on every onDeviceReady in this order. Each RequestTask pairs a
     * six-character prefix with the full command, and the prefixes match case labels in
     * dispatchResponse.
     */
    private void sendInitRequests() {
        requestQueue.enqueue(RequestTask.read("55AA8E", "55aa8e000102")); // 设备电量
        requestQueue.enqueue(RequestTask.read("55AA8D", "55aa8d000102")); // 查询当前语种
        requestQueue.enqueue(RequestTask.read("55AA8A", "55aa8a000102")); // 查询版本号
        requestQueue.enqueue(RequestTask.read("55AA8C", "55aa8c000102")); // 查询设备场景
        requestQueue.enqueue(RequestTask.read("55AA96", "55aa96000102")); // 查询自动接听
        requestQueue.enqueue(RequestTask.read("55AA91", "55aa91000102"));
        requestQueue.enqueue(RequestTask.read("55AA95", "55aa95000102"));
        //连接闪控 并上报指令
        requestQueue.enqueue(RequestTask.read("55AA0B", "55AA0B0301A2A00C02"));
    }

    /**
     * Uses the 55AA0B prefix, whose case in dispatchResponse handles both the not-connected
     * replies and the A2A00D01 battery replies.
     */
    private void requestJetBattery() {
        logger.logDebug("读取闪控电量===>");
        requestQueue.enqueue(RequestTask.read("55AA0B", "55AA0B0301A2A00D02"));
    }

    /**
     * Routes by cmdPrefix, so each case checks the value itself before acting, and unknown
     * prefixes fall through to default. Where a case branches on type, 2 takes the set-command
     * path and any other type the read path. hexCode is the last byte, and a value shorter than
     * two characters throws here.
     */
    private void dispatchResponse(String cmdPrefix, final String value, final int type) {
        final String hexCode = value.substring(value.length() - 2);
        switch (cmdPrefix) {
            case "55AA0A":
                handleConnectReply(value);
                break;
            case "55AA0B":
                // The exact not-connected frames are tested before the broader prefixes, since
                // "55AA0BA2A00C0102" would also match the A2A00C test below.
                if (value.equals("55AA0BA2A00C0102") || value.equals("55AA0AA2A00C0102")) {
                    lts21Logger.logError("查询闪控是否连接 返回闪控没有连接上报指令===>");
                    callbacks.onJetNotConnected();
                } else if (value.startsWith("55AA0BA2A00D01") || value.startsWith("55AA0AA2A00D01")) {
                    // A battery byte of FF means not connected, not a level.
                    if (value.equals("55AA0BA2A00D01FF") || value.equals("55AA0AA2A00D01FF")) {
                        lts21Logger.logError("查询闪控电量返回 闪控没有连接上报指令===>");
                        callbacks.onJetNotConnected();
                    } else {
                        handleBatteryReply(hexCode);
                    }
                } else if (value.startsWith("55AA0BA2A00C") || value.startsWith("55AA0AA2A00C")) {
                    lts21Logger.logError("闪控连接成功上报指令===>" + value);
                    handleConnectReply(value);
                }
                break;
            case "55AA8E":
                if (value.startsWith("55AA8E")) {
                    // The length byte is frame byte 3, and the payload is the last dataLen bytes.
                    // Example: length 04 with payload "005A5250" gives left 0x5A = 90; the scan
                    // finds 0x52 at byte 2 and takes byte 3 as right, 0x50 = 80.
                    int dataLen = Integer.parseInt(value.substring(6, 8), 16);
                    final String dataHex = value.substring(value.length() - dataLen * 2);
                    final String leftBatteryHex = dataHex.substring(2, 4);

                    boolean markerFound = false;
                    String rightBatteryHex = "FF";
                    // Right stays "FF" (255) when no 0x52 byte follows the left value, or when 0x52
                    // is the last payload byte. Left needs dataLen of at least 2, or substring throws.
                    for (int i = 2; i < dataLen; i++) {
                        int startIndex = i * 2;
                        String byteHex = dataHex.substring(startIndex, startIndex + 2);
                        if (byteHex.equals("52") && !markerFound) {
                            markerFound = true;
                        } else if (markerFound) {
                            rightBatteryHex = byteHex;
                            break;
                        }
                    }

                    callbacks.updateBattery(Integer.parseInt(leftBatteryHex, 16), Integer.parseInt(rightBatteryHex, 16));
                    lts21Logger.logError("左耳电量" + Integer.parseInt(leftBatteryHex, 16));
                    lts21Logger.logError("右耳电量" + Integer.parseInt(rightBatteryHex, 16));
                }
                break;
            case "55AA8D":
                // Only replies with length byte 01 are reported, and the value passed on is that
                // last byte in hex.
                if (value.startsWith("55AA8D01")) {
                    if (type == 2) {
                        lts21Logger.logError("设置当前语种==" + hexCode);
                        callbacks.onSetLanguageResult(hexCode);
                    } else {
                        lts21Logger.logError("读取当前语种==" + hexCode);
                        callbacks.onReadLanguageResult(hexCode);
                    }
                }
                break;
            case "55AA94":
                // 设置提示音
                if (type == 2) {
                    // A set reply produces a callback only for the exact frames ending in 00
                    // (failure) or 01 (success); any other frame is ignored.
                    if (value.equals("55AA940100")) {
                        callbacks.onSetPromptToneResult(false);
                        lts21Logger.logError("设置提示音失败==" + hexCode);
                    } else if (value.equals("55AA940101")) {
                        callbacks.onSetPromptToneResult(true);
                        lts21Logger.logError("设置提示音成功==" + hexCode);
                    }
                } else {
                    // 读取提示音
                    if (value.startsWith("55AA9401")) {
                        callbacks.onReadPromptToneResult(hexCode);
                        lts21Logger.logError("读取提示音==" + hexCode);
                    }
                }
                break;
            case "55AA95":
                // There is no prefix check in this case: any reply dispatched as 55AA95 is parsed,
                // and a length byte larger than the frame makes substring throw. The payload is
                // passed both as hex and as text decoded with the default charset.
                int dataLen = Integer.parseInt(value.substring(6, 8), 16);
                final String dataHex = value.substring(value.length() - dataLen * 2);
                lts21Logger.logError("当前sn、码=" + new String(HexUtils.hexToBytes(dataHex)));
                callbacks.onSnCodeResult(dataHex, new String(HexUtils.hexToBytes(dataHex)));

                break;

            case "55AA97":
                // Only these two exact frames produce a callback; other 55AA97 replies are
                // ignored.
                if (value.equals("55AA970100")) {
                    lts21Logger.logError("设置恢复出厂设置失败==");
                    callbacks.onFactoryResetResult(false);
                } else if (value.equals("55AA970101")) {
                    callbacks.onFactoryResetResult(true);
                    lts21Logger.logError("设置恢复出厂设置成功==");
                }
                break;
            case "55AA98":
                // OTA replies are only logged; no callback is made.
                lts21Logger.logError("设置ota 返回==" + value);
                break;

            case "55AA96":
                // 设置、读取自动接听开关
                if (type == 2) {
                    if (value.startsWith("55AA9601")) {
                        callbacks.onAutoAnswerResult(hexCode);
                        lts21Logger.logError("设置自动接听==" + hexCode);
                    }
                } else {
                    if (value.startsWith("55AA9601")) {
                        callbacks.onAutoAnswerResult(hexCode);
                        lts21Logger.logError("读取自动接听==" + hexCode);
                    }
                }
                break;
            case "55AA8A":
                if (value.startsWith("55AA8A0A")) {
                    lts21Logger.logDebug("查询版本号返回=" + value);
                    // The value must start with "55AA8A0A", so versionLen is 10 and versionHex is exactly
                    // 20 hex chars. Bytes 0 and 5 are skipped; the two-byte fields at 1-2, 3-4,
                    // 6-7 and 8-9 are decoded as text.
                    final int versionLen = Integer.parseInt(value.substring(6, 8), 16);
                    final String versionHex = value.substring(value.length() - versionLen * 2);
                    final String leftSv = decodeHexText(versionHex.substring(2, 6));
                    final String leftHv = decodeHexText(versionHex.substring(6, 10));
                    final String rightSv = decodeHexText(versionHex.substring(12, 16));
                    final String rightHv = decodeHexText(versionHex.substring(16, 20));

                    lts21Logger.logDebug("查询版本号返回 leftSV=" + leftSv + "; leftHV=" + leftHv + "; rightSV=" + rightSv + "; rightHV=" + rightHv);
                    lts21Logger.logDebug("查询版本号返回 dataHex=" + versionHex);
                    callbacks.onVersionResult(versionHex, leftSv, leftHv, rightSv, rightHv);
                }
                break;
            case "55AA8C":
                // Scene replies need length byte 01, and type 2 picks the set callback over the
                // read callback.
                if (value.startsWith("55AA8C01")) {
                    if (type == 2) {
                        lts21Logger.logError("设置场景返回==" + hexCode);
                        callbacks.onSetSceneResult(hexCode);
                    } else {
                        callbacks.onReadSceneResult(hexCode);
                        lts21Logger.logError("查询场景设置返回==" + hexCode);
                    }
                }
                break;
            case "55AA91":
                // 设置、读取自动关机
                if (type == 2) {
                    lts21Logger.logError("设置自动关机==" + hexCode);
                    callbacks.onSetAutoCloseResult(hexCode);
                } else {
                    if (value.startsWith("55AA9101")) {
                        lts21Logger.logError("读取自动关机==" + hexCode);
                        callbacks.onReadAutoCloseResult(hexCode);
                    }
                }
                break;
            case "55AA90":
                // 设置、读取音效
                if (type == 2) {
                    if (value.equals("55AA900100")) {
                        lts21Logger.logError("设置音效失败==" + hexCode);
                        callbacks.onSetSoundEffectResult(false);
                    } else if (value.equals("55AA900101")) {
                        lts21Logger.logError("设置音效成功==" + hexCode);
                        callbacks.onSetSoundEffectResult(true);
                    }
                } else {
                    if (value.startsWith("55AA9001")) {
                        lts21Logger.logError("读取当前音效==" + hexCode);
                        callbacks.onReadSoundEffectResult(hexCode);
                    }
                }
                break;
            case "55AA8F":
                // 查询按键事件
                if (value.equals("55AA8F0101")) {
                    lts21Logger.logError("设置按键事件成功===>");
                } else if (value.equals("55AA8F0100")) {
                    lts21Logger.logError("设置按键事件失败===>");
                } else if (value.startsWith("55AA8F")) {
                    final int keyEventLen = Integer.parseInt(value.substring(6, 8), 16);
                    lts21Logger.logError("查询按键事件==" + value);
                    lts21Logger.logError("查询按键事件 dataLen=" + keyEventLen);
                }
                break;
            case "55AA92":
                // 寻回报警
                final int alarmLen = Integer.parseInt(value.substring(6, 8), 16);
                final String alarmHex = value.substring(value.length() - alarmLen * 2);
                if (alarmLen == 4) {
                    final int leftAlarmState = Integer.parseInt(alarmHex.substring(2, 4), 16);
                    final int rightAlarmState = Integer.parseInt(alarmHex.substring(alarmHex.length() - 2), 16);
                    lts21Logger.logError("寻回警示状态 lState=" + leftAlarmState + ": rState=" + rightAlarmState);
                    callbacks.onRecoveryAlertState(leftAlarmState, rightAlarmState);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called only for type 3, after dispatchResponse has already handled the same value. Only
     * frames starting with "55AA0AA2A00001" are looked at, and the last byte picks the broadcast
     * action.
     */
    private void handleKeyEvent(final String value) {
        if (value.startsWith("55AA0AA2A00001")) {
            String action = null;
            // The last byte is the key code. The play/pause codes "0A" and "2A" and any unknown
            // code leave action null, so no broadcast is sent.
            final String keyValue = value.substring(value.length() - 2);
            switch (keyValue) {
                case "02":
                    logger.logError("“拍照”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_CAMERA_DOWN";
                    break;
                case "1D":
                    logger.logError("“对讲”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_CALL_DOWN";
                    break;
                case "2D":
                    logger.logError("“对讲”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_CALL_UP";
                    break;
                case "06":
                    logger.logError("“上”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_UP_DOWN";
                    break;
                case "09":
                    logger.logError("“ok”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_HOME_DOWN";
                    break;
                case "22":
                    logger.logError("“拍照”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_CAMERA_UP";
                    break;
                case "25":
                    logger.logError("“下”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_DOWN_UP";
                    break;
                case "2A":
                    logger.logError("“暂停、播放”按键抬起");
                    action = null;
                    break;
                case "29":
                    logger.logError("“ok”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_HOME_UP";
                    break;
                case "28":
                    logger.logError("“右”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_UP";
                    break;
                case "07":
                    logger.logError("“左”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_LEFT_DOWN";
                    break;
                case "27":
                    logger.logError("“左”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_LEFT_UP";
                    break;
                case "26":
                    logger.logError("“上”按键抬起");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_UP_UP";
                    break;
                case "08":
                    logger.logError("“右”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_RIGHT_DOWN";
                    break;
                case "05":
                    logger.logError("“下”按键按下");
                    action = "com.livallsports.ble.rocker.EVENT_BLE_DOWN_DOWN";
                    break;
                case "0A":
                    logger.logError("“暂停、播放”按键按下");
                    action = null;
                    break;
                default:
                    break;
            }
            // 发送广播
            if (!TextUtils.isEmpty(action)) {
                if (getContext() != null) {
                    BleManager.getInstance().sendActionBroadcast(getContext(), action);
                }
            }
        }
    }

    //发送广播
    private void sendBatteryBroadcast(final int battery, final int deviceType) {
        final Intent batteryEvent = new Intent("com.livallsports.ble.battery.EVENT_BLE_BATTERY_INFO");
        batteryEvent.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", deviceType);
        batteryEvent.putExtra("com.livallsports_DEVICE_BATTERY_VALUE_KEY", battery);
        sendBroadcastIntent(batteryEvent);
    }

    /**
     * Created in the constructor with this manager as its LtsCallback. Every command goes through
     * it, and it is reset on disconnect, close and connection loss.
     */
    private final LtsManager requestQueue;

    /**
     * Set in hasRequiredService and set to null in onConnectionLost. A null writeCharacteristic
     * blocks writeCommand and makes onSend reset the queue.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public void writeCommand(final String command) {
        if (isDeviceConnected() && writeCharacteristic != null) {
            // The first six characters, upper-cased, become the prefix used for dispatch, so
            // "55aa8d0101" gives "55AA8D". A command shorter than six characters throws, and
            // commands sent while disconnected are dropped without notice.
            final String prefix = command.substring(0, 6).toUpperCase();
            requestQueue.enqueue(RequestTask.write(prefix, command));
        }
    }

    /**
     * Read only in onDeviceReady, so it must be set before the device becomes ready to affect that
     * connection.
     */
    private String sppAddress;
    private BluetoothAudioManager helper;

    public void setSppAddress(final String sppAddress) {
        lts21Logger.logDebug("setSppAddress===" + sppAddress);
        this.sppAddress = sppAddress;
    }

    public Lts21Manager(final Context context) {
        super(context);
        requestQueue = new LtsManager(this);
    }

    @Override
    protected boolean shouldAutoConnect() {
        // Always asks the base class to auto connect.
        return true;
    }

    @Override
    public void closeGatt() {
        // Unlike onConnectionLost, this releases the peer device without calling restoreCallUp,
        // and it resets the queue after the base close.
        super.closeGatt();
        DeviceManager.getInstance().releasePeerDevice();
        requestQueue.reset();
    }

    @Override
    public void onCommandResult(final String prefix, final String value, final int type) {
        HexUtils.log(getContext(), "LTS21 指令=" + value);
        Log.d("responseSuccess", "LTS21 指令=:" + value);
        // Every reply is routed by prefix first; type 3 replies are also checked for key presses.
        dispatchResponse(prefix, value, type);
        // key events arrive with type 3
        if (type == 3) {
            handleKeyEvent(value);
        }
    }

    @Override
    public void onSend(final RequestTask task) {
        // A task that cannot be written resets the queue instead of being retried. Otherwise the
        // command is sent as a one-element batch on writeCharacteristic.
        if (writeCharacteristic == null || !isDeviceConnected() || task == null) {
            requestQueue.reset();
        } else {
            final String command = task.command;
            sendCommands(new String[]{command}, writeCharacteristic);
        }
    }

    @Override
    protected boolean disconnectGatt() {
        // The queue is reset and the peer released before the base disconnect, so nothing queued
        // is written during teardown.
        requestQueue.reset();
        DeviceManager.getInstance().releasePeerDevice();
        return super.disconnectGatt();
    }

    @Override
    public boolean disconnect() {
        // Clears queued requests before the base disconnect.
        requestQueue.reset();
        return super.disconnect();
    }

    @Override
    protected GattCallback createGattCallback() {
        return gattCallback;
    }

    public void readBattery() {
        lts21Logger.logDebug("readBattery====>");
        // Uses the same request as the first query in sendInitRequests.
        requestQueue.enqueue(RequestTask.read("55AA8E", "55aa8e000102"));
    }

    public void readDeviceAndJetBattery() {
        readBattery();
        VirtualDevice device = DeviceManager.getInstance().getHostDevice();
        // The jet battery is queried only for a host device registered with hostType 7 by
        // handleConnectReply.
        if (device != null && device.hostType == 7) {
            requestJetBattery();
        }
    }
}
