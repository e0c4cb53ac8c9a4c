/*
 * Immutable error value with a code, a subCode and a message, plus an opCode that setOpCode can
 * attach afterwards and that only toString reads.
 */
package app.protocol;

public class BaseError {

  private final int code;
  private final String message;
  private final int subCode;
  private int opCode;

  /**
   * The two-argument form uses code as the subCode too.
   */
  public BaseError(int code, String message) {
    this(code, code, message);
  }

  public BaseError(int code, int subCode, String message) {
    this.code = code;
    this.subCode = subCode;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override public String toString() {
    return "BaseError{"
        + "code="
        + code
        + ", subCode="
        + subCode
        + ", opCode="
        + opCode
        + ", message='"
        + message
        + '\''
        + '}';
  }

  public BaseError setOpCode(int opCode) {
    this.opCode = opCode;
    return this;
  }
}
