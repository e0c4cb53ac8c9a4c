/*
 * Forwards text log entries to a caller-supplied callback as single "tag:text\n" strings and drops
 * every other log type. It opens no resources, so both init overloads return true unconditionally
 * and destroy has nothing to release.
 */
package com.lorvevel.liblogger.printer;

import androidx.annotation.NonNull;

import com.lorvevel.liblogger.LogInfo;

import java.util.HashMap;

public class CallbackPrinter implements IPrinter {

    static final String TAG = "CallbackPrinter";

    private ILogCallback mLogCallback;

    public CallbackPrinter(@NonNull ILogCallback logCallback) {
        this.mLogCallback = logCallback;
    }

    @Override
    public String getPrinterName() {
        return TAG;
    }

    @Override
    public boolean init(@NonNull HashMap<String, String> config) {
        // No configuration is read, so an empty map is accepted the same as a full one.
        return true;
    }

    @Override
    public boolean init(String path, @NonNull HashMap<String, String> config) {
        return true;
    }

    @Override
    public void print(@NonNull LogInfo logInfo) {
        String str;
        switch (logInfo.getLogType()) {
            case TEXT:
                // For tag "BT" and text "ready" the callback receives "BT:ready\n"; the line break
                // is added here, so callbacks should not append their own.
                str = logInfo.getTag() + ":" + logInfo.getText() + "\n";
                mLogCallback.outputLog(str);
                break;
            default:
                break;
        }
    }

    @Override
    public void destroy() {
    }


    /**
     * LogCallback
     * <p>
     * Receives each text log line as "tag:text\n".
     */
    public interface ILogCallback {
        /**
         * outputLog
         *
         * @param nowLog the now log text
         */
        void outputLog(String nowLog);
    }

}
