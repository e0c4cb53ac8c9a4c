/*
 * Holds the offset and length of the next firmware block, both settable through chainable setters.
 * toBytes packs the offset from ByteArrayFormatter.intToBytes, then the length from shortToBytes.
 */
package app.device.param;

import app.protocol.BaseParameter;
import util.ByteArrayFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FirmwareUpdateBlockParam extends BaseParameter {

    private int nextUpdateBlockOffsetAddr;
    private int nextUpdateBlockLen;
    public FirmwareUpdateBlockParam(){}

    @Override
    public byte[] toBytes() {
        // The fixed 6-byte buffer throws BufferOverflowException if the two arrays exceed 6 bytes,
        // and leaves trailing zeros if they fall short. The byte order set next does not affect
        // put(byte[]).
        ByteBuffer buffer = ByteBuffer.allocate(6);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(ByteArrayFormatter.intToBytes(nextUpdateBlockOffsetAddr))
                .put(ByteArrayFormatter.shortToBytes(nextUpdateBlockLen));
        return buffer.array();
    }

    public int getNextUpdateBlockLen() {
        return nextUpdateBlockLen;
    }

    public int getNextUpdateBlockOffsetAddr() {
        return nextUpdateBlockOffsetAddr;
    }

    public FirmwareUpdateBlockParam setNextUpdateBlockLen(int nextUpdateBlockLen) {
        this.nextUpdateBlockLen = nextUpdateBlockLen;
        return this;
    }

    public FirmwareUpdateBlockParam setNextUpdateBlockOffsetAddr(int nextUpdateBlockOffsetAddr) {
        this.nextUpdateBlockOffsetAddr = nextUpdateBlockOffsetAddr;
        return this;
    }

    @Override
    public String toString() {
        return "FirmwareUpdateBlockParam{" +
                "nextUpdateBlockOffsetAddr=" + nextUpdateBlockOffsetAddr +
                ", nextUpdateBlockLen=" + nextUpdateBlockLen +
                '}';
    }

    /**
     * Uses the chained setters, so it sets the same state as calling them by hand.
     */
    public FirmwareUpdateBlockParam(int nextUpdateBlockOffsetAddr, int nextUpdateBlockLen) {
        setNextUpdateBlockOffsetAddr(nextUpdateBlockOffsetAddr)
                .setNextUpdateBlockLen(nextUpdateBlockLen);
    }
}
