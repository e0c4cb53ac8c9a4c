package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterModeCommand (opcode 0xe6): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterModeResponse extends CommonResponse {
}
