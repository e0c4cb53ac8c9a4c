package util;

import java.util.Locale;

/**
 * Numbers to and from the big-endian bytes of the device protocol, and bytes as hex text for
 * logs.
 */
public class ByteArrayFormatter {

    /** The 4 bytes of value, most significant first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /** The low 16 bits of value as 2 bytes, most significant first. */
    public static byte[] shortToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /** The low 8 bits of value. */
    public static byte intToByte(int value) {
        return (byte) value;
    }

    /** The byte read as unsigned, 0 to 255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** Upper-case hex, two digits a byte with no separator ("0AFF"); null gives "null". */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Upper-case hex with a space between bytes ("0A FF"); null gives "null". */
    public static String format(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format(Locale.US, "%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
