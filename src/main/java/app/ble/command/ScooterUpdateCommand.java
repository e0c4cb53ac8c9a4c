/*
 * Command with code 0xe7 that sends a RebootDeviceParam and is typed to receive a
 * ScooterUpdateResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterUpdateResponse;
import app.device.param.RebootDeviceParam;
import app.protocol.FullCommand;

public class ScooterUpdateCommand extends FullCommand<RebootDeviceParam, ScooterUpdateResponse> {


    public ScooterUpdateCommand(RebootDeviceParam param) {
        super(0xe7, ScooterUpdateCommand.class.getSimpleName(), param);
    }
}
