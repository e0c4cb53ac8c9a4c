package otautil;

/**
 * Conversions between unsigned byte values and ints.
 */
public final class ByteArrayFormatter {

    private ByteArrayFormatter() {
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    public static byte intToByte(int value) {
        return (byte) (value & 0xFF);
    }
}
