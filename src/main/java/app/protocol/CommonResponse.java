/*
 * Response that adds an xmOpCode, -1 until set; toString shows only that field, not the data
 * bytes.
 */
package app.protocol;

public class CommonResponse extends BaseResponse {

  private int xmOpCode = -1;

  public int getXmOpCode() {
    return xmOpCode;
  }

  public void setXmOpCode(int xmOpCode) {
    this.xmOpCode = xmOpCode;
  }

  @Override public String toString() {
    return "CommonResponse{" +
        "xmOpCode=" + xmOpCode +
        '}';
  }
}
