/*
 * Builds one RACE command (id 7426) that reads 0x100 bytes from offset 0 of the ROFS area with id
 * 0xFF00, and queues it under this stage's TAG. When the response arrives, the version is the run
 * of bytes from index 7 up to the first 0x00 or 0xFF. The version bytes are unboxed into an array
 * and stored on the manager as the agent ROFS version. The stage reports success whatever the
 * device's response status was.
 */
package com.lorvevel.libfota1562.stage.forSingle;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libfota1562.Lorvevel1562FotaMgr;
import com.lorvevel.libfota1562.constant.FotaStageEnum;
import com.lorvevel.libfota1562.stage.FotaStage;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class FotaStage_00_GetRofsVersion extends FotaStage {
    private final short ROFS_ID = (short) 0xFF00;
    private final int START_OFFSET = 0x00;
    private final int READ_LENGTH = 0x100;

    public FotaStage_00_GetRofsVersion(Lorvevel1562FotaMgr fotaMgr) {
        super(fotaMgr);
        TAG = "00_GetRofsVersion";
        mRaceId = 7426;
        mRaceRespType = 91;
        mFotaStageIndex = FotaStageEnum.GetRofsVersion;
    }

    @Override
    public void genRacePackets() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The payload is the ROFS id, then the start offset, then the read length, in that
            // order.
            baos.write(Converter.shortToBytes(ROFS_ID));
            baos.write(Converter.intToByteArray(START_OFFSET));
            baos.write(Converter.intToByteArray(READ_LENGTH));
            baos.close();
            byte[] payload = baos.toByteArray();
            RacePacket cmdPacket = new RacePacket((byte) 90, 7426);
            cmdPacket.setPayload(payload);
            placeCmd(cmdPacket);
        } catch (Exception ex) {
            gLogger.e(ex);
        }
    }

    @Override
    public PacketStatusEnum parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte respStatus, int notificationType) {
        gLogger.d(TAG, "resp status: " + respStatus);
        LinkedList<Byte> bytes = new LinkedList<>();
        // A non-zero response status leaves the list empty, so the manager receives an empty
        // version.
        if(respStatus == 0x00) {
            // version string runs from index 7 until a 0x00 or 0xFF terminator
            for(int i = 7; i < payload.length; i++) {
                byte b = payload[i];
                // Example: if bytes 7 to 10 are 0x41 0x42 0x43 0x00, the version is the three
                // bytes 0x41 0x42 0x43. With no terminator, copying runs to the end of the
                // payload.
                if(b == 0x00 || b == (byte)0xFF)
                    break;
                bytes.add(b);
            }
        }
        // The status code and the returned packet status are both fixed at success. A failed read
        // therefore still completes this stage, only with an empty version.
        mStatusCode = 0x00;

        passToMgr(serialize(bytes.toArray()));
        return updatePacketStatus((byte)0x00);
    }

    protected void passToMgr(byte[] rofsVersion) {
        mOtaMgr.setAgentRofsVersion(rofsVersion);
    }

    @Override
    protected void placeCmd(RacePacket cmdPacket) {
        mCmdPacketQueue.offer(cmdPacket);
        mCmdPacketMap.put(TAG, cmdPacket);
    }

    protected byte[] serialize(Object[] objects) {
        byte[] bytes = null;
        try {
            bytes = new byte[objects.length];
            // Each element is unboxed as a Byte. The list built in parsing holds only Byte values,
            // and an empty list gives a zero-length array.
            for(int i = 0; i < objects.length; i++)
                bytes[i] = (Byte) objects[i];
        } catch (Exception ex) {
            gLogger.e(ex);
        }
        return bytes;
    }


}
