package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterUpdateCommand (opcode 0xe7): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterUpdateResponse extends CommonResponse {
}
