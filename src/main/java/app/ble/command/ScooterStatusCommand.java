/*
 * Command with code 0xe4 that sends no parameter and is typed to receive a ScooterStatusResponse.
 */
package app.ble.command;

import app.ble.response.ScooterStatusResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterStatusCommand extends ResponseOnlyCommand<ScooterStatusResponse> {

    public ScooterStatusCommand() {
        super(0xe4, ScooterStatusCommand.class.getSimpleName());
    }
}
