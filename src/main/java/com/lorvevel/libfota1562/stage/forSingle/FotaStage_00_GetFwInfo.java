/*
 * Builds one RACE command (id 7177) whose payload is the recipient count followed by the recipient
 * bytes, and queues it under this stage's TAG. When the response arrives, the length-prefixed info
 * block is cut out of the payload and handed to the manager as the agent firmware info. The
 * response status then decides the packet status.
 */
package com.lorvevel.libfota1562.stage.forSingle;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.stage.FotaStage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FotaStage_00_GetFwInfo extends FotaStage {
    private byte[] mRecipients;

    public FotaStage_00_GetFwInfo(Lorvevel1562FotaMgr fotaMgr, byte[] recipients) {
        super(fotaMgr);
        TAG = "00_GetFwInfo";
        mRaceId = 7177;
        mRaceRespType = 93;
        mRecipients = recipients;
    }

    @Override
    public void genRacePackets() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low eight bits, so the count byte is
        // recipients.length modulo 256.
        baos.write(mRecipients.length);
        try {
            baos.write(mRecipients);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] payload = baos.toByteArray();
        RacePacket cmdPacket = new RacePacket((byte) 90, 7177);
        cmdPacket.setPayload(payload);
        placeCmd(cmdPacket);
    }

    @Override
    public PacketStatusEnum parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte respStatus, int notificationType) {
        gLogger.d(TAG, "resp status: " + respStatus);
        // the info length is at index 9, the info itself follows from index 10
        int fwInfoSize = 0;
        if (payload != null && payload.length > 10) {
            // Clamping to the bytes after index 10 stops a declared length from running past the
            // payload: a 14-byte payload declaring 6 yields only 4 bytes, from index 10 to 13.
            fwInfoSize = Math.min(payload[9] & 0xFF, payload.length - 10);
        }
        byte[] fwInfo = new byte[fwInfoSize];
        if (fwInfoSize > 0) {
            System.arraycopy(payload, 10, fwInfo, 0, fwInfoSize);
        }

        // A null payload, or one of 10 bytes or fewer, still reaches the manager, as an empty
        // array.
        passToMgr(fwInfo);
        return updatePacketStatus(respStatus);
    }

    protected void passToMgr(byte[] fwInfo) {
        mOtaMgr.setAgentFwInfo(fwInfo);
    }

    @Override
    protected void placeCmd(RacePacket cmdPacket) {
        mCmdPacketQueue.offer(cmdPacket);
        mCmdPacketMap.put(TAG, cmdPacket);
    }

}
