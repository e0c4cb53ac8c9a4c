/*
 * Command with code 0x0b that sends a NotifyCommunicationWayParam and is typed to receive a
 * ScooterErrorResponse through FullCommand.
 */
package app.ble.command;

import app.ble.response.ScooterErrorResponse;
import app.device.param.NotifyCommunicationWayParam;
import app.protocol.FullCommand;

public class ScooterErrorCommand extends FullCommand<NotifyCommunicationWayParam, ScooterErrorResponse> {


    public ScooterErrorCommand(NotifyCommunicationWayParam param) {
        super(0x0b, ScooterErrorCommand.class.getSimpleName(), param);
    }
}
