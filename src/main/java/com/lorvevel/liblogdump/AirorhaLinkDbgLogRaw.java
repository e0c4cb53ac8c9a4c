/*
 * Buffers raw byte chunks and feeds them, on a background LogThread, through a parser chosen by
 * type, which writes them to file and yields text for listeners. startLogger creates the queue and
 * thread, and addRawBytesToQueue drops chunks until it has run. changeParser must set a parser
 * before data arrives, because the worker uses mParser without a null check. The worker and
 * addRawBytesToQueue/logToFile lock on this instance, while stop, cancel and continueLogger lock
 * on the queue object. stop ends the loop and stops the parser, and continueLogger starts a fresh
 * thread over the same queue.
 */
package com.lorvevel.liblogdump;

import android.content.Context;

import com.lorvevel.liblogdump.ancdump.AncDumpParser;
import com.lorvevel.liblogdump.minidump.LogDumpParser;
import com.lorvevel.liblogdump.onlinedump.OnlineLogParser;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AirorhaLinkDbgLogRaw {
    private LorvevelLogger mLogger;
    private static String TAG = "AirorhaLinkDbgLogRaw";

    /**
     * volatile so the worker loop sees a false written by stop or cancel on another thread and
     * exits.
     */
    private volatile boolean mIsRunning;

    /**
     * Null until startLogger creates it, and replaced with an empty queue on every startLogger
     * call.
     */
    private BlockingQueue<byte[]> mLogRawQueue;

    private LogThread mLogThread;
    private AbstractLogParser mParser;
    private AbstractLogParser.Type mType;
    private String mFolder;
    private String mFilename;

    private LorvevelDumpListenerMgr gLorvevelDumpListenerMgr = LorvevelDumpListenerMgr.getInstance();

    public AirorhaLinkDbgLogRaw(String logFolder, String prepend) {
        mFolder = logFolder;
        mFilename = prepend;
        mLogger = LorvevelLogger.getInstance();
    }

    class LogThread extends Thread {
        @Override
        public void run() {
            // Polls rather than blocks; each pass handles at most one chunk while holding the
            // instance lock, so queue adds and file writes cannot interleave with parsing.
            while(mIsRunning) {
                synchronized (AirorhaLinkDbgLogRaw.this) {
                    if (null != mLogRawQueue && mLogRawQueue.size() > 0) {
                        byte[] tmpLogRaw = mLogRawQueue.poll();
                        // The parser appends its results to its own log and text queues; the front
                        // of each is consumed just below.
                        mParser.parseRxDataToQueue(tmpLogRaw);

                        // if parsed finish, add it to log queue
                        if (null!=tmpLogRaw) {
                            // If the parser throws here, logToFile calls stop, so the loop ends
                            // after this pass.
                            logToFile(mParser.getLogQueueFront()); // log parsed data
                            if (mParser.getTextureQueueSize() > 0 && gLorvevelDumpListenerMgr != null) {
                                // Online dump text goes to the online-log callback, and each
                                // online chunk also bumps the listener's count, even when no text
                                // was produced.
                                if (mType == AbstractLogParser.Type.Onlinedump) {
                                    gLorvevelDumpListenerMgr.notifyUpdateOnlineLog(mParser.getTextureQueueFront().trim()); // update gui
                                } else {
                                    gLorvevelDumpListenerMgr.notifyUpdateLog(mParser.getTextureQueueFront().trim()); // update gui
                                }
                            }
                            if(mType == AbstractLogParser.Type.Onlinedump && gLorvevelDumpListenerMgr != null) {
                                gLorvevelDumpListenerMgr.notifyUpdateLogCount();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shares the worker's lock, so a chunk is never added mid-poll.
     */
    public synchronized void addRawBytesToQueue(byte[] input) {
        if (mLogRawQueue != null)
            mLogRawQueue.add(input);
    }

    /**
     * Clears pending chunks and ends the loop, but unlike stop it leaves the parser and its files
     * open.
     */
    public void cancel() {
        synchronized (mLogRawQueue) {
            if (mLogRawQueue != null) {
                mLogRawQueue.clear();
            }
            if (mLogThread != null) {
                mLogThread = null;
            }
            mIsRunning = false;
        }
    }

    public void changeParser(Context context, AbstractLogParser.Type logParseType) {
        mLogger.d(TAG, "changeParser: "+logParseType);
        mType = logParseType;
        // Mimidump and Offlinedump share one parser; a type not listed keeps the previous parser,
        // which then gets createLogFile again.
        switch(logParseType) {
            case Mimidump:
            case Offlinedump:
                mParser = new LogDumpParser();
                break;
            case Onlinedump:
                mParser = new OnlineLogParser();
                break;
            case AncDump:
                mParser = new AncDumpParser();
                break;
        }

        mParser.createLogFile(context, mFolder, mFilename);
    }

    /**
     * The LogThread of a stopped logger has exited, so a new one is started to drain the queue.
     */
    public void continueLogger() {
        // Reuses the existing queue, so chunks added after stop are processed by the new thread.
        synchronized (mLogRawQueue) {
            if (!mIsRunning) {
                mIsRunning = true;
                mLogThread = new LogThread();
                mLogThread.start();
            }
        }
    }

    public String getNewLogFileName() {
        return mParser.getNewLogFileName();
    }

    /**
     * Any parser exception is logged and stops logging instead of escaping to the worker thread.
     */
    public synchronized void logToFile(byte[] buf) {
        try {
            mParser.logToFile(buf);
        } catch (Exception e) {
            mLogger.d(TAG, e.getMessage());
            stop();
        }
    }

    public void renameLogFileByLogHeader(String macAddress, String version) {
        mParser.renameLogfile(macAddress, version);
    }

    public void startLogger() {
        mIsRunning = true;
        // A fresh queue discards any chunks not yet processed.
        mLogRawQueue = new LinkedBlockingQueue<>();
        mLogThread = new LogThread();
        mLogThread.start();
    }

    public void stop() {
        // Queued chunks are kept; parser.stop closes its output files.
        synchronized (mLogRawQueue) {
            mIsRunning = false;
            if(mParser != null) {
                mParser.stop();
            }
        }
    }
}
