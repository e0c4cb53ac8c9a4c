/*
 * Base dump stage that turns command packets into scheduler transmissions and tracks their
 * responses. Subclasses fill the send queue and the keyed packet map in genRacePackets, and mark
 * each packet's status in parsePayloadAndCheckCompeted. start generates the packets, records the
 * total, and hands the stage to the host's scheduler one or more times; each getData call then
 * removes one packet. handleResp filters replies by race id, reads the status byte, calls the
 * subclass hook, unlocks the scheduler and counts successes. Retries rebuild the queue from the
 * map's unfinished packets and poll again on the main thread.
 */
package com.lorvevel.liblogdump.stage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblogdump.LorvevelDumpListenerMgr;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DumpStage implements ILorvevelDumpStage, TxScheduler.ITxScheduledData {
    protected String TAG = DumpStage.class.getSimpleName();// Log tag
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected LorvevelDumpListenerMgr gLorvevelDumpListenerMgr = LorvevelDumpListenerMgr.getInstance();
    protected boolean mIsLongPacketMode = false;
    private boolean mIsStopped = false;
    protected LorvevelDumpMgr mDumpMgr;
    protected int mWaitingRespCount = 0;
    /**
     * Packets still waiting to be handed out by getData; concurrent because getData and the retry
     * path may run on different threads.
     */
    protected Queue<RacePacket> mCmdPacketQueue;
    /**
     * Every generated packet, keyed by the subclass, kept after sending so completion and retry
     * can check per-packet status; LinkedHashMap keeps insertion order for requeueing.
     */
    protected Map<String, RacePacket> mCmdPacketMap;
    /**
     * Stays -1 until the first matching response stores its status byte.
     */
    protected byte mStatusCode = -1;
    protected int mRaceId = 0;
    protected byte mRaceRespType = 91;
    /**
     * Volatile so a reader on another thread sees the value written by handleResp.
     */
    protected volatile boolean mIsRespSuccess;
    private int mInitQueueSize = 0;
    private int mCompletedTaskCount = 0;
    protected boolean mIsErrorOccurred = false;
    protected boolean mFlagStopWhenFail = false;
    protected int mRetryCount = 0;
    protected int mMaxRetry = 0;
    protected String mStrErrorReason = "Unknown";
    protected TxSchedulePriority mTxSchedulePriority = TxSchedulePriority.High;

    protected boolean mIsRelay = false;
    protected int mRelayRaceId = 3329;
    protected byte mRelayRaceRespType = 93;

    /**
     * Static, so both poll settings are shared by every stage instance.
     */
    private static int DELAY_POLL_TIME = 0; // mSec
    private static int PRE_POLL_SIZE = 4;

    public static int getDelayPollTime() {
        return DELAY_POLL_TIME;
    }

    public static int getPrePollSize() {
        return PRE_POLL_SIZE;
    }

    protected void genRacePackets() {
    }

    /**
     * Builds a four-byte payload: the first two bytes of nvKey, then the two bytes of the short
     * 1000; nvKey must hold at least two bytes.
     */
    protected RacePacket genReadNvKeyPacket(byte[] nvKey) {
        RacePacket rPacket = new RacePacket((byte) 0, (byte) 90, mRaceId);
        byte[] keylen = Converter.shortToBytes((short) 1000);
        byte[] data = new byte[]{nvKey[0], nvKey[1], keylen[0], keylen[1]};
        rPacket.setPayload(data);
        return rPacket;
    }

    // Overridden by stages that need to inspect the response
    protected void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status, int raceType) {
    }

    public DumpStage(LorvevelDumpMgr dumpMgr) {
        this.mDumpMgr = dumpMgr;
        mCmdPacketQueue = new ConcurrentLinkedQueue<>();
        mCmdPacketMap =  new LinkedHashMap<>();
        mRaceRespType = 91; // default
        this.TAG = this.getClass().getSimpleName();
    }

    public static void setDelayPollTime(int delayPollTime) {
        DELAY_POLL_TIME = delayPollTime;
    }

    public static void setPrePollSize(int prePollSize) {
        PRE_POLL_SIZE = prePollSize;
    }

    @Override
    public boolean doRetry() {
        mRetryCount++;
        if (mRetryCount <= mMaxRetry) {
            if (isCmdQueueEmpty())
                genRacePackets();

            gLogger.d(TAG, "start to retry");
            // Polling is posted to the main looper rather than run inline, so the caller returns
            // true before any packet is sent again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pollCmdQueue();
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getCompletedTaskCount() {
        return mCompletedTaskCount;
    }

    @Override
    public byte[] getData() {
        // Called once per scheduler slot; returns null once the queue is drained, and starts the
        // response timer only for packets that expect a reply.
        RacePacket pkt= mCmdPacketQueue.poll();
        if(pkt != null) {
            if( pkt.isNeedResp())
                mDumpMgr.startRspTimer();
            return pkt.getRaw();
        }
        return null;
    }

    @Override
    public String getErrorReason() {
        return mStrErrorReason;
    }

    @Override
    public String getLockerKey() {
        // A constant shared by every stage; handleResp unlocks the scheduler with this same key.
        return "LorvevelMMI";
    }

    @Override
    public TxSchedulePriority getPriority() {
        return mTxSchedulePriority;
    }

    @Override
    public byte getRespType() {
        return mRaceRespType;
    }

    @Override
    public String getSimpleName() {
        return this.TAG;
    }

    @Override
    public byte getStatus() {
        return mStatusCode;
    }

    @Override
    public int getTotalTaskCount() {
        return mInitQueueSize;
    }

    @Override
    public void handleResp(int RaceId, byte[] RawData, int raceType) {
        // Replies for any other race id are dropped before logging or any state change.
        if(RaceId != mRaceId) {
             return;
        }
        gLogger.d(TAG, "Rx packet: " + Converter.byte2HexStr(RawData));

        mIsRespSuccess = false;
        int raceIdDmp = RaceId;
        int raceTypeDmp = raceType;
        byte[] dataDmp = RawData;
        byte statusCodeDmp;

        // In relay mode the inner packet is extracted, and its type and id must match the relay
        // response values, otherwise the reply is ignored and the scheduler stays locked.
        if(mIsRelay == true) {
            dataDmp = RelayRespExtracter.extractRelayRespPacket(RawData);
            raceTypeDmp = RelayRespExtracter.extractRaceType(dataDmp);
            raceIdDmp = RelayRespExtracter.extractRaceId(dataDmp);
            if(raceTypeDmp == mRelayRaceRespType && raceIdDmp == mRelayRaceId) {
                statusCodeDmp = RelayRespExtracter.extractStatus(raceIdDmp, dataDmp);
                mStatusCode = statusCodeDmp;
            } else {
                return;
            }
        }else if(RaceId == 2304 || RaceId == 2305) {
            statusCodeDmp = RawData[8];
            mStatusCode = statusCodeDmp;
        }else {
            statusCodeDmp = RawData[6];
            mStatusCode = statusCodeDmp;
        }

        if(raceIdDmp != mRaceId && raceTypeDmp != mRaceRespType) {
            return;
        }

        // The subclass hook runs before the scheduler is unlocked, so packet status is updated
        // before the next send can be scheduled.
        parsePayloadAndCheckCompeted(raceIdDmp, dataDmp, statusCodeDmp, raceTypeDmp);

        mDumpMgr.getHost().unlockScheduler(getLockerKey());

        // Only a status of 0 counts as success and advances the completed-task count.
        if (statusCodeDmp == 0) {
            mIsRespSuccess = true;
            mCompletedTaskCount++;
        } else {
            mIsRespSuccess = false;
        }

        gLogger.d(TAG, "mStatusCode =" + mStatusCode);
        gLogger.d(TAG, "mIsRespSuccess =" + mIsRespSuccess);
    }

    @Override
    public boolean isCmdQueueEmpty() {
        return mCmdPacketQueue.isEmpty();
    }

    @Override
    public boolean isCompleted() {
        // Returns true only when every mapped packet is Success; an empty map also yields true.
        Iterator<RacePacket> iterator = mCmdPacketMap.values().iterator();
        while (iterator.hasNext()) {
            if(iterator.next().getPacketStatusEnum() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isErrorOccurred() {
        return mIsErrorOccurred;
    }

    @Override
    public boolean isExpectedResp(int raceId, int raceType, byte[] payload) {
        // A type-93 reply is accepted on race id alone, whatever mRaceRespType is.
        if(raceType == 93) {
            if(raceId == mRaceId) {
                return true;
            } else {
                return false;
            }
        } else if (raceType == mRaceRespType
                && raceId == mRaceId ) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isRespStatusSuccess() {
        return this.mIsRespSuccess;
    }

    @Override
    public boolean isRetryUpToLimit() {
        boolean isRetryUpperLimit = false;
        // The queue is rebuilt from the map, so packets still queued but unsent are re-added from
        // there rather than kept.
        mCmdPacketQueue.clear();

        for (RacePacket cmdPacket : mCmdPacketMap.values()) {
            if(cmdPacket.isRetryUpperLimit()) {
                isRetryUpperLimit = true;
                gLogger.d(TAG, "retry reach upper limit: " + cmdPacket.toHexString());
                // Returns at the first packet at its limit, leaving the queue holding only the
                // packets requeued before it.
                return isRetryUpperLimit; // one cmd exceeds, then return;
            }else if (cmdPacket.getPacketStatusEnum() == PacketStatusEnum.Success) {
                continue;
            } else {
                // Only Sent or Error packets have their retry counter raised and are reset to
                // NotSend; packets in other non-success states are requeued unchanged.
                if(cmdPacket.getPacketStatusEnum() == PacketStatusEnum.Sent
                        || cmdPacket.getPacketStatusEnum() == PacketStatusEnum.Error) {
                    gLogger.d(TAG, "retry cmd: " + cmdPacket.toHexString());
                    cmdPacket.increaseRetryCounter();
                    cmdPacket.setPacketStatusEnum(PacketStatusEnum.NotSend);
                }
                mCmdPacketQueue.offer(cmdPacket);
            }
        }
        return isRetryUpperLimit;
    }

    @Override
    public boolean isStopWhenFail() {
        return mFlagStopWhenFail;
    }

    @Override
    public boolean isStopped() {
        return mIsStopped;
    }

    private void poolCmdToSend() {
        mDumpMgr.getHost().sendToScheduler(this);
    }

    @Override
    public void pollCmdQueue() {
        gLogger.d(TAG, " pollCmdQueue mCmdPacketQueue.size() = " + mCmdPacketQueue.size());
        if (this.mCmdPacketQueue.size() != 0) {
            // Optional delay before handing the next command to the scheduler
            if( DELAY_POLL_TIME > 0)
                SystemClock.sleep(DELAY_POLL_TIME);
            poolCmdToSend();
        }
    }

    @Override
    public void prePoolCmdQueue() {
        if (this.mCmdPacketQueue.size() != 0) {
            // With two or more packets queued, the stage is sent to the scheduler getPrePollSize
            // times up front, 4 by default; each send lets getData take one packet, and any extra
            // sends find the queue empty and get null.
            if (mCmdPacketQueue.size() >= 2 ) {
                gLogger.d(TAG, " PrePollSize = " + getPrePollSize());
                for(int i=0; i < getPrePollSize(); i++)
                    poolCmdToSend();
            } else {
                poolCmdToSend();
            }
        }
    }

    @Override
    public void start() {
        // Once stop has run, start does nothing, so a stopped stage cannot be restarted.
        if(mIsStopped) return;
        genRacePackets();
        // Measured right after generation, so getTotalTaskCount reports the number of packets
        // first queued, not later retries.
        mInitQueueSize = mCmdPacketQueue.size();
        gLogger.d(TAG, "mInitQueueSize: " + mInitQueueSize);
        prePoolCmdQueue();
    }

    @Override
    public void stop() {
        if(mCmdPacketQueue != null)
            mCmdPacketQueue.clear();
        mIsStopped = true;
    }
}
