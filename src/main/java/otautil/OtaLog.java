package otautil;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The OTA log: logcat while enabled, and optionally appended to ota_log.txt in the app's
 * external files dir "logs".
 */
public final class OtaLog {

    private static volatile boolean logEnabled = true;
    private static volatile File logFile;

    private OtaLog() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setSaveLogFile(Context context, boolean save) {
        if (!save || context == null) {
            logFile = null;
            return;
        }
        File dir = context.getExternalFilesDir("logs");
        if (dir == null) dir = new File(context.getFilesDir(), "logs");
        if (!dir.exists()) dir.mkdirs();
        logFile = new File(dir, "ota_log.txt");
    }

    public static void log(String tag, String message) {
        if (!logEnabled) return;
        Log.d(tag, message);
        File file = logFile;
        if (file == null) return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (OtaLog.class) {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(time + " " + tag + ": " + message + "\n");
            } catch (IOException e) {
                Log.w(tag, "ota log file: " + e.getMessage());
            }
        }
    }
}
