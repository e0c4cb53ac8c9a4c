/*
 * Holds the file flag bytes. toBytes returns that same array reference, null if null was given,
 * and the setter replaces it. Arrays.toString prints "null" for a null array.
 */
package app.device.param;

import app.protocol.BaseParameter;

import java.util.Arrays;

public class InquireUpdateParam extends BaseParameter {
    private byte[] updateFileFlagData;
    public InquireUpdateParam(byte[] fileFlag)
    {
        setUpdateFileFlagData(fileFlag);
    }
    @Override
    public byte[] toBytes() {
        return updateFileFlagData;
    }

    public void setUpdateFileFlagData(byte[] updateFileFlagData) {
        this.updateFileFlagData = updateFileFlagData;
    }

    @Override
    public String toString() {
        return "InquireUpdateParam{" +
                "updateFileFlagData=" + Arrays.toString(updateFileFlagData) +
                '}';
    }
}
