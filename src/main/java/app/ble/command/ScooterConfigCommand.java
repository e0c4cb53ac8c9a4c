/*
 * Command with code 0xe5 that sends a FirmwareUpdateBlockParam and is typed to receive a
 * ScooterConfigResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterConfigResponse;
import app.device.param.FirmwareUpdateBlockParam;
import app.protocol.FullCommand;

public class ScooterConfigCommand extends FullCommand<FirmwareUpdateBlockParam, ScooterConfigResponse> {


    public ScooterConfigCommand(FirmwareUpdateBlockParam param) {
        super(0xe5, ScooterConfigCommand.class.getSimpleName(), param);
    }
}
