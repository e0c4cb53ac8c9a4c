package com.lorvevel.liblogger;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds one log entry: a level or target printer name, a tag, a timestamp taken when the entry is
 * created, and either text or raw bytes. The constructor decides the type: text constructors set
 * TEXT and leave Raw null, and the byte-array one sets BINARY and leaves Text null.
 */
public class LogInfo {
    public enum LOG_TYPE {TEXT, BINARY };

    private int LogLevel;
    private Date TimeStamp;
    private LOG_TYPE LogType;
    private String Tag;
    private String Text;
    private byte[] Raw;
    private String TargetPrinterName;

    public int getLogLevel() {
        return LogLevel;
    }

    /**
     * Sets only the level; TargetPrinterName stays null for entries made this way.
     */
    public LogInfo(int logLevel, String tag, String log) {
        this.LogType = LOG_TYPE.TEXT;
        this.TimeStamp = Calendar.getInstance().getTime();
        this.LogLevel = logLevel;
        this.Tag = tag;
        this.Text = log;
    }

    public LOG_TYPE getLogType() {
        return LogType;
    }

    public byte[] getRaw() {
        return Raw;
    }

    public String getTag() {
        return Tag;
    }

    public String getTargetPrinterName() {
        return TargetPrinterName;
    }

    public String getText() {
        return Text;
    }

    public Date getTimeStamp() {
        return TimeStamp;
    }

    /**
     * LogLevel is left at 0 for entries built with a printer name, in both this and the binary
     * constructor.
     */
    public LogInfo(String targetPrinterName, String tag, String log) {
        this.TargetPrinterName = targetPrinterName;
        this.TimeStamp = Calendar.getInstance().getTime();
        this.LogType = LOG_TYPE.TEXT;
        this.Tag = tag;
        this.Text = log;
    }

    public LogInfo(String targetPrinterName, String tag, byte[] log) {
        this.TargetPrinterName = targetPrinterName;
        this.TimeStamp = Calendar.getInstance().getTime();
        this.LogType = LOG_TYPE.BINARY;
        this.Tag = tag;
        this.Raw = log;
    }
}
