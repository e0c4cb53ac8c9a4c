package app.util3;

import android.util.Log;

public class Logger2 {
    private String tag;
    private String prefix;
    /**
     * The log* methods do nothing until this is true. The print* methods ignore it and check only
     * logLevel.
     */
    public static boolean enabled;
    /**
     * Compared with android.util.Log priorities. The default 2 (Log.VERBOSE) lets debug, info and
     * error through.
     */
    public static int logLevel = 2;
    /**
     * Set at start-up from the manifest meta-data IS_DEBUG_MODE (WorkoutContentProvider).
     */
    public static boolean debugMode;
    /**
     * When true, analytics events are not sent (AnalyticsEvents) and errors are only logged.
     */
    public static boolean DEBUG;
    /**
     * When true, RetrofitClient uses the test base URL.
     */
    public static boolean debug;
    /**
     * When true, ChatRoomServerRegistry lists the test chat-room servers.
     */
    public static boolean isDebug;

    public Logger2(String tag){
        // prefix is never changed from empty here, so every message starts with ": ".
        this.prefix = "";
        this.tag = tag;
    }

    /**
     * Returns "[threadId: File:line]" of the first stack frame outside Thread and this class.
     */
    private String callerLocation() {
        // Skips native frames and frames of Thread and this class, so the first frame left is the
        // code that called the logger.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        if (stack == null)
            return null;

        for (int i = 0; i < stack.length; i++) {
            StackTraceElement stackEntry = stack[i];
            if (stackEntry.isNativeMethod()) {
                continue;
            }
            if (stackEntry.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            if (stackEntry.getClassName().equals(this.getClass().getName())) {
                continue;
            }
            return "[" + Thread.currentThread().getId() + ": "
                    + stackEntry.getFileName() + ":" + stackEntry.getLineNumber() + "]";
        }
        return null;
    }

    public void logDebug(Object ms) {
        if (enabled)
            printDebug(ms);
    }

    public void printDebug(Object ms) {
        if (Log.DEBUG >= logLevel) {
            String caller = callerLocation();
            // ms must be non-null when no caller frame is found, since toString is then called on
            // it.
            String toPrint = caller == null ? ms.toString() : caller + " - " + ms;
            Log.d(tag, prefix + ": " + toPrint);
        }
    }

    public void logError(Object ms) {
        if (enabled)
            printError(ms);
    }

    public void printError(Object ms) {
        if (Log.ERROR >= logLevel) {
            String caller = callerLocation();
            String toPrint = caller == null ? ms.toString() : caller + " - " + ms;

            Log.e(tag, prefix + ": " + toPrint);
        }
    }

    public void logInfo(Object ms) {
        if (enabled)
            printInfo(ms);
    }

    public void printInfo(Object ms) {
        if (Log.INFO >= logLevel) {
            String caller = callerLocation();
            String toPrint = caller == null ? ms.toString() : caller + " - " + ms;

            Log.i(tag, prefix + ": " + toPrint);
        }
    }

    public void printVerbose(Object ms) {
        if (Log.VERBOSE >= logLevel) {
            String caller = callerLocation();
            String toPrint = caller == null ? String.valueOf(ms) : caller + " - " + ms;

            Log.v(tag, prefix + ": " + toPrint);
        }
    }

    // The methods below log whenever logLevel lets their priority through; unlike the log*
    // methods they do not wait for enabled.

    public void verbose(Object ms) {
        printVerbose(ms);
    }

    public void debug(Object ms) {
        printDebug(String.valueOf(ms));
    }

    public void info(Object ms) {
        printInfo(String.valueOf(ms));
    }

    public void error(Object ms) {
        printError(String.valueOf(ms));
    }

    /** Same as debug. */
    public void log(Object ms) {
        debug(ms);
    }

    /** Same as debug. */
    public void print(Object ms) {
        debug(ms);
    }

    /** Same as debug. */
    public void d(Object ms) {
        debug(ms);
    }

    /** Same as info. */
    public void i(Object ms) {
        info(ms);
    }
}
