/*
 * Runs device dump and logging work as a chain of stage objects in mStagesQueue. Public methods
 * queue stages and call startPollStagetQueue, which starts the first one. Each stage sends its
 * packet through sendCommand, and that call arms a response timer. Host packets arrive in
 * onHostPacketReceived, which first copies certain log packets into mLogDumpRaw or the 2-mic
 * logger. It then lets the current stage check and handle the reply, and on success or a failure
 * with no retry it polls the next stage and starts it on the main thread. mStagesQueue is also the
 * lock that guards mCurrentStage and the timer across the host callbacks and the timer thread.
 */
package com.lorvevel.liblogdump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogdump.ancdump.StageAncDump;
import com.lorvevel.liblogdump.cpufilter.StageQueryCpuFilterInfo;
import com.lorvevel.liblogdump.cpufilter.StageSaveCpuFilter;
import com.lorvevel.liblogdump.cpufilter.StageSetCpuFilterInfo;
import com.lorvevel.liblogdump.minidump.StageGetBootReason;
import com.lorvevel.liblogdump.minidump.StageGetDumpAddress;
import com.lorvevel.liblogdump.minidump.StageQueryMinidumpStatus;
import com.lorvevel.liblogdump.minidump.StageQueryMinidumpStatus1562;
import com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus;
import com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus1562;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.liblogdump.offlinedump.StageGetDumpRegionInfo;
import com.lorvevel.liblogdump.offlinedump.StageGetExceptionLogAddress;
import com.lorvevel.liblogdump.offlinedump.StageQueryDumpLogAddress;
import com.lorvevel.liblogdump.offlinedump.StageQueryOfflinelogStatus;
import com.lorvevel.liblogdump.offlinedump.StageReset;
import com.lorvevel.liblogdump.offlinedump.StageReset1562;
import com.lorvevel.liblogdump.offlinedump.StageSetOfflinelogStatus;
import com.lorvevel.liblogdump.offlinedump.StageTriggerLogDump;
import com.lorvevel.liblogdump.onlinedump.StageContinueQueryModuleInfo;
import com.lorvevel.liblogdump.onlinedump.StageGetBuildInfo;
import com.lorvevel.liblogdump.onlinedump.StageOnlineDump;
import com.lorvevel.liblogdump.onlinedump.StageQueryModuleInfo;
import com.lorvevel.liblogdump.onlinedump.StageSetModuleInfo;
import com.lorvevel.liblogdump.stage.ILorvevelDumpStage;
import com.lorvevel.liblogdump.stage.StageAssert;
import com.lorvevel.liblogdump.stage.StageReadPage;
import com.lorvevel.liblogdump.twomicdump.AirDumpLogger;
import com.lorvevel.liblogdump.twomicdump.StageTwoMicDump;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelDumpMgr {
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelDumpListenerMgr gLorvevelDumpListenerMgr = LorvevelDumpListenerMgr.getInstance();

    /**
     * Stages waiting to run, in order. Because it is a ConcurrentLinkedQueue, the request methods
     * can offer to it without holding the lock.
     */
    protected Queue<ILorvevelDumpStage> mStagesQueue = new ConcurrentLinkedQueue<ILorvevelDumpStage>();
    private Timer mTimerForRspTimeout;
    /**
     * The stage whose reply is awaited. Null means idle, and only in that state does
     * startPollStagetQueue poll and start a new stage.
     */
    private ILorvevelDumpStage mCurrentStage;
    /**
     * Delay in milliseconds that startRspTimer gives each response timeout task.
     */
    private int TIMEOUT_RACE_CMD_NOT_RSP = 2000;
    private int mRspTimeout = 2000;
    String mBdAddr;

    /**
     * True from startOnlineDump until stopOnlineDump; isBusy reports it.
     */
    private boolean mIsBusy = false;
    /**
     * When set, any failed stage that declines a retry stops the whole chain, not just stages
     * whose own isStopWhenFail is true.
     */
    private boolean mIsMgrStopWhenFail = false;

    private static final String TAG = "LorvevelDumpMgr";
    /**
     * Scheduler key released with unlockScheduler when a chain is stopped or a reply times out.
     */
    public static final String Key = "LorvevelDump";
    public Context mCtx;

    private HostDataListener mHostDataListener = new HostDataListener() {
        @Override
        public void onHostScheduleTimeout(TxScheduler.ITxScheduledData d) {

        }

        // Returns false when no stage is current or the reply is not the current stage's. Returns
        // true on a retry or a stop. Otherwise it returns whether the packet was one of the five
        // type-0x5d log IDs.
        @Override
        public boolean onHostPacketReceived(byte[] rawData) {
            gLogger.d(TAG, "onHostPacketReceived: " + Converter.byte2HexStr(rawData));
            synchronized (mStagesQueue) {
                boolean isFwLog = false;
                int raceIDResponse;
                raceIDResponse = Converter.bytesToU16(rawData[5], rawData[4]);
                byte type = rawData[1];
                // The five IDs below mark the packet as a log packet, but it still goes on to the
                // stage check, so one packet can be logged and also complete a stage.
                if (type == (byte) 0x5d) {
                    if (raceIDResponse == 0x0E0A) {
                        if (mLogDumpRaw != null) mLogDumpRaw.addRawBytesToQueue(rawData);
                        isFwLog = true;
                    } else if (raceIDResponse == 0x0F10) {
                        if (mLogDumpRaw != null) mLogDumpRaw.addRawBytesToQueue(rawData);
                        isFwLog = true;
                    } else if (raceIDResponse == 0x0F11) {
                        if (mLogDumpRaw != null) mLogDumpRaw.addRawBytesToQueue(rawData);
                        isFwLog = true;
                    } else if (raceIDResponse == 0x1E09) {
                        if (mLogDumpRaw != null) mLogDumpRaw.addRawBytesToQueue(rawData);
                        isFwLog = true;
                    } else if (raceIDResponse == 0x0E0B) {
                        // This ID carries 2-mic sample data and is parsed into text lines instead
                        // of being stored raw.
                        handle2MicResponse(rawData);
                        isFwLog = true;
                    }
                } else if (raceIDResponse == 0x0403) {
                    if (mLogDumpRaw != null) mLogDumpRaw.addRawBytesToQueue(rawData);
                }

                // With no stage running, packets are only logged, and the method returns false
                // even for log packets.
                if (mCurrentStage == null) {
                    return false;
                }
                if (mCurrentStage != null) {
                    // An unexpected reply leaves the response timer armed, so the current stage
                    // can still time out.
                    if (!mCurrentStage.isExpectedResp(raceIDResponse, type, rawData)) {
                        gLogger.d(TAG, "not the expected race ID or Type");
                        return false;
                    }

                    // The timer is cancelled before handleResp so the timeout task does not also
                    // fire for a reply that has already arrived.
                    stopRspTimer();
                    mCurrentStage.handleResp(raceIDResponse, rawData, type);

                    if (mCurrentStage.isRespStatusSuccess()) {
                        gLorvevelDumpListenerMgr.notifyAppListenersSuccess(mCurrentStage.getSimpleName());
                    } else {
                        // A retrying stage stays current and the queue does not advance.
                        if (mCurrentStage.doRetry()) {
                            return true;
                        } else {
                            if (mIsMgrStopWhenFail || mCurrentStage.isStopWhenFail()) {
                                gLogger.d(TAG, "stop when fail");
                                setRespTimeout(TIMEOUT_RACE_CMD_NOT_RSP);
                                // The name is read here because mCurrentStage is set to null
                                // before onStopped is sent.
                                String stageName = mCurrentStage.getSimpleName();
                                renewStageQueue();
                                mCurrentStage = null;
                                mAbstractHost.unlockScheduler(Key);
                                gLogger.d(TAG, "gLorvevelDumpListenerMgr.onStopped()");
                                gLorvevelDumpListenerMgr.onStopped(stageName);
                                return true;
                            }
                        }
                    }

                    // Reached on success, or on a failure that neither retries nor stops. If the
                    // queue is empty, mCurrentStage becomes null and the manager is idle.
                    mCurrentStage = mStagesQueue.poll();
                    final ILorvevelDumpStage nextStage = mCurrentStage;
                    if (mCurrentStage != null) {
                        // start the next stage on the main thread
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                nextStage.start();
                            }
                        });
                    }
                }
                return isFwLog;
            }
        }
    };

    private HostStateListener mHostStateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
            synchronized (mStagesQueue) {
                // Restarts the stage that was current when the link came up, so a stage queued
                // before the connection is not lost.
                if (mCurrentStage != null) {
                    mCurrentStage.start();
                }
            }
        }

        @Override
        public void onHostDisconnected() {

            gLogger.d(TAG, "onHostDisconnected reopen flag: " + mAbstractHost.getReopenFlag());
            synchronized (mStagesQueue) {
                if (mCurrentStage == null) {
                    return;
                }

                // Only a stage with response type 92 is cancelled here, with a reopen when the
                // host's flag allows it. Stages of other types stay current.
                if (mCurrentStage.getRespType() == 92) {
                    cancelCurrentStage();
                    if (mAbstractHost.getReopenFlag()) {
                        mAbstractHost.reopen();
                    }
                }
                gLorvevelDumpListenerMgr.notifyUpdateLogCount();
            }

        }

        @Override
        public void onHostWaitingConnectable() {

        }

        @Override
        public void onHostInitialized() {
            // The transport is set to H4 as soon as the host reports that it is initialized.
            mAbstractHost.changeTransport(AbstractTransport.Type.H4);
        }

        @Override
        public void onHostError(int errorCode) {

        }
    };

    AbstractHost mAbstractHost;
    private LinkParam mLinkParam;
    /**
     * Replaced by startOnlineLogger, startAncDump and startDump, and null before the first of
     * these runs.
     */
    public AirorhaLinkDbgLogRaw mLogDumpRaw;

    /**
     * Registers the app listener, then the host state and data listeners, all under TAG.
     */
    public LorvevelDumpMgr(String bdAddr, AbstractHost host, LorvevelDumpListener listener, LinkParam linkParam, Context ctx) {
        this.mBdAddr = bdAddr;
        gLorvevelDumpListenerMgr.addListener(TAG, listener);
        mAbstractHost = host;
        mAbstractHost.addHostStateListener(TAG, mHostStateListener);
        mAbstractHost.addHostDataListener(TAG, mHostDataListener);
        mCtx = ctx;
        mLinkParam = linkParam;
    }

    /**
     * Same as the other constructor, but with no app listener; callers add one later with
     * addListener.
     */
    public LorvevelDumpMgr(String bdAddr, AbstractHost host, LinkParam linkParam, Context ctx) {
        this.mBdAddr = bdAddr;
        mAbstractHost = host;
        mAbstractHost.addHostStateListener(TAG, mHostStateListener);
        mAbstractHost.addHostDataListener(TAG, mHostDataListener);
        mCtx = ctx;
        mLinkParam = linkParam;
    }
    /**
     * Created by startAirDump and fed with each complete line of 2-mic samples.
     */
    private AirDumpLogger m2MicLogger;
    /**
     * Holds the text of the line being built, and keeps it between packets.
     */
    private StringBuilder mSb = new StringBuilder();
    /**
     * Number of samples per output line. It is chosen from the first packet with a matching length
     * and then stays fixed.
     */
    private int mLineCount = 0;
    private void handle2MicResponse(byte[] rawData) {
        // The length field in bytes 2 and 3 counts two bytes more than the payload, which starts
        // at index 6 and must fit inside rawData.
        int len = Converter.bytesToShort(rawData[3], rawData[2]);
        int packLen = len - 2;
        if (packLen < 0 || packLen > rawData.length - 6) {
            gLogger.d(TAG, "invalid 2mic packet length: " + len);
            return;
        }
        // The checks run in the order 17, 18, 24, so the last match wins. A 72-byte payload gives
        // 24, 36 gives 18, and 34 gives 17. With no match the count stays 0 and the next packet
        // tries again; meanwhile lineHit never equals it, so samples only build up in mSb.
        if (mLineCount == 0) {
            if (packLen % 17 == 0) {
                mLineCount = 17;
            }
            if (packLen % 18 == 0) {
                mLineCount = 18;
            }
            if (packLen % 24 == 0) {
                mLineCount = 24;
            }
        }
        byte[] data = new byte[packLen];
        System.arraycopy(rawData, 6, data, 0, packLen);
        int lineHit = 0;
        // Each sample comes from a pair of bytes, and an odd trailing byte is skipped. lineHit is
        // local, so it restarts at zero on each packet.
        for (int i = 0; i + 1 < packLen; i+=2) {
            short value = Converter.bytesToShort(data[i+1], data[i]);
            lineHit++;
            mSb.append(value).append(' ');
            if (lineHit == mLineCount) {
                // Each full line goes to the app listeners and the 2-mic logger as a type-2 event,
                // then the buffer is cleared for the next line.
                LogEvent event = new LogEvent();
                event.logType = 2;
                event.logStr = mSb.toString().trim() + "\n";
                gLorvevelDumpListenerMgr.notifyUpdateLog(event.logStr);
                m2MicLogger.addEventToQueue(event);
                mSb.setLength(0);
                lineHit = 0;
            }
        }
    }

    /**
     * Expects a current stage. It stops that stage, drops every queued stage and leaves the
     * manager idle.
     */
    public void cancelCurrentStage() {
        mCurrentStage.stop();
        mStagesQueue.clear();
        mCurrentStage = null;
    }

    public void addListener(String key, LorvevelDumpListener listener) {
        gLorvevelDumpListenerMgr.addListener(key, listener);
    }

    public void removeListener(String key) {
        gLorvevelDumpListenerMgr.removeListener(key);
    }

    public LinkParam getLinkParam() {
        return mLinkParam;
    }

    /**
     * The timer is armed before the send, so even an immediate reply finds it running. The return
     * value is whatever the host send returns.
     */
    public boolean sendCommand(RacePacket packet) {
        if (packet.isNeedResp()) {
            startRspTimer();
        }
        return mAbstractHost.send(packet.getRaw());
    }

    /**
     * Does nothing while a stage is current, so newly offered stages wait until the running chain
     * polls them. When idle, it expects a non-empty queue.
     */
    public synchronized void startPollStagetQueue() {
        synchronized (mStagesQueue) {
            if (mCurrentStage == null) {
                mCurrentStage = mStagesQueue.poll();
                mCurrentStage.start();
                // stages with resp type 92 get no response timer
                if (mCurrentStage.getRespType() != 92) {
                    startRspTimer();
                }
            }
        }
    }

    /**
     * Cancels any pending timer first, so at most one response timeout is armed at a time.
     */
    public void startRspTimer() {
        synchronized (mStagesQueue) {
            stopRspTimer();
            mTimerForRspTimeout = new Timer();
            mTimerForRspTimeout.schedule(new RspTimeoutTask(), TIMEOUT_RACE_CMD_NOT_RSP);
        }
    }

    /**
     * Stops the raw logger but keeps the reference; stopOnlineLogger also cancels it.
     */
    public void stopDump() {
        if (mLogDumpRaw != null) {
            mLogDumpRaw.stop();
        }
    }

    public void stopOnlineLogger() {
        if (mLogDumpRaw != null) {
            mLogDumpRaw.stop();
            mLogDumpRaw.cancel();
        }
    }

    /**
     * Only starts a new logger with the online-dump parser; it queues no stage.
     */
    public void startOnlineLogger(String TargetDir, String FileName) {
        stopDump();
        mLogDumpRaw = new AirorhaLinkDbgLogRaw(TargetDir, FileName);
        mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.Onlinedump);
        mLogDumpRaw.startLogger();
    }

    /**
     * Opens a fresh 2-mic log file named with the current time, clears pending stages and queues
     * one StageTwoMicDump with payload 1. Its samples arrive through handle2MicResponse.
     */
    public void startAirDump() {
        if (m2MicLogger != null) m2MicLogger.stop();
        m2MicLogger = new AirDumpLogger();
        String timeSamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        m2MicLogger.startLogger("2MicDump","2MicDump_" +timeSamp+".log");
        renewStageQueue();
        StageTwoMicDump stageDump = new StageTwoMicDump(this);
        stageDump.payload[0] = 0x01;
        mStagesQueue.offer(stageDump);
        startPollStagetQueue();
    }

    /**
     * Opens an AncDump logger, then queues one StageAncDump with payload 0x0a, 0x01 and b.
     */
    public void startAncDump(byte b) {
        stopDump();
        mLogDumpRaw = new AirorhaLinkDbgLogRaw("AncDump", "anc_dump");
        mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.AncDump);
        mLogDumpRaw.startLogger();
        renewStageQueue();
        StageAncDump stageDump = new StageAncDump(this);
        stageDump.payload[0] = 0x0a;
        stageDump.payload[1] = 0x01;
        stageDump.payload[2] = b;
        mStagesQueue.offer(stageDump);
        startPollStagetQueue();
    }

    /**
     * Queues the matching StageAncDump with 0x00 in the second byte. The logger is stopped right
     * after queuing, without waiting for the reply.
     */
    public void stopAncDump(byte b) {
        renewStageQueue();
        StageAncDump stageDump = new StageAncDump(this);
        stageDump.payload[0] = 0x0a;
        stageDump.payload[1] = 0x00;
        stageDump.payload[2] = b;
        mStagesQueue.offer(stageDump);
        startPollStagetQueue();
        mLogDumpRaw.stop();
    }

    /**
     * The timer is cancelled just after the stop stage is queued, and the 2-mic logger is closed
     * right away.
     */
    public void stopAirDump() {
        renewStageQueue();
        StageTwoMicDump stageDump = new StageTwoMicDump(this);
        stageDump.payload[0] = 0x00;
        mStagesQueue.offer(stageDump);
        startPollStagetQueue();
        stopRspTimer();
        m2MicLogger.stop();
    }

    /**
     * Clears pending stages first. queryModuleInfoContinue only appends and does not poll, so its
     * stage runs when the current chain advances.
     */
    public void queryModuleInfo() {
        renewStageQueue();
        StageQueryModuleInfo stage = new StageQueryModuleInfo(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void queryModuleInfoContinue() {
        StageContinueQueryModuleInfo stage = new StageContinueQueryModuleInfo(this);
        mStagesQueue.offer(stage);
    }

    /**
     * Appends to the queue without clearing it, so the start runs after any stages already
     * waiting.
     */
    public void startOnlineDump() {
        StageOnlineDump stageOnlineDump = new StageOnlineDump(this);
        stageOnlineDump.payload[0] = 0x01;
        mStagesQueue.offer(stageOnlineDump);
        startPollStagetQueue();
        mIsBusy = true;
    }

    public void stopOnlineDump() {
        renewStageQueue();
        StageOnlineDump stageOnlineDump = new StageOnlineDump(this);
        stageOnlineDump.payload[0] = 0x00;
        mStagesQueue.offer(stageOnlineDump);
        startPollStagetQueue();
        mIsBusy = false;
    }

    /**
     * The offset is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
     */
    public void setModuleInfo(byte taskId, int offset, byte enableMask, byte disableMask) {
        StageSetModuleInfo stage = new StageSetModuleInfo(this, taskId, (byte) offset, enableMask, disableMask);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    /**
     * Whole pages only. For example, len 1000 gives 3 pages (768 bytes), and len under 256 returns
     * before any logger is touched.
     */
    public void startDump(int addr, int len, String TargetDir, String FileName) {
        // one page is 256 bytes
        int packet = len / 256;
        if (packet == 0) {
            return;
        }
        stopDump();
        mLogDumpRaw = new AirorhaLinkDbgLogRaw(TargetDir, FileName);
        mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.Mimidump);
        mLogDumpRaw.startLogger();
        readPage(addr, packet);
    }

    public void triggerLogDump() {
        renewStageQueue();
        StageTriggerLogDump stage = new StageTriggerLogDump(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    /**
     * Appends without clearing, like most query methods here, so several requests can chain into
     * one run.
     */
    public void queryDumpLogAddress(DumpTypeEnum dumpType, int idx) {
        StageQueryDumpLogAddress stage = new StageQueryDumpLogAddress(this, dumpType, idx);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void makeAssert() {
        renewStageQueue();
        StageAssert stage = new StageAssert(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void queryDumpRegion(DumpTypeEnum dumpType) {
        StageGetDumpRegionInfo stage = new StageGetDumpRegionInfo(this, dumpType);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    /**
     * Queues one read stage per page and moves the address by 256 each time. For example, addr
     * 0x1000 with 3 pages reads 0x1000, 0x1100 and 0x1200.
     */
    public void readPage(int addr, int pages) {
        renewStageQueue();
        for (int packet = 0; packet < pages; packet++) {
            StageReadPage stage = new StageReadPage(this);
            stage.payload[0] = 0x00;
            stage.payload[1] = 0x01;
            // Payload bytes 2 to 5 take the four address bytes in the order intToByteArray returns
            // them.
            byte[] intAddr = Converter.intToByteArray(addr);
            stage.payload[2] = intAddr[0];
            stage.payload[3] = intAddr[1];
            stage.payload[4] = intAddr[2];
            stage.payload[5] = intAddr[3];
            mStagesQueue.offer(stage);
            addr += 256;
        }
        startPollStagetQueue();
    }

    /**
     * Runs on the Timer thread. It releases the scheduler and reports the timeout, but only a
     * type-91 stage lets the chain move on; any other stage stays current with no timer.
     */
    class RspTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Log.d(TAG, "RspTimeoutTask()");
            synchronized (mStagesQueue) {
                mAbstractHost.unlockScheduler(Key);
                if (mCurrentStage != null) {
                    gLorvevelDumpListenerMgr.notifyResponseTimeout(mCurrentStage.getSimpleName());

                    if (mCurrentStage.getRespType() == 91) {
                        mCurrentStage = mStagesQueue.poll();
                        final ILorvevelDumpStage nextStage = mCurrentStage;
                        if (mCurrentStage != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    nextStage.start();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same monitor as its callers, which already hold it. Java locks are reentrant, so
     * this does not block.
     */
    private void stopRspTimer() {
        synchronized (mStagesQueue) {
            if (mTimerForRspTimeout != null) {
                mTimerForRspTimeout.cancel();
                mTimerForRspTimeout = null;
            }
        }
    }

    /**
     * Detaches this manager from the host and drops every app listener.
     */
    public void destroy() {
        gLogger.e(TAG, "destroy()");
        mAbstractHost.removeHostStateListener(TAG);
        mAbstractHost.removeHostDataListener(TAG);
        gLorvevelDumpListenerMgr.removeAllListener();
    }

    public void queryCpuFilterInfo(byte type) {
        StageQueryCpuFilterInfo stage = new StageQueryCpuFilterInfo(this, type);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void setCpuFilterInfo(byte type, byte ptype, byte tasktype) {
        StageSetCpuFilterInfo stage = new StageSetCpuFilterInfo(this, type, ptype, tasktype);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public boolean isBusy() {
        return mIsBusy;
    }

    /**
     * Empties only the pending stages. A current stage keeps running, and new stages queued after
     * this wait behind it.
     */
    public synchronized void renewStageQueue() {
        if (mStagesQueue != null) {
            mStagesQueue.clear();
        }
    }

    public AbstractHost getHost() {
        return mAbstractHost;
    }

    /**
     * Both this and renameLogFile need a logger created by one of the start methods.
     */
    public String getNewLogFileName() {
        return mLogDumpRaw.getNewLogFileName();
    }

    public void renameLogFile(String path, String fileName) {
        mLogDumpRaw.renameLogFileByLogHeader(path, fileName);
    }

    public void setRespTimeout(int timeout) {
        mRspTimeout = timeout;
    }

    /**
     * The reset stage is queued directly after the set stage, so the device resets only once the
     * set stage has completed or given up.
     */
    public void setMinidumpStatus(byte action) {
        StageSetMinidumpStatus stage = new StageSetMinidumpStatus(this, action);
        mStagesQueue.offer(stage);
        mStagesQueue.offer(new StageReset(this));
        startPollStagetQueue();
    }

    public void queryMinidumpStatus() {
        StageQueryMinidumpStatus stage = new StageQueryMinidumpStatus(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void queryMinidumpStatus1562() {
        StageQueryMinidumpStatus1562 stage = new StageQueryMinidumpStatus1562(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void setMinidumpStatus1562(byte action) {
        StageSetMinidumpStatus1562 stage = new StageSetMinidumpStatus1562(this, action);
        mStagesQueue.offer(stage);
        mStagesQueue.offer(new StageReset1562(this));
        startPollStagetQueue();
    }

    /**
     * Follows the same set-then-reset order, using StageReset1562.
     */
    public void setOfflinelogStatus(byte action) {
        StageSetOfflinelogStatus stage = new StageSetOfflinelogStatus(this, action);
        mStagesQueue.offer(stage);
        mStagesQueue.offer(new StageReset1562(this));
        startPollStagetQueue();
    }

    public void queryOfflinelogStatus() {
        StageQueryOfflinelogStatus stage = new StageQueryOfflinelogStatus(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void saveCpuFilter() {
        StageSaveCpuFilter stage = new StageSaveCpuFilter(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void getReason() {
        StageGetBootReason stage = new StageGetBootReason(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void getExceptionLogAddress() {
        StageGetExceptionLogAddress stage = new StageGetExceptionLogAddress(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void getBuildInfo(String version) {
        StageGetBuildInfo stage = new StageGetBuildInfo(this, version);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    public void getMimiDumpAddress() {
        StageGetDumpAddress stage = new StageGetDumpAddress(this);
        mStagesQueue.offer(stage);
        startPollStagetQueue();
    }

    /**
     * The array is returned as stored, with no copy.
     */
    public byte[] getExceptionConfig() {
        return exceptionConfig;
    }

    public void setExceptionConfig(byte[] config) {
        exceptionConfig = config;
    }

    private byte[] exceptionConfig;

    public byte[] getSystemConfig() {
        return systemConfig;
    }

    /**
     * Stores the array as passed, with no copy.
     */
    public void setSystemConfig(byte[] issystemConfig) {
        systemConfig = issystemConfig;
    }

    private byte[] systemConfig;


    /**
     * See mIsMgrStopWhenFail.
     */
    public void setMgrStopWhenFail(boolean isStop) {
        mIsMgrStopWhenFail = isStop;
    }

}
