package app.ble.codec;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static utility methods for GATT characteristic value formatting and
 * service UUID parsing from BLE advertisement/scan records.
 */
public class GattUtils {

    // -------------------------------------------------------------------------
    // Characteristic value formatting
    // -------------------------------------------------------------------------

    public static String getCharacteristicHex(BluetoothGattCharacteristic characteristic) {
        // A null or empty value gives an empty string.
        return toHexDump(characteristic.getValue());
    }

    // -------------------------------------------------------------------------
    // BLE advertisement / service UUID parsing
    // -------------------------------------------------------------------------

    /**
     * Parse the list of service UUIDs advertised in a BLE scan record.
     *
     * @param advertisedData raw scan record bytes
     * @return list of UUIDs found in the record (may be empty, never null)
     */
    public static List<UUID> parseServiceUuids(byte[] advertisedData) {
        List<UUID> serviceUuids = new ArrayList<UUID>();

        if (advertisedData == null) {
            return serviceUuids;
        }

        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        try {
            // More than 2 bytes must remain: a length, a type and at least one data byte.
            while (buffer.remaining() > 2) {
                byte length = buffer.get();
                if (length == 0x00) {
                    break;
                }

                byte type = buffer.get();
                switch (type) {
                    // 0x03 == Complete list of 16-bit Service IDs
                    case 0x03:
                    // 0x02 == Partial list of 16-bit Service IDs
                    case 0x02: {
                        // length still counts the type byte. For a length of 1 + 2n this reads
                        // exactly n UUIDs and stops at 1.
                        while (length >= 2) {
                            // %08x maps a negative short to its unsigned 16 bits, so 0xFE59 gives
                            // "0000fe59-0000-1000-8000-00805f9b34fb".
                            serviceUuids.add(UUID.fromString(
                                    String.format("%08x-0000-1000-8000-00805f9b34fb",
                                            buffer.getShort())));
                            length -= 2;
                        }
                        break;
                    }
                    case 0x06:
                    case 0x07: {
                        while (length >= 16) {
                            // 128-bit UUIDs are read little-endian, so the low 8 bytes come first.
                            long lsb = buffer.getLong();
                            long msb = buffer.getLong();
                            serviceUuids.add(new UUID(msb, lsb));
                            length -= 16;
                        }
                        break;
                    }
                    default: {
                        // length - 1 because the type byte has already been read. An out-of-range
                        // target is only logged, and the loop goes on from the current position.
                        int nextPos = buffer.position() + length - 1;
                        if (nextPos <= buffer.limit() && nextPos >= 0) {
                            ((Buffer) buffer).position(nextPos);
                        } else {
                            Log.e("sws", "Bad position-------");
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // Best effort
        }

        // Also reached after a truncated record, with the UUIDs read before the failure kept.
        return serviceUuids;
    }

    // -------------------------------------------------------------------------
    // Hex dump
    // -------------------------------------------------------------------------

    /**
     * Hex dump for debugging, prefixed with "(0x)".
     * Each byte is two hex digits, separated by '-' (no leading or trailing '-').
     * Null or empty array returns empty string.
     */
    public static String toHexDump(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }

        // 2 chars per byte + 1 '-' separator between bytes
        char[] hexChars = new char[bytes.length * 3 - 1];
        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            int pos = i * 3;
            // {0x0A, 0xFF} gives "(0x)0A-FF".
            hexChars[pos] = HEX_DIGITS[(b & 0xff) >>> 4];
            hexChars[pos + 1] = HEX_DIGITS[b & 0x0f];
            if (i != bytes.length - 1) {
                hexChars[pos + 2] = '-';
            }
        }
        return "(0x)" + new String(hexChars);
    }

    /**
     * Declared after its use, but as a static field it is set at class load, before any call.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}
