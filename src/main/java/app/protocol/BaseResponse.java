/*
 * Plain holder for the raw bytes of a response.
 */
package app.protocol;

public class BaseResponse {

  private byte[] data;

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }
}
