package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterSettingCommand (opcode 0xe3): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterSettingResponse extends CommonResponse {
}
