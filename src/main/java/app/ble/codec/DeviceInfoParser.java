package app.ble.codec;

import android.text.TextUtils;

import com.elnetro.ble.VirtualDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Parses hex payloads into a VirtualDevice.
 */
public class DeviceInfoParser {

    private static String hexToAsciiString(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(hex.length() / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            // hex must be uppercase and even-length: a lowercase digit gives -1 from indexOf, and
            // an odd length throws. toString decodes with the platform default charset.
            baos.write(("0123456789ABCDEF".indexOf(hex.charAt(i)) << 4)
                    | "0123456789ABCDEF".indexOf(hex.charAt(i + 1)));
        }
        return baos.toString();
    }

    /** Reverse the MAC octets and return colon-separated string */
    private static String reverseMacString(String mac) {
        StringBuilder sb = new StringBuilder();
        // mac must be 12 hex chars. Pairs are read from the end, so "112233445566" gives
        // "66:55:44:33:22:11".
        for (int i = mac.length() - 1; i >= 0; i -= 2) {
            sb.append(mac.charAt(i - 1));
            sb.append(mac.charAt(i));
            if (i > 2) sb.append(":");
        }
        return sb.toString();
    }

    /**
     * Splits {@code hexFrame} by {@code separator} and returns true if characters 2-4 of the second part are "01".
     */
    public static boolean isResponseType(String separator, String hexFrame) {
        // separator is used as a split regex, and a second part must exist. Only when that part is
        // longer than 4 chars are its chars 2-4 checked; otherwise separator itself is compared with
        // "01".
        String cmd = hexFrame.split(separator)[1];
        String type = cmd.length() > 4 ? cmd.substring(2, 4) : separator;
        return "01".equals(type);
    }

    /**
     * Parse hex[] into a VirtualDevice.
     */
    public static VirtualDevice parseDevice(String[] hex, int type) {
        VirtualDevice device = new VirtualDevice();
        // hex[1] holds 4 chars, then the 12-char MAC at 4-16, then the hex-encoded name.
        device.macAddress = reverseMacString(hex[1].substring(4, 16));
        device.deviceName = hexToAsciiString(hex[1].substring(16)).trim();
        if (!TextUtils.isEmpty(device.deviceName) && type == 2) {
            try {
                // For type 2, a name GBK cannot encode is replaced with a fixed name. Encoder
                // errors leave the name unchanged.
                if (!Charset.forName("GBK").newEncoder().canEncode(device.deviceName)) {
                    device.deviceName = "BlingRemote";
                }
            } catch (Exception e) { }
        }
        device.deviceType = type;
        return device;
    }
}
