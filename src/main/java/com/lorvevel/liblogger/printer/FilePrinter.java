package com.lorvevel.liblogger.printer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lorvevel.liblogger.LogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * Writes log entries to one file per init. From Android Q on it writes through a MediaStore entry;
 * before that, through a plain appending file stream.
 */
public class FilePrinter implements IPrinter {

    static final String TAG = "FilePrinter";

    File mFile;
    FileOutputStream mFos;
    private Context mCtx;
    private OutputStream outputStream;
    boolean mIsDefaultLog;
    String mFolderPath;
    String mFileName;

    public FilePrinter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * initialzation
     *
     * @param path   output path. If null,default path will be Documents/Lorvevel/Log/
     * @param config Printer custimization configuration.
     *               folder_name Sub folder appended to the output path.
     *               file_name Output file name. if file_name and device_name are null, FilePrinter Printer Name(file_name) would be "LorvevelLog" + _yyyyMMdd_HHmmss + ".txt"
     *               device_name Output file name = device_name + _yyyyMMdd_HHmmss + ".txt". if file_name isn't null, this config would be ignored.
     * @return return operation result.
     * success, return true;
     * failed, return false.
     */
    public boolean init(String path, @NonNull HashMap<String, String> config) {

        // The path is stored before delegating because init(config) fills in the default folder
        // only when mFolderPath is still null.
        mFolderPath = path;

        return init(config);
    }

    @Override
    public String getPrinterName() {
        return mFileName;
    }

    /**
     * initialzation
     *
     * @param config Printer custimization configuration.
     *               folder_name Sub folder appended to the output path.
     *               file_name Output file name. if file_name and device_name are null, FilePrinter Printer Name(file_name) would be "LorvevelLog" + _yyyyMMdd_HHmmss + ".txt"
     *               device_name Output file name = device_name + _yyyyMMdd_HHmmss + ".txt". if file_name isn't null, this config would be ignored.
     * @return return operation result.
     * success, return true;
     * failed, return false.
     */
    public boolean init(@NonNull HashMap<String, String> config) {
        String file_name;
        // Suffix is "_" + date + "_" + time in the default time zone. It is appended to
        // device_name or "LorvevelLog", followed by ".txt".
        SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
        Calendar c = Calendar.getInstance();
        String currentTime = sdf.format(c.getTime());

        // From Q on, the folder is a relative path handed to MediaStore; before Q, it is an
        // absolute path under the public Documents directory. Both defaults end in a separator.
        if (mFolderPath == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mFolderPath = Environment.DIRECTORY_DOCUMENTS + File.separator + "Lorvevel" + File.separator + "Log" + File.separator;
            } else {
                mFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + File.separator + "Lorvevel" + File.separator + "Log" + File.separator;
            }
        }

        // folder_name is appended with no separator, so it becomes a sub folder only when the path
        // already ends in one, as the defaults do. For example, Documents/Lorvevel/Log/ + "dev1"
        // gives Documents/Lorvevel/Log/dev1.
        if (config.get("folder_name") != null) {
            file_name = config.get("folder_name");
            mFolderPath = mFolderPath + file_name;
        }

        // An explicit file_name turns default mode off, so print writes only logs whose target
        // printer name equals this file name. Generated names keep default mode, which writes
        // every log.
        if (config.get("file_name") != null) {
            file_name = config.get("file_name");
            mIsDefaultLog = false;
        } else if (config.get("device_name") != null) {
            file_name = config.get("device_name") + currentTime + ".txt";
            mIsDefaultLog = true;
        } else {
            file_name = "LorvevelLog" + currentTime + ".txt";
            mIsDefaultLog = true;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = mCtx.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file_name);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, mFolderPath);
                // Any exception from insert or openOutputStream is caught below, and init then
                // returns false.
                Uri insertUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                outputStream = resolver.openOutputStream(insertUri);
            } else {
                File mFolder = new File(mFolderPath);
                if (!mFolder.exists()) {
                    mFolder.mkdirs();
                }

                mFile = new File(mFolderPath, file_name);
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }

                // Opened in append mode, so initialising again with the same file_name before Q
                // adds to the existing file instead of replacing it.
                mFos = new FileOutputStream(mFile, true);
            }
            // Set only on success. After a failed init, getPrinterName keeps its previous value,
            // which is null if init never succeeded.
            mFileName = file_name;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e("Lorvevel-Exception", sw.toString());
            return false;
        }

        return true;
    }

    /**
     * print
     *
     * @param logInfo LogInfo
     */

    @Override
    public void print(@NonNull LogInfo logInfo) {

        // Default-mode printers accept every log; others accept only logs addressed to their file
        // name.
        if (mIsDefaultLog || Objects.equals(logInfo.getTargetPrinterName(), mFileName)) {

            switch (logInfo.getLogType()) {
                case BINARY:
                    logToFile(logInfo.getRaw());
                    break;
                case TEXT:
                    // TEXT lines are laid out as "yyyyMMdd_HH:mm:ss.SSS--tag:text\n". BINARY
                    // payloads are written raw, with no timestamp or separator.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HH:mm:ss.SSS");
                    String strDate = sdf.format(logInfo.getTimeStamp());
                    String str = strDate + "--" + logInfo.getTag() + ":" + logInfo.getText() + "\n";
                    logToFile(str);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A failure while closing is logged and not rethrown.
     */
    public void destroy() {
        try {
            if (mFos != null) {
                mFos.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e("Lorvevel-Exception", sw.toString());
        }
    }

    /**
     * Picks the stream with the same SDK check as init, so it writes to whichever stream init
     * opened. Write failures are logged and swallowed, and only that entry is lost.
     */
    void logToFile(byte[] logInfo) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream.write(logInfo);
            } else {
                mFos.write(logInfo);
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e("Lorvevel-Exception", sw.toString());
        }
    }

    /**
     * Text is encoded with the platform default charset.
     */
    void logToFile(String logInfo) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                outputStream.write(logInfo.getBytes());
            } else {
                mFos.write(logInfo.getBytes());
            }

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.e("Lorvevel-Exception", sw.toString());
        }
    }
}
