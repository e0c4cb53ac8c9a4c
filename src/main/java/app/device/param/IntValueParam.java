/*
 * Holds an int but encodes it through ByteArrayFormatter.shortToBytes. setValue changes what the
 * next toBytes call returns.
 */
package app.device.param;

import app.protocol.BaseParameter;
import util.ByteArrayFormatter;

public class IntValueParam extends BaseParameter {

    private int value;
    public IntValueParam(int value)
    {
        this.value = value;
    }

    @Override
    public byte[] toBytes() {
        return ByteArrayFormatter.shortToBytes(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
