package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterConfigCommand (opcode 0xe5): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterConfigResponse extends CommonResponse {
}
