package app.util3;

import android.util.Log;

/**
 * Static logging for code without a Logger2 of its own. The tag is the simple name of the class
 * that called, and a message goes out when Logger2.logLevel lets its priority through.
 */
public class LogUtils {

    private static String callerTag() {
        // The first frame outside Thread and this class is the code that called.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (className.equals(Thread.class.getName()) || className.equals(LogUtils.class.getName())
                    || className.startsWith("dalvik.") || className.startsWith("java.lang.")) {
                continue;
            }
            String simple = className.substring(className.lastIndexOf('.') + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        return "LogUtils";
    }

    private static void println(int priority, Object msg) {
        if (priority >= Logger2.logLevel) {
            Log.println(priority, callerTag(), String.valueOf(msg));
        }
    }

    public static void verbose(Object msg) {
        println(Log.VERBOSE, msg);
    }

    public static void debug(Object msg) {
        println(Log.DEBUG, msg);
    }

    public static void info(Object msg) {
        println(Log.INFO, msg);
    }

    public static void warn(Object msg) {
        println(Log.WARN, msg);
    }

    public static void error(Object msg) {
        println(Log.ERROR, msg);
    }

    /** Same as debug. */
    public static void log(Object msg) {
        debug(msg);
    }

    /** Same as debug. */
    public static void print(Object msg) {
        debug(msg);
    }

    /** Same as debug. */
    public static void logMessage(Object msg) {
        debug(msg);
    }

    /** Same as debug. */
    public static void d(Object msg) {
        debug(msg);
    }

    /** Same as info. */
    public static void i(Object msg) {
        info(msg);
    }

    /** Same as info. */
    public static void logInfo(Object msg) {
        info(msg);
    }

    /** Same as error. */
    public static void e(Object msg) {
        error(msg);
    }
}
