package com.melvivan.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of the capture screen: opens the back (facing 0) or front (facing 1)
 * camera while started, takes pictures (JPEG bytes to the callbacks) and records videos (the file,
 * with its frame size, to the record callback). Flash 1 is on, 0 off.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /** Told when the camera opens or closes and when a picture was taken. */
    public abstract static class CameraCallback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    /** Told when a recording was stopped and written. */
    public interface RecordCallback {
        void onRecordFinished(String outputFilePath, int width, int height);
    }

    private final SurfaceView preview;
    private final List<CameraCallback> callbacks = new ArrayList<>();
    private RecordCallback recordCallback;
    private Camera camera;
    private MediaRecorder recorder;
    private String recordPath;
    private int recordWidth;
    private int recordHeight;
    private int facing;
    private int flash;
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addCallback(CameraCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    public int getFacing() {
        return facing;
    }

    /** Switches to the back (0) or front (1) camera, reopening it when started. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (started) {
            stop();
            start();
        }
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    public void start() {
        started = true;
        int id = cameraId(facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        applyFlash();
        startPreview();
        for (CameraCallback c : new ArrayList<>(callbacks)) {
            c.onCameraOpened(this);
        }
    }

    public void stop() {
        started = false;
        if (recorder != null) {
            stopRecord();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            for (CameraCallback c : new ArrayList<>(callbacks)) {
                c.onCameraClosed(this);
            }
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            for (CameraCallback c : new ArrayList<>(callbacks)) {
                c.onPictureTaken(this, data);
            }
            if (camera != null) {
                camera.startPreview();
            }
        });
    }

    /** Starts recording into a new file of the app's cache. */
    public void startRecord() {
        if (camera == null || recorder != null) {
            return;
        }
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        recordPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        int id = cameraId(facing == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        CamcorderProfile profile = CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_720P)
                ? CamcorderProfile.get(id, CamcorderProfile.QUALITY_720P)
                : CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW);
        recordWidth = profile.videoFrameWidth;
        recordHeight = profile.videoFrameHeight;
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(profile);
        recorder.setOutputFile(recordPath);
        recorder.setPreviewDisplay(preview.getHolder().getSurface());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
        }
    }

    /** Stops recording and hands the file to the record callback. */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean written;
        try {
            recorder.stop();
            written = true;
        } catch (RuntimeException e) {
            written = false;
        }
        releaseRecorder();
        if (written && recordCallback != null) {
            recordCallback.onRecordFinished(recordPath, recordWidth, recordHeight);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
                // The camera stays usable for the preview.
            }
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = flash == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
            }
        } catch (RuntimeException ignored) {
            // A camera without flash keeps its settings.
        }
    }

    private void startPreview() {
        if (camera == null || preview.getHolder().getSurface() == null || !preview.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException ignored) {
            // The preview starts once the surface exists (surfaceCreated).
        }
    }

    private static int cameraId(int wanted) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
