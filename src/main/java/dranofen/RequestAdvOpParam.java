/*
 * Request parameter whose bytes are a zero-filled array of the length ByteArrayFormatter gives for
 * the op code; the op code itself appears only in toString.
 */
package dranofen;

import app.protocol.BaseParameter;
import codec.ByteArrayFormatter;

public class RequestAdvOpParam extends BaseParameter {
    private int opCode;

    public RequestAdvOpParam(int op) {
        opCode = op;
    }

    @Override
    public byte[] toBytes() {
        // zero-filled buffer whose size depends on the op code
        byte[] b = new byte[ByteArrayFormatter.lengthOf(opCode)];
        return b;
    }

    @Override
    public String toString() {
        return "RequestAdvOpParam{" +
                "op=" + opCode +
                "} " + super.toString();
    }
}
