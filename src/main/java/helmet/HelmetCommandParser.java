/*
 * Decodes hex-encoded notifications from a helmet and its paired accessories, and passes each
 * decoded value to a BleCallback. onCommand hands every hex string to handleCommand. handleCommand
 * first matches fixed, whole-frame acknowledgements, then joins frames that arrive split across
 * notifications. Anything else goes to handleReceivedData, which picks a branch by header or
 * contained marker and reads bytes at fixed hex offsets. Two kinds of partial frame persist
 * between calls: a StringBuilder for long 55AA0A/55AA0B frames and a PackageData for a cut-off
 * 55AAEA report. Notifications must therefore be fed in the order they arrive.
 */
package helmet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ble.codec.HexUtils;
import app.util3.Logger2;

import ble2.BleCallback;

import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.elnetro.ble.data.PackageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps partial-frame state across calls, so one instance should serve one notification stream;
 * chunks from two streams would be joined together.
 */
public class HelmetCommandParser {

    /**
     * Accumulates the hex chunks of a 55AA0A/55AA0B frame that is still incomplete; it is null
     * when no such frame is in progress.
     */
    private StringBuilder commandBuffer;
    /**
     * Target length, in hex characters, of the frame being assembled in commandBuffer, or 0 when
     * none is pending.
     */
    private int expectedLength;
    private Logger2 logger = new Logger2("HelmetCommand");
    /**
     * Receives every decoded result; it is set once in the constructor and never replaced.
     */
    private BleCallback callback;

    public HelmetCommandParser(BleCallback callback) {
        this.callback = callback;
    }

    /**
     * Branches are tested in order and the first match wins. Most tests use contains(), which
     * finds a marker anywhere in the frame, so a frame that holds several markers goes to the
     * earliest branch. A frame that matches a branch but fails that branch's length check is
     * dropped with no callback.
     */
    private void handleReceivedData(String recDataHex) {
        if (recDataHex.startsWith("55AAEA")) {
            HexUtils.log(context, "示例头盔上报数据 command=" + recDataHex);
            if (recDataHex.length() > 10) {
                String lenHex = recDataHex.substring(6, 8);
                // The declared byte count sits at hex chars 6-8, and the expected length is that
                // count in hex chars plus 4. Example: length byte 0D gives 13*2+4 = 30, so a
                // complete frame is 8 + 30 = 38 characters.
                int realDataLen = Integer.parseInt(lenHex, 16) * 2 + 4;
                int dataLen = recDataHex.substring(8).length();
                // A positive diff means the frame was cut off and diff more hex characters are
                // still due. A negative diff reaches no other branch, so the frame is ignored.
                int diff = realDataLen - dataLen;
                HexUtils.log(context, "示例头盔上报数据 realDataLen=" + realDataLen + ";dataLen=" + dataLen + ":diff=" + diff);
                if (diff == 0) {
                    DH01LSettings dh01LSettings = new DH01LSettings();
                    // Skips the byte that follows the length byte and drops the final byte. In the
                    // 38-character example, dataHex is 26 characters, enough for the fields that
                    // read up to offset 24.
                    String dataHex = recDataHex.substring(10, recDataHex.length() - 2);
                    // Each field is one byte (two hex chars), except pressure, which spans four
                    // bytes at chars 12-20.
                    dh01LSettings.packageType = dataHex.substring(0, 2);
                    dh01LSettings.touchEventType = dataHex.substring(2, 4);
                    dh01LSettings.wearType = dataHex.substring(4, 6);
                    dh01LSettings.jackType = dataHex.substring(6, 8);
                    dh01LSettings.lightMode = dataHex.substring(8, 10);
                    dh01LSettings.battery = dataHex.substring(10, 12);
                    dh01LSettings.pressure = dataHex.substring(12, 20);
                    dh01LSettings.impact = dataHex.substring(20, 22);
                    dh01LSettings.motion = dataHex.substring(22, 24);
                    HexUtils.log(context, "示例头盔上报数据 smartHelmetReportCommand settings=" + dh01LSettings);
                    callback.onSettings(dh01LSettings);
                    return;
                } else if (diff > 0) {
                    // Keeps the partial frame. The default branch of handleCommand joins it with
                    // the next chunk whose length equals remainderLen and parses the result again.
                    pendingPackage = new PackageData();
                    pendingPackage.recDataHex = recDataHex;
                    pendingPackage.realDataLen = realDataLen;
                    pendingPackage.remainderLen = diff;
                    return;
                }
            }
        } else if (recDataHex.contains("A2A00C")) {
            callback.onJetInfo(recDataHex);
        } else if (recDataHex.contains("A2A00D01")) {
            callback.onJetBattery(recDataHex);
        } else if (recDataHex.contains("55AA0400")) {
            callback.onHelmetBattery(recDataHex);
        } else if (recDataHex.contains("A5A00C")) {
            callback.onCadenceInfo(recDataHex);
        } else if (recDataHex.contains("A5A00D01")) {
            callback.onCadenceBattery(recDataHex);
        } else if (recDataHex.contains("55AADA0A02")) {
            callback.onHeartRate(recDataHex);
        } else if (recDataHex.contains("55AA0AA5A00006")) {
            callback.onCadenceData(recDataHex);
        } else if (recDataHex.contains("55AAB2")) {
            callback.onSosEvent(recDataHex);
        } else if (recDataHex.contains("55AAB3")) {
            callback.onSosCancel(recDataHex);
        } else if (recDataHex.contains("55AA80")) {
            // A label frame is accepted only when its total length is 8 plus two characters per
            // declared byte. For example, length 04 requires 16 characters, and the label is the 8
            // characters after the header.
            if (recDataHex.length() > 8) {
                int length = Integer.parseInt(recDataHex.substring(6, 8), 16);
                if (recDataHex.length() == 8 + length * 2) {
                    String label = recDataHex.substring(8);
                    logger.logInfo("onDeviceInfo====" + label);
                    callback.onLabel(label);
                }
            }
        } else if (recDataHex.contains("55AA15")) {
            // Frames longer than 12 characters carry the state byte at chars 10-12. A 10-character
            // 55AA1501 frame carries it as its last byte. Any other length is ignored.
            if (recDataHex.length() > 12) {
                Integer enabledState = Integer.valueOf(recDataHex.substring(10, 12), 16);
                callback.onLightState(enabledState > 0);
            } else if (recDataHex.length() == 10 && recDataHex.startsWith("55AA1501")) {
                int enabledState = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
                callback.onLightState(enabledState > 0);
            }
        } else if (recDataHex.contains("55AA2A01") || recDataHex.contains("55AA2AFF") || recDataHex.contains("55AA2A00")) {
            logger.logInfo("55AA2A01 antiLostState====" + recDataHex);
            if (recDataHex.length() >= 10) {
                // The state byte sits at chars 8-10, and any nonzero value means enabled.
                Integer enabledState = Integer.valueOf(recDataHex.substring(8, 10), 16);
                callback.onAntiLostState(enabledState > 0);
            }
        } else if (recDataHex.contains("55AA2B") && recDataHex.length() >= 12) {
            logger.logInfo("autoShutdownState====" + recDataHex);
            String shutdownStateHex = recDataHex.substring(8, 10);
            Integer shutdownState = Integer.valueOf(shutdownStateHex, 16);
            int shutdownTime = Integer.valueOf(recDataHex.substring(recDataHex.length() - 2), 16);
            HexUtils.log(context, "autoShutdownState===status=" + shutdownStateHex + ": duration=" + shutdownTime);
            logger.logInfo("autoShutdownState===status=" + shutdownStateHex + ": duration=" + shutdownTime);
            callback.onAutoShutdownState(shutdownState > 0, shutdownTime);
        } else if (recDataHex.contains("55AA3501")) {
            logger.logInfo("autoStartUp====" + recDataHex);
            // The last byte decides the state: nonzero reports true.
            int enabledState = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
            callback.onHelmetState(enabledState > 0);
        } else if (recDataHex.contains("55AA2B00")) {
            logger.logInfo("自动关机指令 发送成功");
        } else if (recDataHex.contains("55AA2A00")) {
            logger.logInfo("防丢指令 发送成功");
        } else if (recDataHex.contains("55AA2C01")) {
            if (recDataHex.length() >= 10) {
                // Integer.parseInt without a radix reads the last two characters as decimal, so
                // "42" gives 42, and a hex letter there throws NumberFormatException.
                int level = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2));
                logger.logInfo("identifier===" + level);
                callback.onBatteryLevel(level);
            }
        } else if (recDataHex.contains("55AAC7") && recDataHex.length() != 10) {
            int length = recDataHex.length();
            if (length == 12) {
                int lightMode = Integer.parseInt(recDataHex.substring(length - 4, length - 2), 16);
                int brightness = Integer.parseInt(recDataHex.substring(length - 2), 16);
                callback.onLightMode(lightMode, brightness);
                logger.logError("ev0 21 灯光模式 lightMode=" + lightMode + "; brightness=" + brightness);
            }
        } else if (recDataHex.contains("55AAC8") && recDataHex.length() != 10) {
            int length = recDataHex.length();
            // Only 14-character C8 frames are read. The mode comes from the second-to-last byte
            // (chars 10-12), and -1 is passed as the brightness.
            if (length == 14) {
                int lightMode = Integer.parseInt(recDataHex.substring(length - 4, length - 2), 16);
                callback.onLightMode(lightMode, -1);
                logger.logError("ev0 21 灯光模式 lightMode=" + lightMode);
            }
        } else if (recDataHex.startsWith("55AACF")) {
            // parseMc1Settings needs at least the length byte at chars 6-8.
            if (recDataHex.length() > 8) {
                parseMc1Settings(recDataHex);
            }
        } else if (recDataHex.startsWith("55AAC801") || recDataHex.startsWith("55AAC701")) {
            if (recDataHex.length() == 10) {
                String lightmode = recDataHex.substring(recDataHex.length() - 2);
                MC1AllSettings settings = new MC1AllSettings();
                // The flag marks lightMode as the only field this settings object carries.
                settings.updateLightMode = true;
                settings.lightMode = lightmode;
                callback.onAllSettingsChanged(settings);
            }
        } else if (recDataHex.startsWith("55AA1501")) {
            int state = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
            callback.onLightState(state > 0);
        } else if (recDataHex.startsWith("55AA3102")) {
            int state = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
            // The same byte serves as both the on/off flag and the duration.
            callback.onAutoShutdownState(state > 0, state);
        } else if (recDataHex.startsWith("55AA3501") || recDataHex.startsWith("55AA3201")) {
            int state = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
            callback.onHelmetState(state > 0);
        } else if (recDataHex.startsWith("55AA4001")) {
            int state = Integer.parseInt(recDataHex.substring(recDataHex.length() - 2), 16);
            callback.onWearChanged(state > 0);
        } else if (recDataHex.startsWith("55AAE9")) {
            logger.logInfo("摄像头全量查询====" + recDataHex);
            int length = Integer.parseInt(recDataHex.substring(6, 8), 16);
            // Only a declared length of 9 is reported. The rest of the frame, from char 8, is
            // passed on still in hex.
            if (length == 9) {
                callback.onDeviceName(recDataHex.substring(8));
            }
        } else if (recDataHex.startsWith("55AAED000102")) {
            callback.onReset();
        } else if (recDataHex.startsWith("55AAA50E")) {//设备SN
            // Chars 8-36 hold 14 bytes, which hexToString turns into 14 characters. A frame
            // shorter than 36 characters makes substring throw.
            String snHex = recDataHex.substring(8, 36);
            callback.onHardwareVersion(hexToString(snHex));
            logger.logInfo("收到sn指令====原始" + snHex);
            logger.logInfo("收到sn指令====" + hexToString(snHex));
        } else if (recDataHex.startsWith("55AA1801")) {
            // Everything after char 8 is parsed as a single hex number, and the callback gets true
            // only when that number equals 1.
            int state = Integer.parseInt(recDataHex.substring(8), 16);
            callback.onSwitchChanged(state == 1);
        } else if (recDataHex.startsWith("55AAF401")) {
            // The last byte is passed on as a two-character hex string; the 55AAEE branch below
            // does the same.
            callback.onModelName(recDataHex.substring(recDataHex.length() - 2));
        } else if (recDataHex.startsWith("55AAEE")) {
            callback.onFirmwareVersion(recDataHex.substring(recDataHex.length() - 2));
        } else if (recDataHex.startsWith("55AAE7")) {
            int state = Integer.parseInt(recDataHex.substring(8), 16);
            // Here the mapping is reversed: a zero value reports true.
            callback.onEnabledChanged(state == 0);
        } else {
            // Frames that match no branch are only logged.
            logger.logInfo("无法解析的指令====" + recDataHex);
        }
    }

    /**
     * Splits the payload after the length byte into `length` two-character bytes and maps
     * positions 0-7 to settings fields; any byte after position 7 is ignored. If the payload is
     * shorter than declared, substring throws StringIndexOutOfBoundsException. Example:
     * "55AACF03010264" gives lightMode "01", headlightMode "02" and batteryPercent 0x64 = 100.
     */
    private void parseMc1Settings(String command) {
        String lengthHex = command.substring(6, 8);
        int length = Integer.parseInt(lengthHex, 16);
        String dataHex = command.substring(8);
        List<String> list = new ArrayList<>(length);
        for (int j = 0; j < length; j++) {
            list.add(dataHex.substring(j * 2, j * 2 + 2));
        }
        MC1AllSettings settings = new MC1AllSettings();
        for (int j = 0; j < list.size(); j++) {
            String value = list.get(j);
            switch (j) {
                case 0:
                    settings.lightMode = value;
                    break;
                case 1:
                    settings.headlightMode = value;
                    break;
                case 2:
                    settings.batteryPercent = Integer.parseInt(value, 16);
                    break;
                case 3:
                    settings.autoShutdown = Integer.parseInt(value, 16);
                    break;
                case 4:
                    settings.autoStartup = Integer.parseInt(value, 16);
                    break;
                case 5:
                    settings.helmetLanguage = value;
                    break;
                case 6:
                    settings.soundEffect = value;
                    break;
                case 7:
                    settings.headlightModeEffect = value;
                    break;
            }
        }
        logger.logError("MC1AllSettings===" + settings);
        callback.onAllSettingsChanged(settings);
    }

    /**
     * Turns each hex pair into one char with code 0-255; for example, "41" becomes 'A'. Empty or
     * odd-length input returns a fixed placeholder string instead of throwing.
     */
    private String hexToString(String data) {
        if (TextUtils.isEmpty(data) || data.length() % 2 != 0) {
            return "00000000000000";
        }
        char[] chars = new char[data.length() / 2];
        for (int i = 0, j = 0; i < data.length(); ) {
            chars[j++] = (char) Integer.parseInt(data.substring(i, i += 2), 16);
        }
        return new String(chars);
    }

    /**
     * The switch compares the whole string, so a frame with even one extra byte misses every case
     * and falls to the default branch. realCommand may be replaced there by a reassembled frame.
     */
    private void handleCommand(byte[] data, String realCommand) {
        logger.logDebug("parse command ==" + realCommand);
        HexUtils.log(context, "返回指令=" + realCommand);
        switch (realCommand) {
            case "55AAD88888":
                callback.onCameraDown();
                break;
            case "55AAEF0100":
                callback.onStatesChanged(false, true);
                break;
            case "55AAEF0101":
                callback.onStatesChanged(false, false);
                break;
            case "55AAF10100":
            case "55AAF50100":
                callback.onBondChanged(true);
                break;
            case "55AAF10101":
            case "55AAF501FF":
                callback.onBondChanged(false);
                break;
            case "55AAF60100":
                callback.onStatesChanged(true, true);
                break;
            case "55AAF601FF":
                callback.onStatesChanged(true, false);
                break;
            case "55AA1A00":
                callback.onClosed();
                break;
            case "55AA1B00":
                callback.onTalkDown();
                break;
            case "55AAC000":
                callback.onSyncStarted();
                break;
            case "55AA0AA2A0000102":
                callback.onRenameStarted();
                break;
            case "55AA0AA2A0000105":
                callback.onUpKey(1);
                break;
            case "55AA0AA2A0000106":
                callback.onDownKey(1);
                break;
            case "55AA0AA2A0000107":
                callback.onLeftKey(1);
                break;
            case "55AA0AA2A0000108":
                callback.onRightKey(1);
                break;
            case "55AA0AA2A0000109":
                callback.onHomeKey(1);
                break;
            case "55AA0AA2A000010B":
            case "55AA0AA2A000011D":
                callback.onCalibrated();
                break;
            case "55AA0AA2A0000122":
                callback.onFinished();
                break;
            case "55AA0AA2A0000125":
                callback.onUpKey(2);
                break;
            case "55AA0AA2A0000126":
                callback.onDownKey(2);
                break;
            case "55AA0AA2A0000127":
                callback.onLeftKey(2);
                break;
            case "55AA0AA2A0000128":
                callback.onRightKey(2);
                break;
            case "55AA0AA2A0000129":
                callback.onHomeKey(2);
                break;
            case "55AA0AA2A000012B":
            case "55AA0AA2A000012D":
                callback.onTimeout();
                break;
            case "03FF0102":
                callback.onSyncDone();
                break;
            default:
                // Completes a pending 55AAEA report. A chunk that ends in 02 and whose length
                // equals the missing character count is appended and parsed again as one frame.
                if (pendingPackage != null && realCommand.endsWith("02")) {
                    if (pendingPackage.remainderLen == realCommand.length()) {
                        handleReceivedData(pendingPackage.recDataHex + realCommand);
                        pendingPackage = null;
                        return;
                    }
                }

                // Any other chunk abandons the pending report, so its continuation must be the
                // very next notification that is not a fixed acknowledgement.
                pendingPackage = null;
                if (realCommand.startsWith("55AA0AA2A00C") || realCommand.startsWith("55AA0BA2A00C")) {
                    // A new header always starts a new frame. Any unfinished frame is dropped.
                    commandBuffer = null;
                    if (commandBuffer == null) {
                        String lengthHex = realCommand.substring(12, 14);
                        // The 12 header characters, plus two per declared byte, plus the
                        // two-character length byte itself. Example: length byte 05 gives 12 + 10
                        // + 2 = 24.
                        expectedLength = 12 + Integer.valueOf(lengthHex, 16) * 2 + lengthHex.length();
                        commandBuffer = new StringBuilder();
                        commandBuffer.append(realCommand);
                    }
                    // A first chunk that already reaches the expected length falls through: the
                    // buffer is cleared and the whole frame goes to handleReceivedData.
                    if (expectedLength != commandBuffer.length()) {
                        //未到包结尾，继续拼接
                        return;
                    }
                    //包结尾，生成指令
                    commandBuffer = null;
                    expectedLength = 0;
                }
                // Only chunks that do not start with 55AA count as continuations. Header-like
                // chunks skip this block and are parsed on their own.
                if (commandBuffer != null && expectedLength > 0 && !realCommand.startsWith("55AA0A") && !realCommand.startsWith("55AA0B") && !realCommand.startsWith("55AA")) {
                    // When at most 40 hex characters remain, only a chunk that exactly fills the
                    // frame is appended. Any other chunk is parsed on its own and the partial
                    // frame stays buffered. Example: with 60 expected and 40 buffered, a
                    // 20-character chunk completes the frame, but a 16-character chunk is handled
                    // separately.
                    if (expectedLength - commandBuffer.length() <= 40) {
                        if (expectedLength != commandBuffer.length() + realCommand.length()) {
                            handleReceivedData(realCommand);
                            return;
                        }
                        commandBuffer.append(realCommand);
                    } else {
                        // Farther from the end, a chunk is appended whatever its length, so the
                        // buffer can overshoot the expected size.
                        commandBuffer.append(realCommand);
                    }
                    if (commandBuffer.length() < expectedLength) {
                        return;
                    }
                    String temp = commandBuffer.toString();
                    // An overshoot is trimmed, and characters beyond expectedLength are discarded.
                    if (temp.length() > expectedLength) {
                        realCommand = temp.substring(0, expectedLength);
                    } else {
                        realCommand = temp;
                    }
                    HexUtils.log(context, "解析到的闪控指令=" + realCommand);
                    Log.e("ParseHelmetCommand", "StringBuilder command ==" + realCommand);
                    // Clearing both fields marks that no frame is in progress, so the next header
                    // starts fresh.
                    commandBuffer = null;
                    expectedLength = 0;
                }
                // Reached by reassembled frames and by any chunk that the reassembly steps above
                // did not claim.
                handleReceivedData(realCommand);
                break;
        }
    }

    //处理接收到的指令
    public void onCommand(byte[] value, String command) {
        // All state changes happen in handleCommand, so calls must come in arrival order from a
        // single stream.
        handleCommand(value, command);
    }

    /**
     * Holds a 55AAEA report that was cut off. handleReceivedData sets it, and the default branch
     * of handleCommand either uses it or clears it.
     */
    private PackageData pendingPackage;
    /**
     * Used only as the argument to HexUtils.log.
     */
    private Context context;

    /**
     * Both parse methods pass this context to HexUtils.log, so it should be set before
     * commands arrive.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
