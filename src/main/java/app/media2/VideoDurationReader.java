/*
 * Reads a video file's duration in milliseconds with MediaMetadataRetriever while the object is
 * being constructed and stores it in durationMs. release frees the retriever.
 */
package app.media2;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频时长读取
 */
public class VideoDurationReader {
    private MediaMetadataRetriever retriever;
    private long durationMs = 0L;

    public VideoDurationReader(String path){
        // Empty paths and missing files fail fast with a RuntimeException before any retriever is
        // created.
        if (TextUtils.isEmpty(path)){
            throw  new RuntimeException("path must be not null !");
        }
        File file = new File(path);
        if (!file.exists()){
            throw  new RuntimeException("path file   not exists !");
        }
        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(file.getAbsolutePath());
        String duration = extractDuration();
        // A null or empty duration string gives 0, while a non-numeric one would make Long.valueOf
        // throw NumberFormatException.
        durationMs = !TextUtils.isEmpty(duration)?Long.valueOf(duration):0L;
    }

    public String extractDuration() {
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public void release() {
        if (retriever!=null){
            try {
                retriever.release();
            } catch (IOException e) {
                // The checked IOException from release is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }
}
