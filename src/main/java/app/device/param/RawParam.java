/*
 * Keeps a byte array fixed at construction and returns that same array from toBytes, null
 * included.
 */
package app.device.param;

import app.protocol.BaseParameter;

public class RawParam extends BaseParameter {
    private final byte[] data3;
    public RawParam(byte[] data)
    {
        data3 = data;
    }
    @Override
    public byte[] toBytes() {
        return data3;
    }
}
