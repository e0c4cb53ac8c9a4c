package com.melvivan.module.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The camera behind Camera2Activity, on the Camera2 API: it previews into the activity's
 * TextureView (it is the view's SurfaceTextureListener, so it opens the camera once the texture
 * is ready), takes a JPEG on takePicture() and saves it into the folder it was given. Camera work
 * runs on its own background thread; the callback may therefore arrive off the main thread.
 */
@SuppressLint("MissingPermission")
public class Camera2Delegate implements TextureView.SurfaceTextureListener {

    public interface CameraCallback {
        void onPreviewSizeChanged(int width, int height);

        void onTransformUpdated(Matrix matrix);

        void onPictureSaved(String path);

        void onCameraError();

        void onErrorMessage(String msg);
    }

    private final Context context;
    private final File saveDir;
    private CameraCallback callback;
    private boolean useFrontCamera;

    private SurfaceTexture surfaceTexture;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private ImageReader imageReader;
    private Size previewSize;
    private int sensorOrientation;
    private CaptureRequest.Builder previewBuilder;

    public Camera2Delegate(Context context, File saveDir) {
        this.context = context.getApplicationContext();
        this.saveDir = saveDir;
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /** Takes effect on the next openCamera. */
    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }

    /** Opens the front or back camera and previews it at a size that covers width x height. */
    public void openCamera(int width, int height) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            error("no camera service");
            return;
        }
        startBackgroundThread();
        try {
            String cameraId = null;
            StreamConfigurationMap map = null;
            int wantedFacing = useFrontCamera ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                StreamConfigurationMap configMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (configMap != null && facing != null && facing == wantedFacing) {
                    cameraId = id;
                    map = configMap;
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    sensorOrientation = orientation != null ? orientation : 0;
                    break;
                }
            }
            if (cameraId == null) {
                error("no " + (useFrontCamera ? "front" : "back") + " camera");
                return;
            }
            Size largestJpeg = largest(map.getOutputSizes(ImageFormat.JPEG));
            imageReader = ImageReader.newInstance(largestJpeg.getWidth(), largestJpeg.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::savePicture, backgroundHandler);
            previewSize = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), width, height);
            if (callback != null) callback.onPreviewSizeChanged(previewSize.getWidth(), previewSize.getHeight());
            configureTransform(width, height);
            manager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            error(e.getMessage());
        }
    }

    /** Captures one still picture; it is saved and reported through onPictureSaved. */
    public void takePicture() {
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            error("camera not ready");
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureSession.capture(builder.build(), null, backgroundHandler);
            if (previewBuilder != null) {
                previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                captureSession.capture(previewBuilder.build(), null, backgroundHandler);
                previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            }
        } catch (CameraAccessException | IllegalStateException e) {
            error(e.getMessage());
        }
    }

    public void closeCamera() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        stopBackgroundThread();
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            if (callback != null) callback.onCameraError();
        }
    };

    private void startPreview() {
        if (surfaceTexture == null || cameraDevice == null || imageReader == null) return;
        try {
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(surfaceTexture);
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            if (cameraDevice == null) return;
                            captureSession = session;
                            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                            previewBuilder = builder;
                            try {
                                session.setRepeatingRequest(builder.build(), null, backgroundHandler);
                            } catch (CameraAccessException | IllegalStateException e) {
                                error(e.getMessage());
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            error("preview session failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            error(e.getMessage());
        }
    }

    /** Writes the JPEG to IMG_yyyyMMdd_HHmmss.jpg in the save folder. */
    private void savePicture(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) return;
        File file = new File(saveDir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        } catch (IOException e) {
            error(e.getMessage());
            return;
        } finally {
            image.close();
        }
        if (callback != null) callback.onPictureSaved(file.getAbsolutePath());
    }

    /** Scales the (landscape) preview buffer so it fills the portrait view, centred. */
    private void configureTransform(int viewWidth, int viewHeight) {
        if (previewSize == null || viewWidth == 0 || viewHeight == 0) return;
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        bufferRect.offset(viewRect.centerX() - bufferRect.centerX(), viewRect.centerY() - bufferRect.centerY());
        matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        float scale = Math.max((float) viewHeight / previewSize.getWidth(), (float) viewWidth / previewSize.getHeight());
        matrix.postScale(scale, scale, viewRect.centerX(), viewRect.centerY());
        if (callback != null) callback.onTransformUpdated(matrix);
    }

    /** The smallest size that covers the view (width and height swapped, as sensors are landscape), else the largest. */
    private static Size choosePreviewSize(Size[] sizes, int viewWidth, int viewHeight) {
        Size best = null;
        for (Size s : sizes) {
            if (s.getWidth() >= viewHeight && s.getHeight() >= viewWidth
                    && (best == null || (long) s.getWidth() * s.getHeight() < (long) best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return best != null ? best : largest(sizes);
    }

    private static Size largest(Size[] sizes) {
        Size best = sizes[0];
        for (Size s : sizes) {
            if ((long) s.getWidth() * s.getHeight() > (long) best.getWidth() * best.getHeight()) best = s;
        }
        return best;
    }

    private void startBackgroundThread() {
        if (backgroundThread != null) return;
        backgroundThread = new HandlerThread("Camera2Delegate");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void stopBackgroundThread() {
        if (backgroundThread == null) return;
        backgroundThread.quitSafely();
        backgroundThread = null;
        backgroundHandler = null;
    }

    private void error(String msg) {
        if (callback != null) callback.onErrorMessage(msg);
    }
}
