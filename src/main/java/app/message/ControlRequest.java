/*
 * Command with code 0xC4 carrying a RequestAdvOpParam and typed to expect a CommonResponse, named
 * by this class's simple name.
 */
package app.message;

import app.protocol.CommonResponse;
import app.protocol.FullCommand;

import dranofen.RequestAdvOpParam;

/**
 * 指令 0xC4，入参为 RequestAdvOpParam ,期望结果 CommonResponse
 */

public class ControlRequest extends FullCommand<RequestAdvOpParam, CommonResponse> {

    public ControlRequest(RequestAdvOpParam param) {
        super(0xC4, ControlRequest.class.getSimpleName(), param);
    }

}
