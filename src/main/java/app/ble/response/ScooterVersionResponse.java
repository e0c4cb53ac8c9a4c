package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterVersionCommand (opcode 0xE1): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterVersionResponse extends CommonResponse {
}
