/*
 * Converts between bytes and hex or text, builds the 26-byte C0 text frame and its type-specific
 * wrappers, and reads BLE advertising records. buildFrameForType calls buildCommandFrame, which
 * runs the text through stringToHex and then hexStringToBytesAscii before padding it into the
 * frame. hasFe59Service relies on GattUtils.parseServiceUuids, while parseAdvertisingData walks
 * the record itself. The only shared state is the uppercase digit table HEX_CHARS.
 */
package app.ble.codec;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

public class HexUtils {
    private static String HEX_CHARS = "0123456789ABCDEF";

    /**
     * Little-endian: byte i goes to bits 8*i, so {0x01, 0x02} gives 0x0201 = 513. Java takes int
     * shift counts mod 32, so a fifth byte lands back on the low byte.
     */
    public static int bytesToInt(byte[] res) {
        int addr = 0;
        for (int i = 0; i < res.length; i++) {
            addr += (res[i] & 0xFF) << (8 * i);
        }
        return addr;
    }

    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append("" + (char) b);
        }
        return sb.toString();
    }

    /** The same as bytesToHex. */
    public static String toHex(byte[] data) {
        return bytesToHex(data);
    }

    /**
     * Writes two uppercase digits per byte, so {0x0A, 0xFF} gives "0AFF". Null gives null and an
     * empty array gives an empty string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        } else {
            int len = data.length;
            String hex = "";

            for (int i = 0; i < len; ++i) {
                String temp = Integer.toHexString(data[i] & 255);
                if (temp.length() == 1) {
                    hex = hex + "0";
                }

                hex = hex + temp.toUpperCase();
            }

            return hex;
        }
    }

    /**
     * Only uppercase digits are found. Any other char returns -1, which is why hexToBytes
     * uppercases its input first.
     */
    private static byte hexCharToNibble(char c) {
        return (byte) HEX_CHARS.indexOf(c);
    }

    /**
     * 将字符转成HEX字符串
     */
    public static String stringToHex(String str) {
        // Encodes the UTF-8 bytes as uppercase hex, so "A" gives "41". Null or empty input returns
        // null, not an empty string.
        if (TextUtils.isEmpty(str))
            return null;
        String hexString = null;
        try {
            byte[] bytes = str.getBytes("utf-8");
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte aByte : bytes) {
                hex.append(HEX_CHARS.charAt((aByte & 0xF0) >> 4)).append(HEX_CHARS.charAt(aByte & 0x0F));
            }
            hexString = hex.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            hexString = "";
        }

        return hexString;
    }

    /**
     * 长度 + cmd + data
     */
    public static String buildLengthPrefixed(String data) {
        // The length counts the data plus the two bytes of 0201, but not itself. A 12-char data
        // string gives (12+4)/2 = 8, so the result is "08" + "0201" + data. Past 255 bytes the
        // length takes three chars.
        int lengthBytes = (data.length() + 4) / 2;
        String len = Integer.toHexString(lengthBytes);
        StringBuilder sb = new StringBuilder();
        if (len.length() < 2) {
            sb.append(0);
        }
        sb.append(len).append("0201").append(data);
        return sb.toString();
    }

    /**
     * Packs the UTF-8 bytes of the string into a 26-byte 55AA C0 frame and returns it as hex.
     */
    public static String buildCommandFrame(String asciiStr) {
        // The UTF-8 text fills bytes 5 to 24, so it can be at most 20 bytes, the 0x14 at index 3.
        // Shorter text is left zero-padded, and longer text makes arraycopy throw
        // IndexOutOfBoundsException.
        String hex = stringToHex(asciiStr);
            byte[] bytes = hexStringToBytesAscii(hex);
        byte[] data = new byte[26];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 0x00;
        }
        data[0] = (byte) 0x55;
        data[1] = (byte) 0xAA;
        data[2] = (byte) 0xC0;
        data[3] = (byte) 0x14;
        data[4] = (byte) 0x01;
        System.arraycopy(bytes, 0, data, 5, bytes.length);
        data[25] = (byte) 0x02;
        return bytesToHex(data);
    }

    /**
     * 根据设备类型组装指令
     */
    public static String buildFrameForType(String asciiStr, int type) {
        String data = buildCommandFrame(asciiStr);
        // Types 2 and 4 rename the inner header to 77AA or 66AA and nest the frame in a 55AA0B
        // frame. Its length byte 0x1C = 28 covers A2A0 or A5A0 plus the 26-byte inner frame. Other
        // types return the bare frame.
        switch (type) {
            case 2:
                String prefix = "55AA0B1C01A2A0";
                data = data.replaceFirst("55AA", "77AA");
                String suffix = "02";
                StringBuilder sb = new StringBuilder();
                sb.append(prefix).append(data).append(suffix);
                data = sb.toString();
                break;
            case 4:
                prefix = "55AA0B1C01A5A0";
                data = prefix + data.replaceFirst("55AA", "66AA") + "02";
                break;
            default:
                break;
        }

        return data;
    }

    /**
     * 将16进制数字解码成byte[]
     */
    private static byte[] hexStringToBytesAscii(String hexString) {
        // Reads two chars per byte and drops a trailing odd char. Byte.decode accepts digits in
        // either case.
        byte[] bytes = new byte[hexString.length() / 2];
        byte[] hexBytes = hexString.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            bytes[i] = combineHexNibbles(hexBytes[pos], hexBytes[pos + 1]);
        }

        return bytes;
    }

    /**
     * The shifted high nibble has a zero low half, so XOR acts as OR: '4' and '1' give 0x40 ^ 0x01
     * = 0x41.
     */
    private static byte combineHexNibbles(byte n1, byte n2) {
        byte b1 = Byte.decode("0x" + new String(new byte[]{n1})).byteValue();
        byte b2 = Byte.decode("0x" + new String(new byte[]{n2})).byteValue();
        b1 = (byte) (b1 << 4);
        return (byte) (b1 ^ b2);
    }

    /**
     * hex字符串转byte数组
     */
    public static byte[] hexToBytes(String inhex) {
        if (inhex == null || inhex.equals("")) {
            return null;
        }
        String hexStr = inhex.toUpperCase();

        int len = hexStr.length() / 2;
        char[] chars = hexStr.toCharArray();
        byte[] hexbytes = new byte[len];

        for (int i = 0; i < len; i++) {
            int pos = i * 2;

            // A char that is not a hex digit maps to -1, whose set bits fill the whole byte. An
            // odd length drops the last char.
            hexbytes[i] = (byte) (hexCharToNibble(chars[pos]) << 4 | hexCharToNibble(chars[pos + 1]));
        }
        return hexbytes;
    }

    /**
     * fe59 uuid 是否存在
     */
    public static boolean hasFe59Service(byte[] scanRecord) {
        UUID[] serviceUuids = new UUID[1];
        serviceUuids[0] = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
        // A null record yields an empty list, so the result is false. The count reaches 1 only
        // when fe59 is among the returned UUIDs.
        List<UUID> parsedUuids = GattUtils.parseServiceUuids(scanRecord);
        int matches = 0;
        // Check if services are included
        for (int i = 0; i <= serviceUuids.length - 1; i++) {
            UUID uuid = serviceUuids[i];
            boolean hit = false;
            for (int y = 0; y < parsedUuids.size(); y++) {
                if (uuid.equals(parsedUuids.get(y))) {
                    hit = true;
                    break;
                }
            }
            if (hit) {
                matches++;
            }
        }

        return matches == 1;
    }


    /**
     * 解析广播帧信息
     *
     * @param advData 广播数据
     */
    public static SparseArray parseAdvertisingData(byte[] advData) {
        // Walks AD structures laid out as length, type and payload, and keys each 0xFF structure
        // by its first two payload bytes read little-endian. Example: 05 FF 4C 00 12 34 gives key
        // 0x004C = 76 and data {0x12, 0x34}. A later structure with the same key replaces the
        // earlier one. A truncated record ends the walk and returns what was found so far.
        if (null == advData)
            return null;
        SparseArray ads = new SparseArray();
        try {
            int index = 0;
            while (index < advData.length) {
                int length = advData[index++] & 0xff;
                if (length == 0) { //Zero matched length explicitly states that there is no more important data
                    break;
                }
                length--;
                int type = advData[index++] & 0xff;
                // start of the next AD structure
                int next = index + length;
                if (type == 0xff) {
                    int key = (advData[index] & 0xff);
                    index++;
                    key = key + ((advData[index] & 0xff) << 8);
                    ++index;
                    --length;
                    // length was reduced once for the key, so length - 1 is the payload size minus
                    // the two key bytes.
                    byte[] data = new byte[length - 1];
                    System.arraycopy(advData, index, data, 0, length - 1);
                    ads.put(key , data);
                }
                index = next;
            }
        } catch (Exception e) {
        }
        return ads;
    }

    public static void log(Context context, String message) {
    }
}
