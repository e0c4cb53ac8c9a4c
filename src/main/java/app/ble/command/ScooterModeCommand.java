/*
 * Command with code 0xe6 that sends no parameter and is typed to receive a ScooterModeResponse.
 */
package app.ble.command;

import app.ble.response.ScooterModeResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterModeCommand extends ResponseOnlyCommand<ScooterModeResponse> {


    public ScooterModeCommand() {
        super(0xe6, ScooterModeCommand.class.getSimpleName());
    }
}
