/*
 * RecorderCore built on android.media.MediaRecorder for both the legacy Camera and the Camera2
 * surface source. The expected order is createRecorder, then setupRecordParams to reset, configure
 * and prepare, then start and stop; release frees the recorder. stop notifies the finish listener
 * and clears outputPath, so each setup after a stop writes a new file unless setOutputPath
 * supplies one. All files from one instance go into a timestamped "_part" folder under the app's
 * external videos directory.
 */
package record;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.AudioSource;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.melvivan.application.ElnetroApp;

import java.io.File;

import camera.CameraHost;
import camera.PreviewView;
import camera.RecordParams;
import camera.RecorderCore;
import legacycamera.LegacyCameraHost;
import app.util3.DateUtils2;
import app.util3.Logger2;

public class VideoRecorder implements RecorderCore {

    private Logger2 logger = new Logger2("MediaRecorderImpl");

    private String saveDir;
    private boolean recording;
    private MediaRecorder recorder;
    private String outputPath;
    private Context context;
    private PreviewView previewView;
    private CameraHost cameraHost;
    private RecordFinishListener finishListener;
    private int videoWidth, videoHeight;

    public VideoRecorder(PreviewView previewView, CameraHost cameraHost, Context context) {
        this.previewView = previewView;
        this.cameraHost = cameraHost;
        this.context = context;
        // Fixed once per instance, so every file this recorder writes shares the same subfolder.
        this.saveDir = DateUtils2.formatFileTimestamp(System.currentTimeMillis()) + "_part" + File.separator;
    }

    @Override
    public void start() {
        // Start only runs on an existing, idle recorder. If start throws, recording stays false
        // and the error is only logged.
        if (recorder != null && !recording) {
            logger.debug("startRecord===");
            try {
                recorder.start();
                recording = true;
            } catch (RuntimeException ex) {
                Log.w("RecordVideo", "start error ==" + ex.getMessage());
            }
        }
    }

    @Override
    public void stop() {
        if (recorder != null && recording) {
            // The flag is cleared first, so a failed stop still leaves the recorder marked idle.
            recording = false;
            logger.debug("stopRecord===");
            try {
                recorder.stop();
            } catch (RuntimeException ex) {
                Log.w("RecordVideo", "stop error ==" + ex.getMessage());
            }
            // reset returns MediaRecorder to its initial state, so setupRecordParams must run
            // again before the next start.
            recorder.reset();
            if (finishListener != null){
                // The listener is told about the path even when stop threw, in which case the file
                // may be unusable.
                finishListener.onRecordFinished(outputPath, videoWidth, videoHeight);
            }
            // Clearing the path makes the next setupRecordParams generate a fresh file name.
            outputPath = null;
        }

    }

    /**
     * set record finish listener
     * @param listener RecordFinishListener
     */
    @Override
    public void setFinishListener(RecordFinishListener listener){
        finishListener = listener;
    }

    @Override
    public void createRecorder() {
        // setupRecordParams calls reset on this instance, so it depends on createRecorder having
        // run. Otherwise the failure is caught and logged there.
        if (recorder == null){
            recorder = new MediaRecorder();
        }
    }

    @Override
    public void setOutputPath(String path) {
        // A path set here is used as-is by setupRecordParams instead of a generated one, until
        // stop or release clears it.
        outputPath = path;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void release() {
        // release drops the state without calling the finish listener.
        this.recording = false;
        this.outputPath = null;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void setupRecordParams(RecordParams size, boolean isCamera2) {

        // Reconfiguring during a recording is ignored.
        if (recording) {
            Log.e("sws", "setupRecordParams start");
            return;
        }
        logger.debug("setupRecordParams ==" + size.getWidth() + ": ==" + size.getHeight() + "; isCamera2=" + isCamera2);

        try {
            recorder.reset();
            // the legacy camera must be unlocked and handed to the recorder
            if (!isCamera2 && (cameraHost instanceof LegacyCameraHost)) {
                LegacyCameraHost legacyCameraHost = (LegacyCameraHost) cameraHost;
                Camera camera = legacyCameraHost.getCamera();
                camera.unlock();
                recorder.setCamera(legacyCameraHost.getCamera());
            }

            // Audio source and audio encoder are both set only with RECORD_AUDIO permission, so
            // without it the file is video-only.
            if (ContextCompat.checkSelfPermission(ElnetroApp.sAppContext,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                recorder.setAudioSource(AudioSource.MIC);
            }

            if (isCamera2) {
                recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            } else {
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            }

            // MediaRecorder needs the sources set before the output format, and the encoders and
            // size after it.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            if (hasAudioPermission()) {
                recorder.setAudioEncoder(AudioEncoder.AAC);
            }

             // 5000 * 1000 is 5,000,000 bits per second, at 30 frames per second.
             recorder.setVideoEncodingBitRate(5000 * 1000);
            recorder.setVideoFrameRate(30);

            // Kept so stop can report the dimensions of this recording to the listener.
            videoWidth = size.getWidth();
            videoHeight = size.getHeight();

            recorder.setVideoSize(size.getWidth(), size.getHeight());
            if (!isCamera2) {
                // Only the legacy camera path uses the preview surface; Camera2 feeds the recorder
                // through its own surface source.
                recorder.setPreviewDisplay(previewView.getSurface());
            }


            // An orientation of 1 gives a 270 degree hint; any other value gives 90.
            if (this.cameraHost.getOrientation() == 1) {
                recorder.setOrientationHint(270);
            } else {
                recorder.setOrientationHint(90);
            }
            if (this.outputPath == null) {
                // Gives a path such as <external
                // files>/videos/<timestamp>_part/VD_<timestamp>_recorded.mp4.
                String path = context.getExternalFilesDir(null) + File.separator + "videos" + File.separator + saveDir;
                ensureDirectory(path);
                path += generateFileName();
                this.outputPath = path;
            }
            recorder.setOutputFile(this.outputPath);
            recorder.prepare();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any setup failure removes the file at outputPath, if one exists, so no partial
            // output is left.
            deleteFile(outputPath);
            Log.w("RecordVideo", "setupRecordParams error ==" + ex.getMessage());
        }
    }

    private boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(ElnetroApp.sAppContext,
                Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private boolean ensureDirectory(String path) {
        File dir = new File(path);
        boolean can = true;
        // An existing directory counts as success; otherwise the result of mkdirs is returned.
        if (!dir.exists()) {
            can = dir.mkdirs();
        }
        return can;
    }

    private void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private String generateFileName() {
        return "VD_" + DateUtils2.formatFileTimestamp(System.currentTimeMillis()) + "_recorded.mp4";
    }


}
