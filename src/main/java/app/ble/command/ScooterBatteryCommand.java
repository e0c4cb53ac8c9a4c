/*
 * Command with code 0xe2 that sends an InquireUpdateParam and is typed to receive a
 * ScooterBatteryResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterBatteryResponse;
import app.device.param.InquireUpdateParam;
import app.protocol.FullCommand;

public class ScooterBatteryCommand extends FullCommand<InquireUpdateParam, ScooterBatteryResponse> {


    public ScooterBatteryCommand(InquireUpdateParam param) {
        super(0xe2, ScooterBatteryCommand.class.getSimpleName(), param);
    }

}
