/*
 * Stage that sends the save-filter command with no payload and marks its stored packet Success
 * when the response status is 0, otherwise Error.
 */
package com.lorvevel.liblogdump.cpufilter;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.stage.DumpStage;

public class StageSaveCpuFilter extends DumpStage {

    public StageSaveCpuFilter(LorvevelDumpMgr lorvevelDumpMgr) {
        super(lorvevelDumpMgr);
        mRaceId = 7694; // RACE_ONLINE_LOG_SAVE_CPU_FILTER
        mRaceRespType = 91;
        mFlagStopWhenFail = true;
    }

    @Override
    public void genRacePackets() {
        // Stored under TAG so the response handler can find and mark this packet.
        RacePacket racePacket = new RacePacket((byte) 90, mRaceId);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int length, byte[] final_payload, byte resp_status, int meta_race_length) {
        gLogger.d(TAG, "RACE_ONLINE_LOG_SAVE_CPU_FILTER resp status: " + resp_status);
        RacePacket run = mCmdPacketMap.get(TAG);

        if (resp_status == 0) {
            run.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            run.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
