/*
 * Builds a 5-byte payload: the mask bytes from ByteArrayFormatter.intToBytes at the start and
 * flags at index 4. The constructor sets flags to 0, and setFlags can change it later. toString
 * shows only the mask.
 */
package app.device.param;

import app.protocol.BaseParameter;
import util.ByteArrayFormatter;

public class GetTargetInfoParam extends BaseParameter {
    private int mask;
    private byte flags;

    public GetTargetInfoParam(int mask) {
        this.mask = mask;
        setFlags((byte) 0);
    }

    @Override
    public byte[] toBytes() {
        byte[] data = new byte[5];
        byte[] bMask = ByteArrayFormatter.intToBytes(mask);
        System.arraycopy(bMask, 0, data, 0, bMask.length);
        data[4] = flags;
        return data;
    }

    public GetTargetInfoParam setFlags(byte flags) {
        this.flags = flags;
        return this;
    }
    @Override
    public String toString() {
        return "GetTargetInfoParam{" +
                "mask=" + mask +
                '}';
    }
}
