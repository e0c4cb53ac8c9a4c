/*
 * Classifies raw BLE advertisements into device records and reports each match through a
 * DeviceCallback. onFilter throttles incoming results, then handleScanResult picks a numeric type
 * from the advertised service UUIDs or from the name prefix. Types 1 to 9 produce a
 * ScanResultData, with type 1 helmets and type 7 earphones further decoded from the
 * manufacturer-specific data; all other results are checked as NorvaRia, L8 or LTS21 OTA devices.
 * The flags onlyBleHelmet, has55 and bh51Series are instance state written by parseHelmetInfo and
 * read back by handleScanResult, and the static lock serializes callback delivery with
 * clearCallback.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.util.SparseArray;

import app.ble.codec.GattUtils;
import app.ble.codec.HexUtils;
import app.util3.Logger2;
import com.elnetro.ble.NorvaRiaDevice;
import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ble2.DeviceManager;

/**
 * Description: 广播过滤器
 */
@SuppressLint("MissingPermission")
public class ScanResultFilter implements ScanFilterListener {

    /**
     * Static, so every instance shares it; it guards the callback field against clearCallback
     * while a result is being reported.
     */
    private final static Object lock = new Object();

    private DeviceCallback callback;

    private final Logger2 logger = new Logger2("AcmeScanFilter");
    /**
     * Scratch flags set while a type 1 helmet record is decoded and copied into the ScanResultData
     * afterwards. handleScanResult resets onlyBleHelmet and bh51Series before each record, while
     * has55 keeps whatever value parseHelmetInfo last set.
     */
    private boolean onlyBleHelmet;
    private boolean has55;
    private boolean bh51Series;

    public ScanResultFilter(DeviceCallback callback) {
        this.callback = callback;
    }

    /**
     * Time of the last result passed on by onFilter, in milliseconds.
     */
    private long lastScanTime;

    /**
     * Classifies one advertisement. Service UUIDs are tried first, then the name prefix. Types
     * outside 1 to 9, including 0 for no match, only go through the NorvaRia, L8 and LTS21 OTA
     * checks.
     */
    private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (callback == null) {
            return;
        }

        // Falls back to "unKnown" when the advertisement carries no name, so deviceName is never
        // null below.
        String deviceName = getDeviceName(scanRecord);
        List<UUID> uuidList = GattUtils.parseServiceUuids(scanRecord);
        int type = getDeviceType(uuidList);
        if (type == 0) {
            type = getTypeFromName(deviceName);
        }
        if (type < 1 || type > 9) {
            logMessage("filter 不支持的设备类型 type ===" + type + ":=" + device.getName() + ": deviceName=" + deviceName + ":" + "thread=" + Thread.currentThread().getName());
            // The L8 check runs only if no NorvaRia device was reported. The OTA name check below
            // runs either way.
            synchronized (lock) {
            if (!tryNorvaRiaDevice(device, rssi, scanRecord)) parseL8Device(device, rssi, scanRecord);

            if ("LTS21_OTA_L".equals(deviceName) || "LTS21_OTA_R".equals(deviceName)) {
                ScanResultData deviceInfo = new ScanResultData();
                deviceInfo.deviceName = deviceName;
                deviceInfo.typeEnum = DeviceTypeEnum.LTS21;
                deviceInfo.deviceType = 7;
                deviceInfo.address = device.getAddress();
                deviceInfo.bleDeviceName = deviceName;
                deviceInfo.rssi = rssi;
                if (callback != null) callback.onDeviceFound(deviceInfo);
            }
            }

            return;
        }
        onlyBleHelmet = false;
        bh51Series = false;
        ScanResultData deviceInfo = new ScanResultData();
        deviceInfo.deviceName = deviceName;
        deviceInfo.address = device.getAddress();
        deviceInfo.bleDeviceName = deviceName;
        deviceInfo.rssi = rssi;
        deviceInfo.scanRecord = scanRecord;
        deviceInfo.sppAddress = "";
        deviceInfo.deviceType = type;
        deviceInfo.isOnlyBleHelmet = onlyBleHelmet;
        deviceInfo.isV3TypeHelmetNotPair = false;
        deviceInfo.isBH51Series = bh51Series;
        // A record that also advertises the AMSU UUID gets the AMSU enum whatever its numeric
        // type, because getDeviceType ranks that UUID below four others. For type 1, name matches
        // in parseHelmetInfo can still overwrite it, and it stops the flag byte lookup there.
        if (hasAmsuService(uuidList)) {
            deviceInfo.typeEnum = DeviceTypeEnum.AMSU;
        }
        synchronized (lock) {

            if (callback != null) {

                if (1 == type) {

                    // Returns the SPP address as 12 hex digits, or "000000000000" when none was
                    // found. It also updates has55, onlyBleHelmet and bh51Series as a side effect,
                    // which is why those flags are copied into deviceInfo only after this call.
                    String sppAddress = parseHelmetInfo(scanRecord, type, deviceInfo);

                    deviceInfo.isOnlyBleHelmet = onlyBleHelmet;
                    deviceInfo.isBH51Series = bh51Series;

                    // There are three outcomes. A nonzero address with has55 set is formatted and
                    // reported. A clear has55 reports the record with an empty sppAddress. A zero
                    // address with has55 set is reported as a V3 helmet that is not paired,
                    // keeping the raw zero string. For example, flag byte 57 returns zeros with
                    // has55 false and takes the second path.
                    if (!"000000000000".equals(sppAddress) && has55) {
                        has55 = false;
                        // Inserts a colon after every two hex digits except the last pair, turning
                        // "A1B2C3D4E5F6" into "A1:B2:C3:D4:E5:F6".
                        sppAddress = sppAddress.replaceAll("(.{2}+)\\B", "$0:");
                        deviceInfo.sppAddress = sppAddress;
                        logger.logError("spp_mac=========" + sppAddress);
                        logger.logError("data=" + deviceInfo);
                        callback.onDeviceFound(deviceInfo);
                    } else if (!has55) {
                        logger.logError("has55 false=========" + deviceInfo);
                        callback.onDeviceFound(deviceInfo);
                    } else {
                        deviceInfo.isV3TypeHelmetNotPair = true;
                        deviceInfo.sppAddress = sppAddress;
                        callback.onDeviceFound(deviceInfo);
                    }

                } else if (7 == type) {
                    logMessage("耳机设备 type ===" + type);
                    // Type 7 is reported only from inside parseLts21, and only when its factory
                    // data carries flag 81; otherwise nothing is reported for it.
                    parseLts21(deviceInfo, rssi, scanRecord);
                } else {
                    callback.onDeviceFound(deviceInfo);
                }
            }
        }

    }

    /**
     * Decodes the manufacturer-specific structure of an LTS21 earphone advertisement from its hex
     * form. It reports the record once that yields an SPP address, a name and a software byte, and
     * any malformed length or short field returns without reporting.
     */
    private void parseLts21(ScanResultData deviceInfo, int rssi, byte[] scanRecord) {
        String hexString = HexUtils.bytesToHex(scanRecord);
        logger.logError("getHexString=" + hexString);
        if (!TextUtils.isEmpty(hexString)) {
            String subString = hexString;
            // 跳过广播结构，直到厂商自定义数据(0xFF)或填充的 0
            while (subString.length() > 1 && !subString.substring(2).startsWith("FF") && !subString.matches("[0]+")) {
                // Each structure starts with a length byte that counts the bytes after it, so
                // skipping it moves (length + 1) * 2 hex digits. For "020106" followed by
                // "05FF...", the loop skips 6 digits and stops at the FF type byte.
                int subIndex = (Integer.valueOf(subString.substring(0, 2), 16) + 1) * 2;
                if (subIndex > subString.length()) {
                    return;
                }
                subString = subString.substring(subIndex);
            }
            logger.logError("subString=" + subString);
            if (TextUtils.isEmpty(subString) || subString.length() <= 2) return;
            String lenStr = subString.substring(0, 2);
            int len = Integer.parseInt(lenStr, 16);
            logger.logError("工厂信息 len=" + len);
            // len counts the type byte too, so baseInfo starts with FF, and the flag read next is
            // the fourth byte of the structure after the length.
            if (2 + len * 2 > subString.length()) return;
            String baseInfo = subString.substring(2, 2 + len * 2);
            logger.logError("工厂信息 info=" + baseInfo);
            if (baseInfo.length() < 8) return;
            String flag = baseInfo.substring(6, 8);
            logger.logError("工厂信息 flag=" + flag);
            // With flag 81 and at least 15 bytes, bytes 5 to 10 are the SPP address, whose byte
            // order is reversed below. Bytes 11 to 15 are the UTF-8 name, and the final byte is
            // the software value.
            if (flag.equals("81") && baseInfo.length() >= 30) {
                String sppMacAddress = baseInfo.substring(8, 20);
                sppMacAddress = sppMacAddress.replaceAll("(.{2}+)\\B", "$0:");
                logger.logError("工厂信息 sppMacAddress=" + sppMacAddress);
                String[] strings = sppMacAddress.split(":");
                StringBuilder sb = new StringBuilder();
                // Reverses the colon-separated pairs, so "11:22:33:44:55:66" becomes
                // "66:55:44:33:22:11".
                for (int i = strings.length - 1; i >= 0; i--) {
                    sb.append(strings[i]);
                    if (i != 0) {
                        sb.append(":");
                    }
                }
                deviceInfo.sppAddress = sb.toString();
                String nameHex = baseInfo.substring(20, 30);
                try {
                    deviceInfo.deviceName = new String(HexUtils.hexToBytes(nameHex), "utf-8");
                    logger.logError("工厂信息 name=" + deviceInfo.deviceName);
                    String softwareVal = baseInfo.substring(baseInfo.length() - 2);
                    logger.logError("工厂信息 software=" + softwareVal);
                    deviceInfo.softwareVal = softwareVal;
                    deviceInfo.rssi = rssi;
                    deviceInfo.scanRecord = scanRecord;
                    deviceInfo.typeEnum = DeviceTypeEnum.LTS21;
                    if (callback != null) {
                        callback.onDeviceFound(deviceInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a device of type 6 when its name marks it as L8: "L8-" or "L8F-" followed by exactly
     * eight characters, or any other name starting with L8 that is too short to enter those two
     * tests. For example, "L8-123" fails because it enters the first test with a three-character
     * suffix, while "L8-AB" and "L8X" pass through the last test.
     */
    private void parseL8Device(BluetoothDevice device, int rssi, byte[] scanRecord) {

        String name = device.getName();
        if (TextUtils.isEmpty(name)) {
            name = getDeviceName(scanRecord);
        }
        boolean isL8Device = false;

        if (name.startsWith("L8-") && name.length() > 5) {
            String suffix = name.substring(3);
            if (suffix.length() == 8) {
                isL8Device = true;
            }
        } else if (name.startsWith("L8F-") && name.length() > 6) {
            String suffix = name.substring(4);
            if (suffix.length() == 8) {
                isL8Device = true;
            }
        } else if (name.startsWith("L8")) {
            isL8Device = true;
        }
        if (isL8Device) {
            ScanResultData data = new ScanResultData();
            data.address = device.getAddress();
            // The reported name is the system name even when the advertised one was used for
            // matching, so it may be null or empty.
            data.deviceName = device.getName();
            data.deviceType = 6;
            data.rssi = rssi;
            if (callback != null) {
                callback.onDeviceFound(data);
            }
        }
    }

    /**
     * Any parsing exception is swallowed, and an empty or missing name becomes "unKnown".
     */
    private String getDeviceName(byte[] scanRecord) {
        String deviceName = null;
        try {
            deviceName = DeviceManager.parseDeviceName(scanRecord);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(deviceName) ? "unKnown" : deviceName;
    }

    /**
     * Checks run in a fixed order and the first match wins, so a record advertising both a2a0 and
     * 180d is type 2. Types 6 and 8 never come from here, only from the name. 0 means no match,
     * including when a check throws.
     */
    private int getDeviceType(List<UUID> uuidList) {
        try {
            if (hasA1Service(uuidList)) {
                return 1;
            } else if (hasA2Service(uuidList)) {
                return 2;
            } else if (hasHeartRateService(uuidList)) {
                return 3;
            } else if (hasCadenceService(uuidList)) {
                return 4;
            } else if (hasAmsuService(uuidList)) {
                logger.logInfo("getDeviceType 发现心率衣设备 ==");
                return 5;
            } else if (hasA7Service(uuidList)) {
                logger.logInfo("getDeviceType 发现耳机设备 ==");
                return 7;
            } else if (hasA9Service(uuidList)) {
                return 9;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }

    /**
     * 根据设备名前缀判断类型：LQ-  CH9141BLE2U  SP:
     */
    private int getTypeFromName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return 0;
        }

        // The "unKnown" fallback name matches none of these tests and gives 0.
        if (deviceName.startsWith("LQ-")) {
            return 6;
        } else if ("CH9141BLE2U".equals(deviceName)) {
            return 8;
        } else if (deviceName.startsWith("SP:")) {
            return 8;
        }

        return 0;

    }

    /**
     * Returns 12 hex digits of SPP address from the manufacturer-specific structure, or the
     * all-zero string. It also classifies the helmet model into deviceInfo.typeEnum, first from
     * the embedded name text and then, if that left the enum null, from the flag byte.
     */
    private String parseHelmetInfo(byte[] scanRecord, int type, ScanResultData deviceInfo) {
        String hexString = HexUtils.bytesToHex(scanRecord);
        logger.logError("getHexString=" + hexString);
        String subString = hexString;
        // 跳过广播结构，直到厂商自定义数据(0xFF)或填充的 0
        while (subString.length() > 1 && !subString.substring(2).startsWith("FF") && !subString.matches("[0]+")) {
            // Unlike parseLts21, a length that runs past the end stops the walk, and parsing
            // continues on the structure reached so far.
            int subIndex = (Integer.valueOf(subString.substring(0, 2), 16) + 1) * 2;
            if (subIndex >= subString.length()) {
                break;
            }
            subString = subString.substring(subIndex);
        }
        logger.logError("subString=" + subString);
        int len = subString.length() >= 2 ? Integer.valueOf(subString.substring(0, 2), 16) : 0;
        // The name block needs more than 12 bytes in the structure. nameHex is everything from the
        // eleventh byte, counting the type byte, to the end of the structure.
        if (len > 12 && subString.length() > 22 && 2 + len * 2 <= subString.length()) {
            logger.logError("subString=" + len);
            String payload = subString.substring(2, 2 + len * 2);
            logger.logError("subString=" + payload);
            String nameHex = payload.substring(20).trim();
            String nameText;
            byte[] nameBytes = HexUtils.hexToBytes(nameHex);
            if (nameBytes != null) {
                try {
                    nameText = new String(nameBytes, "utf-8").trim();
                    logger.logError("subString=" + nameHex + "; string==" + nameText);
                    // The first matching test in this chain wins; a name ending in the byte F1
                    // marks a BLE-only helmet.
                    if (nameHex.endsWith("F1")) {
                        onlyBleHelmet = true;
                        deviceInfo.typeEnum = DeviceTypeEnum.EVO21;
                    } else if (nameText.contains("S1")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.S1H;
                    } else if (nameText.contains("SH50SE")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.SH50SE;
                    } else if (nameText.contains("BH51")) {
                        bh51Series = true;
                    } else if (DeviceTypeEnum.SH50L.getDeviceTypeName().equalsIgnoreCase(nameText)) {
                        deviceInfo.typeEnum = DeviceTypeEnum.SH50L;
                    }

                    // Applies on top of the chain above: when the hex bytes after the pattern,
                    // read as one unsigned number, are at least 0x60, the record becomes
                    // BH51M_NSO.
                    if (nameText.contains(DeviceTypeEnum.BH51M_NSO.getDeviceTypeName())) {
                        int powerValIdx = nameHex.indexOf("424835314D4E");
                        if (powerValIdx != -1
                                && (powerValIdx + 12 < nameHex.length())
                                && new BigInteger(nameHex.substring(powerValIdx + 12), 16).compareTo(BigInteger.valueOf(0x60)) >= 0) {
                            bh51Series = true;
                            deviceInfo.typeEnum = DeviceTypeEnum.BH51M_NSO;
                            logger.logError("getSppAddress= BH51M_NSO");
                        }
                    }

                    // These four tests are independent and run in order, so a name containing both
                    // L10 and L23 ends up as L23.
                    if (nameText.contains("DH01L")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.DH01LH;
                    }
                    if (nameText.contains("L10")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.L10;
                    }
                    if (nameText.contains("MH15L")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.MH15L;
                    }
                    if (nameText.contains("L23")) {
                        deviceInfo.typeEnum = DeviceTypeEnum.L23;
                    }

                    logger.logError("subString=" + deviceInfo + "; isBH51Series=" + bh51Series);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        String sppAddressHex;
        // The flag byte is the fourth byte after the length, counting the type byte, and it is
        // read only when no enum has been set so far.
        if (subString.length() > 12 && deviceInfo.typeEnum == null) {
            String pro_id = subString.substring(8);
            String helmetFlag = pro_id.substring(0, 2).trim();
            logger.logError("helmetFlag=" + helmetFlag);
            if (1 == type) {
                switch (helmetFlag) {
                    case "55":
                        // Flag 55 gives BH51M only when the name test set bh51Series.
                        if (bh51Series) {
                            deviceInfo.typeEnum = DeviceTypeEnum.BH51M;
                        }
                        break;
                    case "61":
                        deviceInfo.typeEnum = DeviceTypeEnum.BH51M_NEO;
                        break;
                    case "63":
                        deviceInfo.typeEnum = DeviceTypeEnum.BH60_X;
                        break;
                    case "62":
                        deviceInfo.typeEnum = DeviceTypeEnum.BH60_NEO;
                        break;
                    case "71":
                        // Flags 71 and 57 mark BLE-only helmets and return the zero address at
                        // once, skipping the address read below.
                        onlyBleHelmet = true;
                        has55 = false;
                        deviceInfo.typeEnum = DeviceTypeEnum.BH51T_NEO;
                        return "000000000000";
                    case "57":
                        onlyBleHelmet = true;
                        has55 = false;
                        return "000000000000";
                    case "A5":
                        deviceInfo.typeEnum = DeviceTypeEnum.BH60A;
                        break;
                    case "B1":
                        if (subString.contains("4D433150")) {
                            deviceInfo.typeEnum = DeviceTypeEnum.MC1_PRO;
                        } else if (subString.contains("4D4331")) {
                            deviceInfo.typeEnum = DeviceTypeEnum.MC1;
                        }
                        break;
                    case "A3":
                        deviceInfo.typeEnum = DeviceTypeEnum.MH15L;
                        break;
                    case "B2":
                        deviceInfo.typeEnum = DeviceTypeEnum.L23;
                        break;
                    case "B5":
                        deviceInfo.typeEnum = DeviceTypeEnum.EVO21_V2;
                        break;
                }
            }
        }

        // The address is the six bytes after the flag byte. For type 1, has55 is always set here,
        // even for a zero address; only a zero address with another type, or an all-zero or short
        // structure, clears it.
        if (!subString.matches("[0]+") && subString.length() >= 22) {
            sppAddressHex = subString.substring(10).substring(0, 12).trim();
            has55 = (sppAddressHex.equals("000000000000") && 1 != type) ? false : true;
            logger.logDebug("s ==" + sppAddressHex + ": flag ==" + has55);
        } else {
            sppAddressHex = "000000000000";
            has55 = false;
        }
        return sppAddressHex;
    }

    /**
     * Matches only this exact 128-bit UUID, unlike the other checks, which compare just characters
     * 4 to 7 of the UUID string.
     */
    private boolean hasAmsuService(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            UUID uuid = uuidList.get(i);
            if (UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e").equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Characters 4 to 7 of the lowercase UUID string hold the 16-bit value when the UUID uses the
     * Bluetooth base form; any UUID with those digits matches.
     */
    private boolean hasCadenceService(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            UUID uuid = uuidList.get(i);
            String uuidStr = uuid.toString().substring(4, 8);
            if (uuidStr.equals("1816") || uuidStr.equals("a5a0")) {
                return true;
            }
        }
        return false;
    }

    private boolean hasHeartRateService(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            if (uuidList.get(i).toString().substring(4, 8).equals("180d")) {
                return true;
            }
        }
        return false;
    }


    private boolean hasA1Service(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            if (uuidList.get(i).toString().substring(4, 8).equals("a1a0")) {
                return true;
            }
        }

        return false;
    }

    private boolean hasA7Service(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            if (uuidList.get(i).toString().substring(4, 8).equals("a7a0")) {
                return true;
            }
        }

        return false;
    }

    private boolean hasA9Service(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            if (uuidList.get(i).toString().substring(4, 8).equals("a9a0")) {
                return true;
            }
        }

        return false;
    }

    private boolean hasA2Service(List<UUID> uuidList) {
        int size = uuidList.size();
        for (int i = 0; i < size; i++) {
            if (uuidList.get(i).toString().substring(4, 8).equals("a2a0")) {
                return true;
            }
        }

        return false;
    }

    private void logMessage(String message) {
        // 不输出日志
    }

    /**
     * Looks for manufacturer data under company ID 65535 whose string form starts with 2 and has
     * at least 10 characters; the first 10 become the serial number. Returns true once a NorvaRia
     * record is built, even if the callback was cleared, and that return stops the L8 check.
     */
    private boolean tryNorvaRiaDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        SparseArray<byte[]> manufacturerSpecificData = HexUtils.parseAdvertisingData(scanRecord);
        byte[] snBytes = manufacturerSpecificData == null ? null : manufacturerSpecificData.get(65535); // 厂商ID 0xFFFF（65535）

        if (snBytes != null && snBytes.length > 0) {
            String deviceSn = HexUtils.bytesToString(snBytes);

            logger.logDebug("deviceSn : " + deviceSn);

            if (!deviceSn.startsWith("2")) return false;
            if (deviceSn.length() >= 10) {
                if (deviceSn.length() > 10) {
                    deviceSn = deviceSn.substring(0, 10);
                }

                NorvaRiaDevice norvaRiaDevice = new NorvaRiaDevice();
                norvaRiaDevice.address = device.getAddress();
                norvaRiaDevice.sn = deviceSn;
                norvaRiaDevice.rssi = rssi;
                norvaRiaDevice.deviceName = getDeviceName(scanRecord);
                norvaRiaDevice.bluetoothDevice = device;
                norvaRiaDevice.hasFe59Service = HexUtils.hasFe59Service(scanRecord);
                logger.logDebug("NorvaRiaDevice ==" + norvaRiaDevice);
                if (callback != null) {
                    callback.onDeviceFound(norvaRiaDevice);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the lock so that a result being reported under it finishes before the callback is
     * dropped; later results stop at the null checks.
     */
    public void clearCallback() {
        synchronized (lock) {
            callback = null;
        }
    }

    /**
     * Drops any result that arrives within 15 ms of the last accepted one, whatever device it came
     * from.
     */
    @Override
    public void onFilter(BluetoothDevice device, int rssi, byte[] scanRecord) {
        long now = System.currentTimeMillis();
        if ((now - lastScanTime) > 15L) {
            lastScanTime = now;
            handleScanResult(device, rssi, scanRecord);
        }
    }
}
