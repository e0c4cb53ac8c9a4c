/*
 * Splits audio dump packets into two raw PCM files: a main-mic file and a reference or
 * echo-reference file chosen by the packet's mic type. createLogFile must run first, since it sets
 * the folder, prefix and timestamp used in the file names. parseRxDataToQueue validates the
 * 14-byte header, opens the files lazily, fills sequence gaps with filler frames and queues each
 * payload. logToFile later writes the first half of a queued buffer to the main file and the
 * second half to the other. stop closes both streams and clears the files, so the next packet
 * reopens them.
 */
package com.lorvevel.liblogdump.ancdump;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorvevel.liblogdump.AbstractLogParser;
import com.lorvevel.libutils.Converter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AncDumpParser extends AbstractLogParser {
    static final String TAG = "AncDumpParser";

    private File mMainMicRawFile = null;
    private FileOutputStream mMainMicFos = null;
    private File mOtherMicRawFile = null;
    private FileOutputStream mOtherMicFos = null;

    private OutputStream mOutputStream;
    private String mFolderPath;
    private String mFilename;
    private String timeStamp;
    /**
     * Expected sequence number of the next packet, kept in 0..255.
     */
    private int mSequence = 0;

    @Override
    public void createLogFile(Context context, String folderName, String logPrefix) {
        mFilename = logPrefix;

        // The timestamp is fixed here, so files reopened after stop reuse the same names and
        // append to them.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(Calendar.getInstance().getTime());
        // The folder sits under the shared Documents directory.
        mFolderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath() + File.separator
                + "Lorvevel" + File.separator
                + "Dump" + File.separator
                + folderName;

        File logDir = new File(mFolderPath);

        if (!logDir.exists()) {
            logDir.mkdirs();
        }

    }

    @Override
    public String getNewLogFileName() {
        return null;
    }

    @Override
    public void logToFile(byte[] logData) {
        // Nothing is written unless both files exist; a mic type other than 3 or 5 leaves the
        // second file null, so all data is dropped.
        if (null != logData && null != mMainMicRawFile && null != mOtherMicRawFile) {
            // Example: 640 bytes gives 320 to each file; an odd length drops the last byte.
            int audioDataLength = logData.length / 2;
            byte[] tmpBuf = new byte[audioDataLength];
            byte[] echoBuf = new byte[audioDataLength];
            System.arraycopy(logData, 0, tmpBuf, 0, audioDataLength);
            System.arraycopy(logData, audioDataLength, echoBuf, 0, audioDataLength);

            try {
                mMainMicFos.write(tmpBuf);
                mOtherMicFos.write(echoBuf);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.d(TAG, "FileNotFoundException: "+e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "IOException 2: "+e.getMessage());
            }
        }
    }

    @Override
    public boolean parseRxDataToQueue(byte[] data) {
        if (data == null || data.length < 14) {
            Log.d(TAG, "invalid packet length");
            return false;
        }
        // Header layout: byte 7 sequence, byte 8 channel count, bytes 9 to 12 a 32-bit sample
        // count, byte 13 mic type, payload from byte 14.
        int sequence = data[7]&0xFF;
        int channelByte = data[8];
        byte[] tmpCount = new byte[4];
        System.arraycopy(data, 9, tmpCount, 0, tmpCount.length);


        int micNum = data[13];
        if (null == mMainMicRawFile) {
            mMainMicRawFile = new File(mFolderPath, mFilename+"_MainMic_"+timeStamp+ ".pcm");
            if (mMainMicFos == null) {
                try {
                    mMainMicRawFile.createNewFile();
                    // Opened in append mode, so an existing file with the same name grows rather
                    // than being replaced.
                    mMainMicFos = new FileOutputStream(mMainMicRawFile, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    mMainMicRawFile = null;
                }
            }
        }

        if (null == mOtherMicRawFile) {
            if (micNum == 3){ //AUDIO_RACE_MIC_TYPE_REF
                mOtherMicRawFile = new File(mFolderPath, mFilename+"_RefMic_"+timeStamp+ ".pcm");
            }

            if (micNum == 5){ //AUDIO_RACE_MIC_TYPE_ECHO_REF
                mOtherMicRawFile = new File(mFolderPath, mFilename+"_EchoRef_"+timeStamp+ ".pcm");
            }

            if (mOtherMicRawFile != null && mOtherMicFos == null) {
                try {
                    mOtherMicRawFile.createNewFile();
                    mOtherMicFos = new FileOutputStream(mOtherMicRawFile, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    mOtherMicRawFile = null;
                }
            }
        }

        // Payload size is count times channels times 2 bytes, computed as long so a large count
        // cannot overflow int; example count 160, channels 2 gives 640, which must fit in
        // data.length - 14.
        long declaredLength = (long) Converter.bytesToInt32(tmpCount) * channelByte * 2;
        if (declaredLength < 0 || declaredLength > data.length - 14) {
            Log.d(TAG, "invalid data length: " + declaredLength);
            return false;
        }
        int totalLength = (int) declaredLength;
        byte[] tmpLog = new byte[totalLength];

        if (mSequence != sequence) {
            int count = 0;
            // Handles wrap-around: expected 254 and received 1 gives 256 - 254 + 1 = 3 missing
            // frames.
            if (mSequence > sequence) {
                count = (256 - mSequence + sequence);
            } else {
                count = sequence - mSequence;
            }
            for (int i = 0; i < count; i++) {
                // totalLength is always even, so j+1 stays in range.
                for (int j = 0; j<totalLength; j+=2) {
                    tmpLog[j] = (byte) 0xFF;
                    tmpLog[j+1] = (byte) 0x7F;
                }
                // Each filler frame advances the expected number, so after the gap it equals the
                // received sequence and the real frame then moves it on.
                mSequence = (mSequence + 1) > 255 ? 0 : (mSequence+1);
                addLogToQueue(tmpLog);
                addLogToTextureQueue(Converter.byte2HexStr(tmpLog));
            }
            byte[] rxLog = new byte[totalLength];
            System.arraycopy(data, 14, rxLog, 0, rxLog.length);
            mSequence = (mSequence + 1) > 255 ? 0 : (mSequence+1);
            addLogToQueue(rxLog);
            addLogToTextureQueue(Converter.byte2HexStr(rxLog));
        } else {
            System.arraycopy(data, 14, tmpLog, 0, tmpLog.length);
            mSequence = (mSequence + 1) > 255 ? 0 : (mSequence+1);
            addLogToQueue(tmpLog);
            addLogToTextureQueue(Converter.byte2HexStr(tmpLog));
        }
        return true;
    }

    /**
     * Each close failure is caught separately, so the second stream is still closed if the first
     * fails.
     */
    @Override
    public void stop() {
        try {
            if (mMainMicFos != null) {
                mMainMicFos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (mOtherMicFos != null) {
                mOtherMicFos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMainMicFos = null;
        mOtherMicFos = null;
        mMainMicRawFile = null;
        mOtherMicRawFile = null;
    }

    @Override
    public void renameLogfile(String strMacAddress, String strModelversion) {

    }
}
