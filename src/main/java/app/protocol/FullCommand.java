/*
 * Command of type 2, carrying both a parameter and a typed response.
 */
package app.protocol;

public class FullCommand<P extends BaseParameter, R extends CommonResponse>
    extends CommandBase<P, R> {

  public FullCommand(int opCode, String name, P param) {
    super(opCode, name, 2);
    setParam(param);
  }
}
