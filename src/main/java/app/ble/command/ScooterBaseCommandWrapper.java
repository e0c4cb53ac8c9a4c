/*
 * Same 0x01 base command, but always built with sequence number 2.
 */
package app.ble.command;

import app.device.param.RawParam;

public class ScooterBaseCommandWrapper extends ScooterBaseCommand {

    public ScooterBaseCommandWrapper(RawParam param) {
        super(0x02, param);
    }
}
