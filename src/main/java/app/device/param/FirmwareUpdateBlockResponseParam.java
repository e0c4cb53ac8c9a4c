/*
 * Uses none of the inherited offset and length. toBytes returns the response array exactly as
 * given, null included, and toString formats it.
 */
package app.device.param;

import util.ByteArrayFormatter;

public class FirmwareUpdateBlockResponseParam extends FirmwareUpdateBlockParam {
    private byte[] blockData;
    public FirmwareUpdateBlockResponseParam(byte[] responseData)
    {
        blockData = responseData;
    }

    @Override
    public byte[] toBytes() {
        return blockData;
    }

    @Override
    public String toString() {
        return "FirmwareUpdateBlockResponseParam{" +
                "blockData=" + ByteArrayFormatter.bytesToString(blockData) +
                '}';
    }
}
