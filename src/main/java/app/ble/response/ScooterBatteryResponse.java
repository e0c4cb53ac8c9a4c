package app.ble.response;

import app.protocol.CommonResponse;

/**
 * The scooter's reply to ScooterBatteryCommand (opcode 0xe2): the raw reply bytes and the opcode,
 * as every CommonResponse.
 */
public class ScooterBatteryResponse extends CommonResponse {
}
