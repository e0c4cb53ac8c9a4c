/*
 * Command with code 0xFF whose sequence number is chosen by the caller; it sends a CustomParam and
 * expects a ScooterReadResponse.
 */
package app.ble.command;

import app.device.param.CustomParam;
import app.ble.response.ScooterReadResponse;
import app.protocol.CommandBase;

public class ScooterReadCommand extends CommandBase<CustomParam, ScooterReadResponse> {
    public ScooterReadCommand(int opCodeSn, CustomParam param) {
        super(0xFF, ScooterReadCommand.class.getSimpleName(), opCodeSn);
        setParam(param);
    }
}
