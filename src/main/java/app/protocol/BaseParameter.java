/*
 * Serializes an optional one-byte xmOpCode followed by a raw data payload.
 */
package app.protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BaseParameter {

  private int xmOpCode = -1;
  private byte[] data;

  /**
   * write(int) keeps only the low 8 bits. Example: xmOpCode 0x12 and data {1, 2} give {0x12, 1,
   * 2}; xmOpCode -1 and null data give an empty array.
   */
  public byte[] toBytes() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (xmOpCode != -1) {
      out.write(xmOpCode);
    }
    if (data != null && data.length > 0) {
      try {
        out.write(data);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return out.toByteArray();
  }

  public int getXmOpCode() {
    return xmOpCode;
  }

  public BaseParameter setData(byte[] data) {
    this.data = data;
    return this;
  }

  public BaseParameter setXmOpCode(int xmOpCode) {
    this.xmOpCode = xmOpCode;
    return this;
  }

  @Override public String toString() {
    return "BaseParameter{" +
        "xmOpCode=" + xmOpCode +
        '}';
  }
}
