/*
 * Command with code 0xD4 that sends no parameter and is typed to receive a ScooterLightResponse.
 */
package app.ble.command;

import app.ble.response.ScooterLightResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterLightCommand extends ResponseOnlyCommand<ScooterLightResponse> {


    public ScooterLightCommand() {
        super(0xD4, ScooterLightCommand.class.getSimpleName());
    }
}
