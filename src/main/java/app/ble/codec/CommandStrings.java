/*
 * Builds device commands as hex strings, most of them fixed frames that start with 55AA and end
 * with 02, and checks a few reply prefixes. The isCbleLibDevice or isCble flag picks the wrapping.
 * Most builders pass the core frame to HexUtils.buildLengthPrefixed, which adds a length byte and
 * 0201 in front. The address and 0B03 builders instead add fixed headers whose first byte equals
 * that same length. The ack checks compare a prefix already cut from a reply, ignoring case, and
 * no method keeps state.
 */
package app.ble.codec;

/**
 * Hex command strings for the device protocol.
 */
public class CommandStrings {

    /**
     * Builds the standard ADDRESS command.
     * @param isCbleLibDevice true -> prefix the frame with 0E0201
     * @param address         device MAC address (colon-separated)
     */
    public static String buildAddressCommand(boolean isCbleLibDevice, String address) {
        // For a six-octet MAC, joinMacReversed gives 12 hex chars, so the core is 24 chars or 12
        // bytes. Adding the two bytes of 0201 gives 14 = 0x0E, the same length byte that
        // buildLengthPrefixed would compute.
        String core = "55AA1A0601" + joinMacReversed(address) + "02";
        return isCbleLibDevice ? ("0E0201" + core) : core;
    }

    public static String buildSwitchCommandA(boolean isCbleLibDevice, boolean on) {
        String core = on ? "55AA2A020101FF02" : "55AA2A0201000002";
        // Example: the 16-char on frame gives (16+4)/2 = 10, so the result is "0a0201" + core. The
        // length digit is lowercase because it comes from Integer.toHexString.
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildSwitchCommandB(boolean isCbleLibDevice, boolean on) {
        String core = on ? "55AA2B020101FF02" : "55AA2B020100FF02";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildPowerCommand(boolean on) {
        return on ? "55AA1801010102" : "55AA1801010002";
    }

    public static String buildCommand31(boolean isCbleLibDevice, boolean enable) {
        String v = enable ? "0101" : "0100";
        String core = "55AA3101" + v + "02";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    /**
     * The caller passes the leading part of a reply. A null prefix returns false and does not
     * throw.
     */
    public static boolean isAck31FF(String prefix) {
        return "55AA31FF".equalsIgnoreCase(prefix);
    }

    public static boolean isAck3100(String prefix) {
        return "55AA3100".equalsIgnoreCase(prefix);
    }

    public static String buildQueryCommand0400() {
        return "55AA04000102";
    }

    public static String buildCommand2A01(boolean isCbleLibDevice) {
        String core = "55AA2A0101FF";
        core = core + "02";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildCommand2A01Plain() {
        return "55AA2A0101" + "0102";
    }

    public static String buildCommand2B01(boolean isCbleLibDevice) {
        String core = "55AA2B0101FF" + "02";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildCommand2C(boolean isCbleLibDevice) {
        String core = "55AA2C000102";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildCommand1800() {
        return "55AA18000102";
    }

    public static String buildCommand31Query(boolean isCbleLibDevice) {
        String core = "55AA3100" + "0102";
        return isCbleLibDevice ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildCommand1504() {
        return "55AA15040100" + "0000" + "0002";
    }

    /**
     * Reverses the octet order, so "AA:BB:CC:DD:EE:FF" becomes "FFEEDDCCBBAA". Octets are copied
     * as written, so case and padding come from the caller. A string with no colons comes back
     * unchanged, and null throws NullPointerException.
     */
    private static String joinMacReversed(String address) {
        String[] chunks = address.split(":");
        StringBuilder sb = new StringBuilder();
        for (int i = chunks.length; i > 0; i--) {
            sb.append(chunks[i - 1]);
        }
        return sb.toString();
    }

    /**
     * Both branches build the same 18-char frame 55AA0B0301A5A00C02, which is 9 bytes. The cble
     * branch adds 0B0201 in front, and 0x0B = 9 + 2 bytes for 0201, which follows the
     * length-prefix rule.
     */
    public static String buildCommand0B03(boolean isCble) {
        String header = "55AA0B0301";
        String version = "A0";
        String crc = "";
        String footer = "0C02";
        String cmd = "";
        if (isCble) {
            crc = "A5";
            cmd = (crc + version);
            cmd = header + cmd + footer;
            return "0B0201" + cmd;
        } else {
            crc = "A5";
            cmd = (crc + version);
            cmd = header + cmd + footer;
        }
        return cmd;
    }

    public static String buildCommand0E() {
        return "55AA0E" + "0001" + "02";
    }

    public static String buildCommandFF01() {
        return "04FF010101";
    }

    /**
     * Example: value 100 gives "64" and the frame 55AA3101016402. Only 0 to 255 give exactly two
     * chars, and letters come out lowercase, so 255 gives "ff".
     */
    public static String buildCommand31WithValue(int value) {
        String hex = toHexByte(value);
        return "55AA3101" + "01" + hex + "02";
    }

    /** Formats a 0x00-0xFF integer as a 2-char hex string */
    private static String toHexByte(int v) {
        String h = Integer.toHexString(v);
        return h.length() < 2 ? "0" + h : h;
    }

    public static String buildCommand0B01(boolean isCble) {
        if (isCble) return "0B020155AA0B000102";
        return "55AA0B000102";
    }

    /**
     * Cble devices get two setup frames, or three when extended adds the 82 frame, and none of
     * them gets a length prefix. Other devices get the single 55AA1002 frame whatever extended is.
     */
    public static String[] buildInitCommands(boolean extended, boolean isCbleLibDevice) {
        String[] cmds;
        if (extended) {
            cmds = new String[]{
                    "55AA120D010403E803E803E80808FFFF000002",
                    "55AA130B0103023F01F401F4FFFF000002",
                    "55AA820601090AFF00001F02"
            };
        } else {
            cmds = new String[]{
                    "55AA120D010403E803E803E80808FFFF000002",
                    "55AA130B0103023F01F401F4FFFF000002"
            };
        }
        return isCbleLibDevice ? cmds : new String[]{"55AA100201081002"};
    }

    public static boolean isAck310100(String prefix) {
        return "55AA310100".equalsIgnoreCase(prefix);
    }

    public static boolean isAck310101(String prefix) {
        return "55AA310101".equalsIgnoreCase(prefix);
    }

    public static String buildCommand35(boolean onOff) {
        String cmd;
        if(onOff){
            cmd = "55AA3501010102";
        }else{
            cmd = "55AA3501010002";
        }
        return cmd;
    }

    public static String buildCommand1504Alt() {
        return "55AA15040100" + "FF01" + "2502";
    }

    /**
     * Same shape as buildCommand0B03 but with the footer 0D02. Both branches give the same frame
     * bytes, and the cble one adds 0B0201 in front.
     */
    public static String buildCommand0B03Alt(boolean isCbleLibDevice) {
        if (isCbleLibDevice) {
            String footer = "0D02";
            String crc = "A5";
            String version = "A0";
            String cmd = crc + version;
            String header = "55AA0B0301";
            cmd = header + cmd + footer;
            return "0B0201" + cmd;
        }
        return "55AA0B0301A5A00D02";
    }

    public static String buildCommand35Query(boolean isCble) {
        String core = "55AA3500" + "0102";
        return isCble ? HexUtils.buildLengthPrefixed(core) : core;
    }

    public static String buildCommand15Query(boolean isCble) {
        String core = "55AA1500" + "0102";
        return isCble ? HexUtils.buildLengthPrefixed(core) : core;
    }

    /**
     * Same as buildCommand0B03Alt, with A2 in place of A5 as the first payload byte.
     */
    public static String buildCommand0B03A2(boolean isCble) {
        if (isCble) {
            String crc = "A2";
            String version = "A0";
            String footer = "0D02";
            String cmd = crc + version;
            String header = "55AA0B0301";
            cmd = header + cmd + footer;
            return "0B0201" + cmd;
        }
        return "55AA0B0301A2A00D02";
    }

    public static String buildCommandFF00() {
        return "04FF010100";
    }

    /**
     * Same as buildAddressCommand with command byte 1B instead of 1A. The frame size does not
     * change, so the 0E prefix still matches.
     */
    public static String buildAddressCommand1B(boolean isCbleLibDevice, String address) {
        String core = "55AA1B0601" + joinMacReversed(address) + "02";
        return isCbleLibDevice ? ("0E0201" + core) : core;
    }
}
