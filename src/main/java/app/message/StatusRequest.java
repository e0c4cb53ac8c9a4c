/*
 * Command with code 0xC3 carrying a SetDeviceNotifyAdvInfoParam and typed to expect a
 * DeviceUploadAdvInfoRsp reply, using this class's simple name as its name.
 */
package app.message;

import app.protocol.FullCommand;

import dranofen.SetDeviceNotifyAdvInfoParam;

import bleresult.DeviceUploadAdvInfoRsp;

/**
 * 指令 0xC3，入参为 SetDeviceNotifyAdvInfoParam , 期望结果 DeviceUploadAdvInfoRsp
 */
public class StatusRequest extends FullCommand<SetDeviceNotifyAdvInfoParam, DeviceUploadAdvInfoRsp> {
    public StatusRequest(SetDeviceNotifyAdvInfoParam param) {
        super(0xC3, StatusRequest.class.getSimpleName(), param);
    }
}
