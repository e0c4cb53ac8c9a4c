package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterErrorCommand (opcode 0x0b): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterErrorResponse extends CommonResponse {
}
