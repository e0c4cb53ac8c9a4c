/*
 * Command with code 0xE1 that sends no parameter and is typed to receive a ScooterVersionResponse.
 */
package app.ble.command;

import app.ble.response.ScooterVersionResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterVersionCommand extends ResponseOnlyCommand<ScooterVersionResponse> {


    public ScooterVersionCommand() {
        super(0xE1, ScooterVersionCommand.class.getSimpleName());
    }
}
