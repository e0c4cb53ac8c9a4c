/*
 * Command of type 3, built without a parameter and expecting response R.
 */
package app.protocol;

public class ResponseOnlyCommand<R extends CommonResponse> extends CommandBase<BaseParameter, R> {

  public ResponseOnlyCommand(int opCode, String name) {
    super(opCode, name, 3);
  }
}
