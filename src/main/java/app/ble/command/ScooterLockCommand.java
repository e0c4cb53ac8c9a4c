/*
 * Command with code 0x02 that sends no parameter and is typed to receive a ScooterLockResponse.
 */
package app.ble.command;

import app.ble.response.ScooterLockResponse;
import app.protocol.ResponseOnlyCommand;

public class ScooterLockCommand extends ResponseOnlyCommand<ScooterLockResponse> {

    public ScooterLockCommand() {
        super(0x02, ScooterLockCommand.class.getSimpleName());
    }
}
