/*
 * Command with code 0xe8 that sends a NotifyUpdateContentSizeParam and is typed to receive a
 * CommonResponse through FullCommand.
 */
package app.ble.command;

import app.device.param.NotifyUpdateContentSizeParam;
import app.protocol.CommonResponse;
import app.protocol.FullCommand;

public class ScooterTripCommand extends FullCommand<NotifyUpdateContentSizeParam, CommonResponse> {


    public ScooterTripCommand(NotifyUpdateContentSizeParam param) {
        super(0xe8, ScooterTripCommand.class.getSimpleName(), param);
    }
}
