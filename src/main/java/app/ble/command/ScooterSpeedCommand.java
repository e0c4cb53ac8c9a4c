/*
 * Command with code 0x03 that sends a GetTargetInfoParam and is typed to receive a
 * ScooterSpeedResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterSpeedResponse;
import app.device.param.GetTargetInfoParam;
import app.protocol.FullCommand;

public class ScooterSpeedCommand extends FullCommand<GetTargetInfoParam, ScooterSpeedResponse> {


    public ScooterSpeedCommand(GetTargetInfoParam param) {
        super(0x03, ScooterSpeedCommand.class.getSimpleName(), param);
    }

}
