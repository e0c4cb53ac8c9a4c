/*
 * Static helpers for media paths and durations: a file-existence check, a test for video files by
 * extension, and two formatters that turn milliseconds into clock-style strings.
 */
package app.media2;

import android.net.Uri;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import app.util3.ImageFileUtils;

public class MediaFormatUtils {

    /**
     * 获取文件扩展名
     */
    private static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int extIndex = path.lastIndexOf(".");
        // Requiring extIndex > 0 rejects a dot at the very start, so ".mp4" yields null while
        // "a.mp4" yields "mp4".
        if (extIndex > 0) {
            return path.substring(extIndex + 1);
        }
        return null;
    }

    public static boolean fileExists(String path) {
        try {
            // new File throws NullPointerException for a null path, and the catch turns that or
            // any other exception into false.
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断是否是视频文件
     */
    public static boolean isVideoFile(String path) {
        if (path == null) {
            return false;
        }
        // Paths not starting with "http" are parsed as URIs and resolved to a file path through
        // ImageFileUtils. If that gives null or empty, getFileExtension returns null and the
        // method returns false.
        if (!path.startsWith("http")) {
            path = ImageFileUtils.getUriFilePath(ElnetroApp.appContext, Uri.parse(path));
        }
        String extension = getFileExtension(path);

        if (extension == null) {
            return false;
        }
        // The comparison ignores case, so "MP4" is recognized as well.
        extension = extension.toLowerCase(Locale.ROOT);
        return (extension.equals("mpg")
                || extension.equals("mp4")
                || extension.equals("m4v")
                || extension.equals("mov")
                || extension.equals("3gp")
                || extension.equals("3gpp")
                || extension.equals("3g2")
                || extension.equals("3gpp2")
                || extension.equals("mkv")
                || extension.equals("webm")
                || extension.equals("ts")
                || extension.equals("avi"));

    }

    /**
     * 格式化视频时长
     */
    public static String formatDuration(int timeMs) {
        // Integer division drops the sub-second part. For example, 3725000 ms gives 1:02:05, while
        // 65000 ms gives 01:05, because the hour field appears only when it is non-zero.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        Formatter mFormatter = new Formatter();
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 格式化视频时长
     */
    public static String formatDurationMs(long timeMs) {
        // Unlike formatDuration, the hour field is always shown, so 65000 ms gives 0:01:05.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        Formatter mFormatter = new Formatter();
        return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }


}
