package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterSpeedCommand (opcode 0x03): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterSpeedResponse extends CommonResponse {
}
