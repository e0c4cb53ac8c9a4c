package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterLightCommand (opcode 0xD4): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterLightResponse extends CommonResponse {
}
