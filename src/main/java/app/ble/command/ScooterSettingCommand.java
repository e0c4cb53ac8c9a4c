/*
 * Command with code 0xe3 that sends no parameter and is typed to receive a ScooterSettingResponse.
 */
package app.ble.command;

import app.ble.response.ScooterSettingResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterSettingCommand extends ResponseOnlyCommand<ScooterSettingResponse> {


    public ScooterSettingCommand() {
        super(0xe3, ScooterSettingCommand.class.getSimpleName());
    }
}
