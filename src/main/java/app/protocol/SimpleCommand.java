/*
 * Command of type 1, with a parameter and a plain CommonResponse.
 */
package app.protocol;

public class SimpleCommand<P extends BaseParameter> extends CommandBase<P, CommonResponse> {

  public SimpleCommand(int opCode, String name, P param) {
    super(opCode, name, 1);
    setParam(param);
  }
}
