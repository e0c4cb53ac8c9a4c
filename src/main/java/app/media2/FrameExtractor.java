/*
 * Extracts frames from a video into image output through the shared FFmpegUtils singleton. The
 * constructor initializes decoding on that singleton and sets its mode, decodeFrameAsync runs the
 * decode on the app's IO executor, and release calls release on the singleton. The boolean result
 * of the decode is written to the log and is not returned.
 */
package app.media2;

import android.util.Log;

import com.video.ffm.FFmpegUtils;

import app.executor.AppExecutors;

public class FrameExtractor {
    private String videoPath;
    private String outputPath;

    /**
     * 初始化 FFmpeg 图片解码
     */
    public FrameExtractor(String videoPath, String outputPath, FFmpegUtils.ImageDecoding mode) {
        this.videoPath = videoPath;
        this.outputPath = outputPath;
        FFmpegUtils.getInstance().initImageDecoding();
        FFmpegUtils.getInstance().setImageDecoding(mode);
    }
    private void decodeFrame(int outWidth, int outHeight) {
        boolean result = FFmpegUtils.getInstance().decodeVideoToImage(videoPath, outputPath, outWidth, outHeight, true);
        Log.i("ExtractVideoFrame", "decodeVideoToImage result ==" + result);
    }
    public void release(){
        FFmpegUtils.getInstance().release();
    }
    /**
     * 在线程池中解码视频帧
     */
    public void decodeFrameAsync(final int width, final int height) {
        AppExecutors.getInstance().getIoExecutor().execute(() -> {
            decodeFrame(width, height);
        });
    }

}
