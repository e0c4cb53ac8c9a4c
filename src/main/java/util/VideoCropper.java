package util;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts a width x height window at (x, y) out of a recorded video into dst. Without a video
 * encoder on the device (the app's FFmpeg build is not part of this tree) only a window that is
 * the whole frame can be written, as a copy; any other window fails, and callers keep the
 * uncropped recording.
 *
 * @return 0 when dst was written, -1 when the source can't be read or the window is outside it,
 * -2 when the window needs re-encoding
 */
public final class VideoCropper {
    private VideoCropper() {
    }

    public static int crop(String src, String dst, int width, int height, int x, int y) {
        int frameWidth;
        int frameHeight;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(src);
            frameWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            frameHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing more to free.
            }
        }
        if (width <= 0 || height <= 0 || x < 0 || y < 0 || x + width > frameWidth || y + height > frameHeight) {
            return -1;
        }
        if (x != 0 || y != 0 || width != frameWidth || height != frameHeight) {
            return -2;
        }
        try (InputStream in = new FileInputStream(new File(src)); OutputStream out = new FileOutputStream(new File(dst))) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
