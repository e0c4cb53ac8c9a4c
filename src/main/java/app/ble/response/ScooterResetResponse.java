package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterResetCommand (opcode 0xd1): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterResetResponse extends CommonResponse {
}
