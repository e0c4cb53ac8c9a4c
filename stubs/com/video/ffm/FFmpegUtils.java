// Stand-in for the app's native FFmpeg wrapper com.video.ffm.FFmpegUtils (a JNI build not in this tree
// and served by no registry): only the members the app calls.
package com.video.ffm;

import java.io.IOException;

/**
 * Runs an ffmpeg command line. The native library ran it in-process; here it runs as a child
 * process when an {@code ffmpeg} program is on the PATH.
 */
public class FFmpegUtils {
    private static final FFmpegUtils INSTANCE = new FFmpegUtils();

    public static FFmpegUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Runs cmds (cmds[0] is "ffmpeg", the rest its arguments) and returns ffmpeg's exit code: 0 on
     * success; -1 when ffmpeg can't be started or the wait is interrupted.
     */
    public int runFFmpegCmd(String[] cmds) {
        if (cmds == null || cmds.length == 0) {
            return -1;
        }
        try {
            Process process = new ProcessBuilder(cmds).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** How decodeVideoToImage takes pictures out of a video. */
    public enum ImageDecoding {
        /** only the first frame, into the output file */
        FIRST_FRAME,
        /** every key frame, into numbered files (the output path holds a %d pattern) */
        KEY_FRAMES
    }

    private ImageDecoding imageDecoding = ImageDecoding.FIRST_FRAME;

    /** Puts the image decoder back to its first state (first frame only). */
    public void initImageDecoding() {
        imageDecoding = ImageDecoding.FIRST_FRAME;
    }

    public void setImageDecoding(ImageDecoding mode) {
        imageDecoding = mode == null ? ImageDecoding.FIRST_FRAME : mode;
    }

    /**
     * Decodes videoPath into pictures at outputPath, scaled to width x height (a value of 0 or less
     * keeps that side in proportion). overwrite: an existing output is replaced, else kept. Returns
     * whether ffmpeg succeeded.
     */
    public boolean decodeVideoToImage(String videoPath, String outputPath, int width, int height, boolean overwrite) {
        if (videoPath == null || outputPath == null) {
            return false;
        }
        java.util.List<String> cmd = new java.util.ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add(overwrite ? "-y" : "-n");
        cmd.add("-i");
        cmd.add(videoPath);
        if (imageDecoding == ImageDecoding.KEY_FRAMES) {
            cmd.add("-vf");
            cmd.add("select='eq(pict_type,I)',scale=" + (width > 0 ? width : -1) + ":" + (height > 0 ? height : -1));
            cmd.add("-vsync");
            cmd.add("vfr");
        } else {
            cmd.add("-frames:v");
            cmd.add("1");
            cmd.add("-vf");
            cmd.add("scale=" + (width > 0 ? width : -1) + ":" + (height > 0 ? height : -1));
        }
        cmd.add(outputPath);
        return runFFmpegCmd(cmd.toArray(new String[0])) == 0;
    }

    /** Frees the image decoder; the next decode starts from the first state. */
    public void release() {
        imageDecoding = ImageDecoding.FIRST_FRAME;
    }
}
