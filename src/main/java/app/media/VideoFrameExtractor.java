/*
 * Wraps one MediaMetadataRetriever opened on a file path. The constructor reads the duration once,
 * and a frame size is found by decoding the frame nearest a given time. release frees the
 * retriever and turns any IOException into a RuntimeException; nothing here reopens it afterwards.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class VideoFrameExtractor {
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    //视频时长，毫秒ms
    private String duration;

    public VideoFrameExtractor(String path) {
        retriever.setDataSource(path);
        duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public Point getFrameSizeAt(long ms) {
        if (retriever == null) {
            return new Point(0, 0);
        }

        //毫秒转微秒
        Bitmap bitmap = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        if (bitmap != null) {
            Point point = new Point(bitmap.getWidth(), bitmap.getHeight());
            // Only the width and height are returned, so the decoded bitmap is recycled as soon as
            // they are read.
            bitmap.recycle();
            return point;
        }
        return new Point(0, 0);
    }

    public String getDuration() {
        return duration;
    }

    public void release() {
        try {
            retriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
