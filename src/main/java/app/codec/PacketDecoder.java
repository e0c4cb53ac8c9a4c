/*
 * Turns a decoded BasePacket into a command object for opcodes 0xC2, 0xC3 and 0xC4, and returns
 * null for anything else. Packets of type 1 produce a fresh command built from the packet's
 * parameter bytes. Packets of any other type are handled as responses: the parsed response, the
 * status and the sequence number are written onto the command passed in when its class matches, or
 * onto a new placeholder command otherwise. The opcode sequence number is copied onto every
 * command returned.
 */
package app.codec;

import app.protocol.BasePacket;
import app.protocol.CommandBase;
import app.protocol.CommonResponse;
import dranofen.RequestAdvOpParam;
import dranofen.SetDeviceNotifyAdvInfoParam;
import dranofen.TranscodeStatusParam;
import command.RequestAdvOpCommand;
import command.SetDeviceNotifyAdvInfoCommand;
import command.TranscodeStatusCommand;
import decoder.Decoder;
import parser.ParamParser;
import response.AdvInfoResponse;
import util.ByteArrayFormatter;

public class PacketDecoder implements Decoder {

    /**
     * 解码数据包
     */
    @Override
    public CommandBase decode(BasePacket packet, CommandBase command) {
        // A null packet yields null rather than an exception, so callers must handle null here as
        // well as for unsupported opcodes.
        if (packet == null) {
            return null;
        }
        int opCode = packet.getOpCode();
        switch (opCode) {
            case 0xC2:
            case 0xC3:
            case 0xC4:
            {
                byte[] paramData = packet.getParamData();
                if (packet.getType() == 1) {
                    // For 0xC3 and 0xC4 the first parameter byte is the operation value; with no
                    // parameter bytes it stays 0.
                    int advOp = 0;
                    switch (opCode) {
                        case 0xC2: {
                            TranscodeStatusParam cmd = new TranscodeStatusParam();
                            ParamParser.parse(cmd, packet);
                            return new TranscodeStatusCommand(cmd).setOpCodeSn(packet.getOpCodeSn());
                        }
                        default:
                            break;
                        case 0xC3:
                            if (paramData != null && paramData.length > 0)
                                advOp = ByteArrayFormatter.byteToInt(paramData[0]);
                            return new SetDeviceNotifyAdvInfoCommand(new SetDeviceNotifyAdvInfoParam(advOp)).setOpCodeSn(packet.getOpCodeSn());
                        case 0xC4:
                            if (paramData != null && paramData.length > 0)
                                advOp = ByteArrayFormatter.byteToInt(paramData[0]);
                            return new RequestAdvOpCommand(new RequestAdvOpParam(advOp)).setOpCodeSn(packet.getOpCodeSn());
                    }
                } else {
                    switch (opCode) {
                        case 0xC3: {
                            // Unlike the type 1 path, a response with no parameter bytes gives -1
                            // here, so a missing value reaches AdvInfoResponse as -1, not 0. The
                            // whole parameter array is then parsed by the response itself.
                            int advOp = -1;
                            if (paramData != null && paramData.length > 0)
                                advOp = ByteArrayFormatter.byteToInt(paramData[0]);
                            AdvInfoResponse response = new AdvInfoResponse(advOp);
                            response.parse(paramData);
                            // The caller's command is reused only if it is a
                            // SetDeviceNotifyAdvInfoCommand; any other command, or null, is
                            // replaced by a new one with parameter 0, so the returned object may
                            // not be the one passed in.
                            SetDeviceNotifyAdvInfoCommand cmd = (command instanceof SetDeviceNotifyAdvInfoCommand) ? ((SetDeviceNotifyAdvInfoCommand) command) :
                                    new SetDeviceNotifyAdvInfoCommand(new SetDeviceNotifyAdvInfoParam(0));
                            cmd.setOpCodeSn(packet.getOpCodeSn());
                            cmd.setStatus(packet.getStatus());
                            cmd.setResponse(response);
                            return cmd;
                        }

                        case 0xC4: {
                            CommonResponse response = new CommonResponse();
                            response.parse(paramData);
                            RequestAdvOpCommand cmd = (command instanceof RequestAdvOpCommand) ? ((RequestAdvOpCommand) command) :
                                    new RequestAdvOpCommand(new RequestAdvOpParam(0));
                            cmd.setOpCodeSn(packet.getOpCodeSn());
                            cmd.setStatus(packet.getStatus());
                            cmd.setResponse(response);
                            return cmd;
                        }
                        default:
                            // A packet with a type other than 1 and opcode 0xC2 has no response
                            // handling and returns null.
                            return null;
                    }
                }
            }
            break;
            default:
                break;
        }
        return null;
    }
}
