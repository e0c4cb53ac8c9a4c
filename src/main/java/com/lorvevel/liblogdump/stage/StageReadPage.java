/*
 * Dump stage that sends one command of type 90 with race id 1027, carrying the public six-byte
 * payload, and stops the dump when it fails. Its response hook marks that single packet Success
 * when the status is 0 and Error otherwise.
 */
package com.lorvevel.liblogdump.stage;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;

public class StageReadPage extends DumpStage {
    /**
     * This field hides the base TAG; genRacePackets and the response hook both use it as the map
     * key, so they find the same packet.
     */
    String TAG = "StageReadPage";
    public byte[] payload = new byte[6];

    public StageReadPage(LorvevelDumpMgr dumpMgr) {
        super(dumpMgr);
        this.mRaceId = 1027;
        mRaceRespType = 91;
        this.mFlagStopWhenFail = true;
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
        gLogger.d(TAG, "RACE_FLASH_PAGE_READ resp status: " + status);
        RacePacket cmdPacket = mCmdPacketMap.get(TAG);
        if(status == 0) {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            cmdPacket.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
