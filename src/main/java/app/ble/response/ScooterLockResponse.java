package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterLockCommand (opcode 0x02): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterLockResponse extends CommonResponse {
}
