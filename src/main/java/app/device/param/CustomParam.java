/*
 * Wraps a given byte array. toBytes returns that same array, or an empty array when it is null,
 * and toString formats the bytes through ByteArrayFormatter.
 */
package app.device.param;

import app.protocol.BaseParameter;
import util.ByteArrayFormatter;

public class CustomParam extends BaseParameter {

    private byte[] data2;
    public CustomParam(byte[] data)
    {
        data2 = data;
    }

    @Override
    public byte[] toBytes() {
        return data2 == null ? new byte[0] : data2;
    }

    @Override
    public String toString() {
        return "CustomParam{" +
                "data=" + ByteArrayFormatter.bytesToString(data2) +
                '}';
    }
}
