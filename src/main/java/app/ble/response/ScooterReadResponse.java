package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterReadCommand (opcode 0xFF): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterReadResponse extends CommonResponse {
}
