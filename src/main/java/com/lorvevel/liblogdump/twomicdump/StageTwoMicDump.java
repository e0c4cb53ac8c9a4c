/*
 * Dump stage that sends one command of type 90 with race id 3595, carrying the public one-byte
 * payload. The response hook marks that packet Success on status 0 and Error otherwise. The packet
 * is keyed by the inherited TAG, which the base constructor sets to this class's simple name.
 */
package com.lorvevel.liblogdump.twomicdump;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.stage.DumpStage;

public class StageTwoMicDump extends DumpStage {
    public byte[] payload = new byte[1];

    public StageTwoMicDump(LorvevelDumpMgr dumpMgr) {
        super(dumpMgr);
        this.mRaceId = 3595;
        mRaceRespType = 91;
    }

    @Override
    public void genRacePackets() {
        RacePacket p = new RacePacket(
                (byte) 90,
                mRaceId,
                payload);
        mCmdPacketQueue.offer(p);
        mCmdPacketMap.put(TAG, p);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int raceId, byte[] rawData, byte status, int raceType) {
        gLogger.d(TAG, "RACE_AIRDUMP_ONOFF resp status: " + status);
        RacePacket cmdPacket = mCmdPacketMap.get(TAG);
        if(status == 0) {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
