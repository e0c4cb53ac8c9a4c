/*
 * Stage that asks the device for the filter settings of one CPU and passes the returned id, enable
 * bit and content bits to the dump listeners. genRacePackets queues one packet and stores it under
 * TAG, and parsePayloadAndCheckCompeted looks it up there to mark it Success or Error by the
 * response status.
 */
package com.lorvevel.liblogdump.cpufilter;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.stage.DumpStage;

public class StageQueryCpuFilterInfo extends DumpStage {
    private byte mCpuId;

    public StageQueryCpuFilterInfo(LorvevelDumpMgr lorvevelDumpMgr, byte cpuId) {
        super(lorvevelDumpMgr);
        mRaceId = 7692; // RACE_ONLINE_LOG_QUERY_CPU_FILTER_INFO
        mRaceRespType = 91;
        mCpuId = cpuId;
        mFlagStopWhenFail = true;
    }

    @Override
    public void genRacePackets() {
        byte[] addtionData = new byte[1];
        addtionData[0] = mCpuId;
        // The one-byte payload carries the CPU id; the packet is sent with type byte 90, and the
        // response is expected with type 91.
        RacePacket racePacket = new RacePacket((byte) 90, mRaceId , addtionData);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    public void parsePayloadAndCheckCompeted(int length, byte[] final_payload, byte resp_status, int meta_race_length) {
        gLogger.d(TAG, "RACE_ONLINE_LOG_QUERY_CPU_FILTER_INFO resp status: " + resp_status);
        RacePacket run = mCmdPacketMap.get(TAG);

        if (resp_status == 0) {
            run.setPacketStatusEnum(PacketStatusEnum.Success);
            // Byte 8 packs both settings: example 0x13 gives enable (0x13 & 0x10) >> 4 = 1 and
            // content 0x13 & 0x03 = 3.
            byte id = final_payload[7];
            byte info = final_payload[8];
            byte bEnable = (byte) ((info & 0x10) >> 4);
            byte bContent = (byte) (info & 0x03);

            gLorvevelDumpListenerMgr.notifyCpuFilterInfo(id, bEnable, bContent);
        } else {
            run.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
