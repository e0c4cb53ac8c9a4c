/*
 * Builds ffmpeg argument arrays that compress a video, crop it, or crop a time segment of it. Each
 * runs through FFmpegUtils' singleton and returns its integer result.
 */
package app.util3;

import android.util.Log;

import com.video.ffm.FFmpegUtils;

public class VideoCommands {


    public static int compressVideo(String videoPath, String savePath) {

        // Targets 1500k video bitrate with a 2000k ceiling over a 3000k buffer, and -y overwrites
        // savePath. The string is split into arguments on runs of spaces and tabs.
        String cmd = "ffmpeg -threads 32 -y -i " + videoPath + " -b:v 1500k -bufsize 3000k -maxrate 2000k -preset superfast " + savePath;
        Log.i("sws", "cmd:" + cmd);
        String[] cmds = cmd.split("[ \\t]+");
        int ret = FFmpegUtils.getInstance().runFFmpegCmd(cmds);
        Log.i("sws", "result:" + ret);

        return ret;

    }


    public static int cropVideo(String videoPath, String savePath, int w, int h, int left, int top) {
        // crop=w:h:left:top keeps a w by h area whose top-left corner is at (left, top); 720, 720,
        // 0, 280 keeps a square starting 280 pixels down. Output is re-encoded as H.264 at 25 fps,
        // audio is copied and rotation metadata is set to 0.
        String[] cmds = {"ffmpeg", "-threads", "4", "-y", "-i", videoPath, "-metadata:s:v", "rotate=\"0\"", "-vf", "crop=" + w + ":" + h + ":" + left + ":" + top, "-preset", "ultrafast", "-r", "25", "-vcodec", "libx264", "-acodec", "copy", savePath};
        return FFmpegUtils.getInstance().runFFmpegCmd(cmds);

    }


    /**
     * 裁剪视频片段
     */
    public static int cropVideoSegment(String videoPath, String savePath, String start, String duration, int w, int h, int left, int top) {

        // -ss and -t before -i seek in the input, so start and duration use ffmpeg time syntax
        // such as "00:00:05" or "5".
        String[] cmds = {"ffmpeg", "-threads", "4", "-y", "-ss", start, "-t", duration, "-i", videoPath, "-metadata:s:v", "rotate=\"0\"", "-vf", "crop=" + w + ":" + h + ":" + left + ":" + top, "-preset", "ultrafast", "-r", "25", "-vcodec", "libx264", "-acodec", "copy", savePath};
        return FFmpegUtils.getInstance().runFFmpegCmd(cmds);

    }


}
