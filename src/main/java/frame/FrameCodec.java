package frame;

/**
 * Frames of the LQ scooters' streaming protocol: "55", a header byte, a body-length byte, the body
 * and one check byte (ScooterResponseParser reads the same layout back). The check byte is the XOR
 * of the header, length and body bytes, XORed with AA: "550400" becomes "550400AE".
 */
public final class FrameCodec {

    private FrameCodec() {
    }

    /** Appends the check byte to a hex command that starts with "55" and has no check byte yet. */
    public static String encode(String command) {
        if (command == null || command.length() < 6 || command.length() % 2 != 0
                || !command.regionMatches(true, 0, "55", 0, 2)) {
            throw new IllegalArgumentException("not a 55 frame: " + command);
        }
        return command.toUpperCase() + String.format("%02X", checkByte(command, command.length()));
    }

    /** True when the last byte of the frame is its check byte. */
    public static boolean isValid(String frame) {
        if (frame == null || frame.length() < 8 || frame.length() % 2 != 0
                || !frame.regionMatches(true, 0, "55", 0, 2)) {
            return false;
        }
        int end = frame.length() - 2;
        return checkByte(frame, end) == Integer.parseInt(frame.substring(end), 16);
    }

    private static int checkByte(String hex, int end) {
        int x = 0xAA;
        for (int i = 2; i < end; i += 2) {
            x ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return x;
    }
}
