/*
 * Drives one android.hardware.Camera for a preview surface and still capture. Surface creation
 * posts openCamera to a private HandlerThread, which opens the front or back camera, applies
 * picture, preview and focus parameters, notifies the CameraStateListener and starts preview.
 * Surface destruction stops that thread before releasing the camera. The semaphore cameraLock
 * serialises opening, preview start/stop and release across the UI and handler threads. An
 * OrientationEventListener keeps displayRotation at 0, 90, 180 or 270; takePicture turns it into
 * the JPEG rotation, and the picture callback decodes, mirrors front-camera shots, saves
 * asynchronously and restarts preview.
 */
package com.melvivan.module.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import v5.CameraSizeSelector;
import app.util3.CommonUtils;
import app.util3.ImageFileUtils;
import app.util3.Listener;

public class CameraDelegate implements SurfaceHolder.Callback {
    private static final String TAG = "CameraDelegate";
    //Nexus特殊机型处理
    private static final String deviceModel = Build.MODEL;
    /**
     * Matched as a substring of Build.MODEL in takePicture, where matching models use 270 instead
     * of 90 for the front camera.
     */
    private static final CharSequence nexusModel = "Nexus";
    private Context appContext;
    /**
     * Null before openCamera succeeds and after releaseCamera; most public methods do nothing
     * while it is null.
     */
    private Camera camera;
    private CameraHandlerThread handlerThread;

    private boolean isFrontCamera = false;
    private boolean cameraReady = true;
    private Camera.CameraInfo cameraInfo;
    /**
     * Set by setupParameters; because takePicture checks it for null, no capture happens before
     * the first successful open.
     */
    private Camera.Parameters parameters;
    private List<String> supportedFlashModes = null;
    private boolean isPreviewing;
    /**
     * Running zoom step, reset to 0 on every open and kept within 0..getMaxZoom() by zoom.
     */
    private int zoomLevel = 0;
    private CameraStateListener cameraStateListener;
    private OrientationChangeListener orientationListener;
    private SurfaceHolder surfaceHolder;
    /**
     * One permit, not reentrant: code holding it must not call startPreview, stopPreview or
     * releaseCamera, which acquire it again and would block forever.
     */
    private Semaphore cameraLock = new Semaphore(1);
    /**
     * Stored by takePicture and read later by pictureTakenCallback to report the saved image.
     */
    private Listener photoCallback;

    final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
            Log.d(TAG, "onShutter: ----");
        }
    };

    /**
     * Runs after capture. Null data or an already released camera only reports onFinished.
     * Otherwise the cloned JPEG bytes are decoded with pictureRotation, mirrored for the front
     * camera and passed with photoCallback to saveBitmapAsync, then preview restarts so the next
     * takePicture finds isPreviewing true.
     */
    final Camera.PictureCallback pictureTakenCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (data == null) {
                if (photoCallback != null) {
                    photoCallback.onFinished();
                }

            } else {
                if (getCamera() != null) {
                    // takePicture has usually cleared isPreviewing already, so this mostly just
                    // takes and returns the lock.
                    stopPreview();
                    byte[] dataCopy = data.clone();
                    synchronized (dataCopy) {
                        Bitmap bitmap = CommonUtils.decodeSampledBitmap(dataCopy, pictureRotation);
                        if (isFrontCamera) {
                            bitmap = mirrorBitmap(bitmap);
                        }
                        ImageFileUtils.saveBitmapAsync(bitmap, photoCallback);
                    }
                    startPreview();
                } else {
                    if (photoCallback != null) {
                        photoCallback.onFinished();
                    }
                }
            }
        }
    };

    /**
     * Registering on the holder ties opening and closing the camera to the surface's life; only
     * the application context is kept.
     */
    public CameraDelegate(Context context, SurfaceHolder surfaceHolder) {
        this.appContext = context.getApplicationContext();
        this.surfaceHolder = surfaceHolder;
        this.surfaceHolder.addCallback(this);
    }

    /**
     * Drops queued opens, then quits and joins the thread so an openCamera already running
     * finishes before the caller continues; an interrupt during join is only logged.
     */
    private void releaseHandler() {
        if (handlerThread != null) {
            handlerThread.handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            try {
                handlerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            handlerThread = null;
        }
    }

    /**
     * Stops preview and releases the device under the lock so it cannot interleave with an open or
     * a preview change; isPreviewing is cleared even when no camera is open.
     */
    private void releaseCamera() {
        try {
            cameraLock.acquire();
            isPreviewing = false;
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Returns a new bitmap flipped on an axis chosen by displayRotation at save time: vertical at
     * 0 or 180 degrees, horizontal at 90 or 270.
     */
    private Bitmap mirrorBitmap(Bitmap origin) {
        int w = origin.getWidth();
        int h = origin.getHeight();
        Matrix matrix = new Matrix();
        if (displayRotation == 0 || displayRotation == 180) {
            matrix.postScale(1f, -1f);//镜像垂直翻转
        } else {
            matrix.postScale(-1f, 1f);//镜像水平翻转
        }
        return Bitmap.createBitmap(origin, 0, 0, w, h, matrix, true);
    }

    /**
     * Called only from openCamera while the lock is held. Sets JPEG output, the picture size when
     * the selector returns one, and the preview size, which the selector must return non-null. It
     * also sets a 90-degree display orientation and continuous-video focus when listed. All are
     * applied in one setParameters call before the preview is bound to the surface; a binding
     * IOException is only logged.
     */
    private void setupParameters() {
        if (camera != null) {
            parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            supportedFlashModes = parameters.getSupportedFlashModes();
            Camera.Size size = CameraSizeSelector.getInstance().getPictureSize(parameters, appContext);
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
            }
            CommonUtils.getScreenSize(appContext);
            Camera.Size previewSize = CameraSizeSelector.getInstance().getPreviewSize(parameters, appContext);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            setDisplayOrientation(camera, 90);

            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            camera.setParameters(parameters);
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates and starts the thread on first use; stopCamera nulls it, so the next startCamera
     * gets a fresh thread.
     */
    private void ensureHandler() {
        if (handlerThread == null) {
            handlerThread = new CameraHandlerThread();
        }
    }

    /**
     * Returns the index of the first camera with the given facing; when none matches, the facing
     * constant itself is returned as the id, 0 for back and 1 for front.
     */
    private int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return facing;
    }

    /**
     * Runs on the handler thread. Waits at most 2500 ms for the lock and returns silently on
     * timeout; otherwise opens the chosen camera, fills cameraInfo, configures it and reports
     * onCameraOpened. A RuntimeException from open or setup reports onCameraError instead. Preview
     * starts only after the lock is released, because startPreview takes the same permit.
     */
    private void openCamera() {
        boolean notifyCameraOpen = false;
        boolean locked = false;
        try {
            //打开摄像头和初始化操作需要在限定的时间内完成
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                Log.e("sws", "tryAcquire fail===========");
                return;
            }
            // Recorded so the finally block releases only a permit this call actually took.
            locked = true;

            cameraInfo = new Camera.CameraInfo();
            if (isFrontCamera) {
                int id = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
                camera = Camera.open(id);
                Camera.getCameraInfo(id, cameraInfo);
            } else {
                int id = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
                camera = Camera.open(id);
                Camera.getCameraInfo(id, cameraInfo);
            }
            setupParameters();
            zoomLevel = 0;
            notifyCameraOpen = true;
            cameraReady = true;
            if (cameraStateListener != null) {
                cameraStateListener.onCameraOpened();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (cameraStateListener != null) {
                cameraStateListener.onCameraError();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (locked) {
                cameraLock.release();
            }
        }

        if (notifyCameraOpen) {
            startPreview();
        }
    }

    /**
     * Calls Camera.setDisplayOrientation through reflection; any failure, including a missing
     * method, is only logged and leaves orientation unchanged.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        Method setOrientationMethod;
        try {
            setOrientationMethod = camera.getClass().getMethod("setDisplayOrientation",
                    int.class);
            if (setOrientationMethod != null) {
                setOrientationMethod.invoke(camera, angle);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private int defaultTimeout = 2000;
    /**
     * Rounded device orientation written by OrientationChangeListener; stays 0 until that listener
     * is enabled and a preview is running.
     */
    private int displayRotation = 0;
    /**
     * Rotation computed by the latest takePicture and used to decode its JPEG.
     */
    private int pictureRotation = 0;

    /**
     * Stops only a running preview; the flag is cleared first, so repeated calls do nothing.
     */
    public void stopPreview() {
        try {
            cameraLock.acquire();
            if (camera != null && isPreviewing) {
                isPreviewing = false;
                camera.stopPreview();
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            cameraLock.release();
        }
    }

    /**
     * The handler thread stops first, so a queued open is discarded and a running one has finished
     * before the camera is released.
     */
    public void stopCamera() {
        releaseHandler();
        releaseCamera();
    }

    public void clearStateListener() {
        cameraStateListener = null;
    }

    public void disableOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    private Camera getCamera() {
        return camera;
    }

    private boolean isPreviewing() {
        return isPreviewing;
    }

    private int getDisplayRotation() {
        return displayRotation;
    }

    private void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    /**
     * Works only after a successful open. The back camera, and the front camera on non-Nexus
     * models, add 90 to displayRotation (90 gives 180); the front camera on Nexus models adds 270
     * (90 gives 0). The result is stored for decoding and set on the cached parameters. Capture
     * starts only while previewing, and isPreviewing is cleared because the camera stops preview
     * after takePicture; pictureTakenCallback restarts it.
     */
    public void takePicture(Listener callback) {
        if (camera != null && parameters != null) {
            int orientation = displayRotation;
            int rotation;
            if (isFrontCamera) {
                if (deviceModel.contains(nexusModel)) {
                    Log.i(TAG, "updateCameraOrientation Nexus = " + nexusModel);
                    setDisplayOrientation(camera, 270);
                    rotation = (orientation + 270) % 360;
                } else {
                    setDisplayOrientation(camera, 90);
                    rotation = (orientation + 90) % 360;
                }
            } else {
                setDisplayOrientation(camera, 90);
                rotation = (orientation + 90) % 360;
            }
            pictureRotation = rotation;
            parameters.setRotation(rotation);
            photoCallback = callback;
            if (isPreviewing()) {
                camera.takePicture(shutterCallback, null, pictureTakenCallback);
                isPreviewing = false;
            }
        }
    }

    /**
     * Adds scaleFactor/500 of the maximum zoom to the running level, then clamps it. For example,
     * maxZoom 60 and scaleFactor 25 give 60*25/500 = 3 more steps; negative factors zoom out, and
     * the int cast truncates, so small factors add nothing.
     */
    public void zoom(double scaleFactor) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                zoomLevel += (int) (maxZoom * scaleFactor / 500);
                Log.i(TAG, "doZoom -> MaxZoom = " + maxZoom);
                if (zoomLevel < 0) {
                    zoomLevel = 0;
                } else if (zoomLevel > maxZoom) {
                    zoomLevel = maxZoom;
                }
                Log.i(TAG + "->doZoom", "mZoomNum = " + zoomLevel);
                params.setZoom(zoomLevel);
                camera.setParameters(params);
            }
        }
    }

    /**
     * Makes and enables a listener only once; disableOrientationListener must run before another
     * one can be created.
     */
    public void enableOrientationListener(Context context) {
        if (orientationListener == null) {
            orientationListener = new OrientationChangeListener(context);
            orientationListener.enable();
        }
    }

    /**
     * Stores the device orientation, rounded to a quarter turn, as displayRotation, but only while
     * a camera is open and previewing.
     */
    private class OrientationChangeListener extends OrientationEventListener {
        OrientationChangeListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientationDegree) {
            if (orientationDegree == ORIENTATION_UNKNOWN || getCamera() == null || !isPreviewing()) {
                return;
            }
            // Adding 45 before integer division rounds to the nearest multiple of 90: 44 gives 0,
            // 46 gives 90, 314 gives 270, and 315 gives 360, which % 360 turns back to 0.
            int curOrientation = (((orientationDegree + 45) / 90) * 90) % 360;
            if (curOrientation != getDisplayRotation()) {
                setDisplayRotation(curOrientation);
            }
        }
    }

    /**
     * The new mode and areas are applied at once with setParameters; no autoFocus call is made
     * here.
     */
    public void setFocusArea(Camera.Area focusArea) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> focusModes = params.getSupportedFocusModes();
            // Auto focus is set only if supported. The single given area is used for focus, where
            // the camera takes focus areas, and for metering.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            List<Camera.Area> focusAreas = new ArrayList<>();
            focusAreas.add(focusArea);

            if (params.getMaxNumFocusAreas() > 0) {
                params.setFocusAreas(focusAreas);
            }
            params.setMeteringAreas(focusAreas);
            camera.setParameters(params);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: --------------" + "format ==" + format + "; width==" + width + "; height ==" + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated: ----------");
        // Each new surface opens the camera again on the handler thread.
        startCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ----------");
        stopCamera();
    }

    /**
     * Opening is asynchronous; callers learn the result through CameraStateListener.
     */
    public void startCamera() {
        ensureHandler();
        handlerThread.postOpen();
    }

    public void setCameraStateListener(CameraStateListener listener) {
        cameraStateListener = listener;
    }

    /**
     * Needs an open camera and at least two cameras. It finds the first camera facing the other
     * way, flips isFrontCamera, then closes and reopens; stopCamera joins the handler thread, so
     * the caller waits for any open in progress.
     */
    public void shiftCamera() {
        Log.i(TAG, "shiftCamera-----begin");
        if (camera != null) {
            int cameraCount = Camera.getNumberOfCameras();
            if (cameraCount < 2) {
                return;
            }
            Log.i(TAG, "shiftCamera cameraCount = " + cameraCount);
            Camera.CameraInfo camInfo = new Camera.CameraInfo();

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, camInfo);
                if (isFrontCamera) {
                    Log.i(TAG, "mIsFrontCamera = " + isFrontCamera);
                    if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        Log.i(TAG, "mIsFrontCamera = " + isFrontCamera + "CAMERA_FACING_BACK");
                        isFrontCamera = false;
                        stopCamera();
                        startCamera();
                        return;
                    }
                } else {
                    Log.i(TAG, "mIsFrontCamera = " + isFrontCamera);
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == camInfo.facing) {
                        Log.i(TAG, "i = " + i + "CAMERA_FACING_FRONT");
                        isFrontCamera = true;
                        stopCamera();
                        startCamera();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts only when a camera is open and not previewing; the flag is set before the call, so if
     * startPreview throws, the exception is only logged and the flag stays set.
     */
    public void startPreview() {
        try {
            cameraLock.acquire();
            if (camera != null && !isPreviewing) {
                isPreviewing = true;
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            cameraLock.release();
        }
    }

    private final class CameraHandlerThread extends HandlerThread {
        final Handler handler;

        CameraHandlerThread() {
            super("CameraHandlerThread");
            // start() must come first: getLooper() waits until this thread's looper exists, and
            // the Handler then runs posted work on this thread.
            start();
            handler = new Handler(getLooper());
        }

        void postOpen() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openCamera();
                }
            });
        }
    }

    /**
     * Camera状态监听者
     */
    public interface CameraStateListener {

        /**
         * Camera已打开
         */
        void onCameraOpened();

        /**
         * Camera打开失败
         */
        void onCameraError();

    }
}
