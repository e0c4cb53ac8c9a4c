/*
 * Command with code 0xd1 that sends an IntValueParam and is typed to receive a
 * ScooterResetResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterResetResponse;
import app.device.param.IntValueParam;
import app.protocol.FullCommand;

public class ScooterResetCommand extends FullCommand<IntValueParam, ScooterResetResponse> {


    public ScooterResetCommand(IntValueParam param) {
        super(0xd1, ScooterResetCommand.class.getSimpleName(), param);
    }
}
