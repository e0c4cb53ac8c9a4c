/*
 * Mutable holder for the fields of one protocol packet. Each setter returns this so calls can be
 * chained, and toString prints every field, formatting paramData with ByteArrayFormatter.
 */
package app.protocol;

import util.ByteArrayFormatter;

public class BasePacket {

  private int type;
  private int hasResponse;
  private int unused;
  private int opCode;
  /**
   * Stored as given; nothing here checks it against paramData's length.
   */
  private int paramLen;
  private int status;
  /**
   * -1 until setOpCodeSn is called, while the other int fields start at 0.
   */
  private int opCodeSn = -1;
  private int xmOpCode;
  /**
   * The array reference is stored and returned as is, without a copy, so later changes by the
   * caller show through.
   */
  private byte[] paramData;

  public int getHasResponse() {
    return hasResponse;
  }

  public int getOpCode() {
    return opCode;
  }

  public int getOpCodeSn() {
    return opCodeSn;
  }

  public byte[] getParamData() {
    return paramData;
  }

  public int getParamLen() {
    return paramLen;
  }

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public int getXmOpCode() {
    return xmOpCode;
  }

  public BasePacket setHasResponse(int hasResponse) {
    this.hasResponse = hasResponse;
    return this;
  }

  public BasePacket setOpCode(int opCode) {
    this.opCode = opCode;
    return this;
  }

  public BasePacket setOpCodeSn(int opCodeSn) {
    this.opCodeSn = opCodeSn;
    return this;
  }

  public BasePacket setParamData(byte[] paramData) {
    this.paramData = paramData;
    return this;
  }

  public BasePacket setParamLen(int paramLen) {
    this.paramLen = paramLen;
    return this;
  }

  public BasePacket setStatus(int status) {
    this.status = status;
    return this;
  }

  public BasePacket setType(int type) {
    this.type = type;
    return this;
  }

  public BasePacket setXmOpCode(int xmOpCode) {
    this.xmOpCode = xmOpCode;
    return this;
  }

  @Override public String toString() {
    return "BasePacket{"
        + "type="
        + type
        + ", hasResponse="
        + hasResponse
        + ", unused="
        + unused
        + ", opCode="
        + opCode
        + ", paramLen="
        + paramLen
        + ", status="
        + status
        + ", opCodeSn="
        + opCodeSn
        + ", xmOpCode="
        + xmOpCode
        + ", paramData="
        + ByteArrayFormatter.format(paramData)
        + '}';
  }
}
