/*
 * Single-byte payload: the cast keeps only the low 8 bits of param, so 256 encodes as 0x00.
 */
package app.device.param;

import app.protocol.BaseParameter;

public class RebootDeviceParam extends BaseParameter {
    private int param;

    public RebootDeviceParam(int param) {
        this.param = param;
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{(byte) param};
    }

    @Override
    public String toString() {
        return "RebootDeviceParam{" +
                "param=" + param +
                '}';
    }
}
