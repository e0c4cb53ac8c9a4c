package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterStatusCommand (opcode 0xe4): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterStatusResponse extends CommonResponse {
}
