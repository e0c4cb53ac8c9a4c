/*
 * Command with code 0x06 that sends no parameter and is typed to receive a CommonResponse.
 */
package app.ble.command;

import app.protocol.CommonResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterQueryCommand extends ResponseOnlyCommand<CommonResponse> {

    public ScooterQueryCommand() {
        super(0x06, ScooterQueryCommand.class.getSimpleName());
    }
}
