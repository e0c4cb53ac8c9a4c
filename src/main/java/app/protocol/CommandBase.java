/*
 * Generic description of a command: a fixed opCode, name and type, a parameter of type P, and a
 * response of type R. The response, a sequence number and a status are filled in later through
 * chaining setters.
 */
package app.protocol;

/**
 * 定制基础命令
 */
public class CommandBase<P extends BaseParameter, R extends CommonResponse> {

  /**
   * opCodeSn and status stay 0 until they are set.
   */
  private int opCodeSn;
  private final int opCode;
  private final String name;
  private final int type;
  private int status;
  private P param;
  private R response;

  public CommandBase(int opCode, String name) {
    this(opCode, name, 0);
  }

  /**
   * type is 0 by default; SimpleCommand uses 1, FullCommand 2 and ResponseOnlyCommand 3.
   */
  public CommandBase(int opCode, String name, int type) {
    this.opCode = opCode;
    this.name = name;
    this.type = type;
  }

  public int getOpCode() {
    return opCode;
  }

  public int getOpCodeSn() {
    return opCodeSn;
  }

  public P getParam() {
    return param;
  }

  public R getResponse() {
    return response;
  }

  public int getStatus() {
    return status;
  }

  public int getType() {
    return type;
  }

  public CommandBase setOpCodeSn(int opCodeSn) {
    this.opCodeSn = opCodeSn;
    return this;
  }

  public CommandBase setParam(P param) {
    this.param = param;
    return this;
  }

  public CommandBase setResponse(R response) {
    this.response = response;
    return this;
  }

  public CommandBase setStatus(int status) {
    this.status = status;
    return this;
  }

  @Override public String toString() {
    return "CommandBase{"
        + "OpCodeSn="
        + opCodeSn
        + ", opCode="
        + opCode
        + ", name='"
        + name
        + '\''
        + ", type="
        + type
        + ", status="
        + status
        + ", param="
        + param
        + ", response="
        + response
        + '}';
  }
}
