package ble2;

/**
 * Reads what a BLE advertisement says about its device.
 */
public class DeviceManager {

    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;

    /**
     * The local name from the advertising structures ([length][type][data]...): the complete name
     * if present, else the shortened one, else null. A structure running past the end stops the walk.
     */
    public static String parseDeviceName(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        String shortName = null;
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xff;
            if (type == TYPE_COMPLETE_NAME || type == TYPE_SHORT_NAME) {
                String name = new String(scanRecord, index + 2, length - 1, java.nio.charset.StandardCharsets.UTF_8).trim();
                if (type == TYPE_COMPLETE_NAME) {
                    return name;
                }
                shortName = name;
            }
            index += length + 1;
        }
        return shortName;
    }
}
