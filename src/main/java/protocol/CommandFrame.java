package protocol;

/**
 * Byte order of the sensor and command frames: numbers are little-endian, low byte first.
 */
public class CommandFrame {

    /**
     * Reads the bytes as one little-endian signed number of their own width: two bytes give a
     * short, so "FF FF" is -1. At most four bytes are read.
     */
    public static int toInt(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int n = Math.min(bytes.length, 4);
        int value = 0;
        for (int i = n - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        int shift = 32 - n * 8;
        return (value << shift) >> shift;
    }

    /** A command id as two little-endian bytes: 0x1234 gives {0x34, 0x12}. */
    public static byte[] encodeCommand(short commandId) {
        return new byte[]{(byte) (commandId & 0xff), (byte) ((commandId >> 8) & 0xff)};
    }
}
