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
}
