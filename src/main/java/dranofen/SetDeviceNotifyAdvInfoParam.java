/*
 * Parameter whose payload is a single byte holding the low 8 bits of the op code.
 */
package dranofen;

import app.protocol.BaseParameter;

public class SetDeviceNotifyAdvInfoParam extends BaseParameter {
    private int opCode;

    public SetDeviceNotifyAdvInfoParam(int op) {
        opCode = op;
    }

    @Override
    public byte[] toBytes() {
        byte[] b = new byte[1];
        // The cast keeps the low 8 bits, so op 300 becomes 44.
        b[0] = (byte)opCode;
        return b;
    }

    @Override
    public String toString() {
        return "SetDeviceNotifyAdvInfoParam{" +
                "op=" + opCode +
                "} " + super.toString();
    }
}
