package log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a small record of notable app events (such as an update link that nothing could open) in
 * the app's files directory, one timestamped line per event, for the feedback log upload.
 */
public final class LogRecorder {
    private static final String TAG = "LogRecorder";
    private static final String FILE_NAME = "app_record.log";
    /** When the file grows past this size it is started afresh. */
    private static final long MAX_SIZE = 512 * 1024;

    private LogRecorder() {
    }

    /** Appends "yyyy-MM-dd HH:mm:ss message" to the record file; a write failure is only logged. */
    public static synchronized void record(Context context, String message) {
        Log.i(TAG, message);
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        boolean append = !file.exists() || file.length() < MAX_SIZE;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(file, append)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            Log.w(TAG, "record failed", e);
        }
    }
}
