/*
 * Command with code 0x01 that carries a RawParam and expects a CommonResponse; the one-argument
 * constructor fixes the sequence number at 1.
 */
package app.ble.command;

import app.device.param.RawParam;
import app.protocol.CommandBase;
import app.protocol.CommonResponse;

public class ScooterBaseCommand extends CommandBase<RawParam, CommonResponse> {

    public ScooterBaseCommand(RawParam param) {
        this(1, param);
    }

    public ScooterBaseCommand(int opCodeSn, RawParam param) {
        super(0x01, ScooterBaseCommand.class.getSimpleName(), opCodeSn);
        setParam(param);
    }
}
