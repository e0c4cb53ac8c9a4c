/*
 * Full-screen photo capture using CameraPresenter on a CameraSurfaceView. The presenter reports
 * back through PresenterCallback and CameraCallback, and onCameraOpened marks the camera ready so
 * that resume and pause can start and stop the preview. Touches on the preview pinch-zoom with two
 * fingers or set a focus area on a single-finger release. A finished capture is sent for media
 * scanning, then either finishes the screen in rock-event mode or posts message 100 to the
 * handler. RxBus CameraEvents go to a separate consumer, and the camera permission uses its own
 * request code and snackbar.
 */
package com.elnoto.module.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.rxbus.RxBus;
import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.CameraEvent;

import app.common.utils.CommonUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CameraActivity extends BaseActivity implements CameraPresenter.PresenterCallback, View.OnClickListener, CameraCallback {

    /**
     * Static flag written by both camera screens: true while a preview is started or being opened,
     * false on stop, pause and destroy.
     */
    public static boolean cameraActive = false;
    boolean rockEventMode = false;
    ImageView captureButton;
    /**
     * Starts true and is cleared only when the API 23 check finds CAMERA missing; onResume starts
     * the preview only while it is true.
     */
    private boolean hasCameraPermission;
    /**
     * Set only by onCameraOpened and cleared by onCameraOpenFail; until it is set, startPreview
     * and stopPreview do nothing.
     */
    private  boolean cameraReady;
    private ImageView switchButton;
    private CameraSurfaceView previewView;
    /**
     * Keeps startPreview from reopening an open camera and stopPreview from closing a closed one.
     */
    private boolean previewStarted;
    private String lastImagePath;
    private CameraPresenter cameraPresenter;
    /**
     * Finger distances of the pinch in pixels; 0 means there is no baseline yet.
     */
    private double previousPinchDistance = 0.0D;
    private double currentPinchDistance = 0.0D;

    /**
     * Receives message 100 after a capture finishes. onDestroy nulls it, and the capture callbacks
     * check for null before sending.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new CameraHandler(this);

    /**
     * Opens the camera and starts the preview at most once, until stopPreview clears
     * previewStarted.
     */
    private void startPreview() {
        if (this.cameraReady) {
            cameraActive = true;
            if (!this.previewStarted) {
                previewStarted = true;
                this.cameraPresenter.openCamera();
                this.cameraPresenter.startPreview(getApplicationContext());
            }
        }
    }

    /**
     * Stops the preview before closing the camera, the reverse order of startPreview.
     */
    private void stopPreview() {
        if (this.cameraReady) {
            cameraActive = false;
            if (this.previewStarted) {
                this.previewStarted = false;
                this.cameraPresenter.stopPreview();
                this.cameraPresenter.closeCamera();
            }
        }
    }

    /**
     * Clickability doubles as the in-progress flag: a second tap during a capture is ignored, and
     * the selected state keeps the close button from finishing.
     */
    final void capturePhoto() {
        if (this.captureButton.isClickable()) {
            this.cameraPresenter.takePicture(this);
            this.captureButton.setClickable(false);
            this.captureButton.setSelected(true);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            rockEventMode = intent.getBooleanExtra("ROCK_EVENT_KEY",false);
        }
    }

    /**
     * Stretches the preview to the full screen size from CommonUtils and makes the capture button
     * 80 dp square.
     */
    private void adjustPreviewLayout() {
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        Point point = CommonUtils.getScreenSize(getApplicationContext());
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        previewView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = captureButton.getLayoutParams();
        params.width = CommonUtils.dpToPx(getApplicationContext(),80);
        params.height = CommonUtils.dpToPx(getApplicationContext(),80);
        captureButton.setLayoutParams(params);
    }

    /**
     * Needs previewView, so it must run after findViews.
     */
    private void initPresenter() {
        this.cameraPresenter = new CameraPresenter(getApplicationContext(), this.previewView.getSurfaceHolder());
        this.cameraPresenter.setCallback(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        this.previewView = (CameraSurfaceView) findViewById(R.id.camera_surface_view);
        this.captureButton = (ImageView) findViewById(R.id.camera_take_photo);
        this.switchButton = (ImageView) findViewById(R.id.camera_flip);
        ImageView closeRequest = (ImageView) findViewOf(R.id.camera_close);
        this.captureButton.setOnClickListener(this);
        closeRequest.setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
        // One touch listener handles both pinch zoom and tap to focus.
        previewView.setOnTouchListener(new ZoomTouchListener());
    }

    @Override
    public void onImagePathNull() {
        // Clears the path and sends the same message 100 as the success path.
        if (captureButton != null) {
            Log.i("CameraActivity", "onImagePathNull: ------------");
            lastImagePath = "";
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Setting previewStarted here keeps the next startPreview from opening again and lets
     * stopPreview close the camera on pause.
     */
    @Override
    public void onCameraOpened() {
        if (cameraPresenter != null) {
            cameraReady = true;
            cameraActive = true;
            previewStarted = true;
            this.cameraPresenter.startPreview(getApplicationContext());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Bus events go to CameraEventConsumer and errors to ErrorConsumer.
        rxSubscription = RxBus.getInstance().toObservable(CameraEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new CameraEventConsumer(this),new ErrorConsumer(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Close finishes only when the capture button is not selected, that is while no capture is
        // running.
        if (id != R.id.camera_close) {
            if (id == R.id.camera_flip) {
                cameraPresenter.switchCamera();
            } else if (id == R.id.camera_take_photo) {
                capturePhoto();
            }
        } else if (!captureButton.isSelected()) {
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readIntentExtras();
        // Assumed granted below API 23. Request code 1000 differs from the base class's 1222, so
        // the base handler ignores this result.
        hasCameraPermission = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int cameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (cameraPermission != 0) {
                this.hasCameraPermission = false;
                requestPermissions(new String[]{Manifest.permission.CAMERA},1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages and nulling the handler stops later capture callbacks from
        // posting to a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        cameraActive = false;
        cameraPresenter.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent can switch rock-event mode on a screen that is already running.
        readIntentExtras();
    }

    @Override
    protected int getLayoutId() {
        return 2131492892;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop stops at the first granted entry; each denied entry before it shows a snackbar
        // whose action goes to PermissionRetryListener. An empty array changes nothing.
        if (requestCode == 1000) {
            for (int i : grantResults) {
                if (i == 0) {
                    hasCameraPermission = true;
                    break;
                } else {
                    Snackbar snackbar = Snackbar.make(switchButton, 2131820903, Snackbar.LENGTH_LONG);
                    snackbar.setAction(2131820674, new PermissionRetryListener(this));
                    snackbar.setActionTextColor(getResources().getColor(2131099682));
                    snackbar.show();
                }
            }
        }
        // Called last, after this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission) {
            // The activity also resumes when the permission dialog closes, so a grant has already
            // set hasCameraPermission by this check.
            startPreview();
        }
    }



    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        adjustPreviewLayout();
        initPresenter();
    }

    @Override
    public void onCameraOpenFail() {
        Log.i("CameraActivity", "cameraOpenedFail: ");
        this.cameraReady = false;
    }

    @Override
    public void onImagePathSuccess(String imagePath) {
        if (captureButton != null && mHandler != null) {
            Log.i("CameraActivity", "onImagePathSuccess: ------------"+imagePath);
            lastImagePath = imagePath;
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"+imagePath)));
            // In rock-event mode the screen closes instead of sending message 100.
            if(rockEventMode){
                finish();
            }else if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Maps the touch to the camera's -1000..1000 scale on each axis and makes a 20-unit box.
     * Example: width 1080 and x 540 give left 0 and right 20. Near the edge the box is shifted back
     * so it stays within 1000.
     */
    private void setFocusArea(MotionEvent motionEvent) {
        int width = this.previewView.getWidth();
        int height = this.previewView.getHeight();
        float _x_ = motionEvent.getX();
        float _y_ = motionEvent.getY();
        int _radius_ = 20;
        // Maps x from 0..width onto -1000..1000 and adds the radius to get the right edge.
        int right = (int) (_x_ * 2000F / width - 1000 + _radius_);
        int left;
        if (right > 1000) {
            // Only x is cast to int before the integer math. For example, width 1080 and x 1075.6
            // give a first right of 1011, then right = 1075*2000/1080-1000 = 990 and left = 970.
            right = (int) motionEvent.getX() * 2000 / width - 1000;
            left = (int) _x_ * 2000 / width - 1000 - _radius_;
        } else {
            left = (int) _x_ * 2000 / width - 1000;
        }
        // Same mapping for y using height; here the radius extends the bottom edge.
        int bottom = (int) (2000F * _y_ / height - 1000 + _radius_);
        int top;
        if (bottom > 1000) {
            bottom = (int) _y_ * 2000 / height - 1000;
            top = bottom - _radius_;
        } else {
            top = (int) _y_ * 2000 / height - 1000;
        }
        Rect rect = new Rect(left, top, right, bottom);
        // A single area with weight 1, passed to CameraPresenter through focusOn.
        Camera.Area area = new Camera.Area(rect, 1);
        cameraPresenter.focusOn(area);
    }

    /**
     * Two pointers drive zoom; a single-pointer ACTION_UP sets the focus area.
     */
    private class ZoomTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            try {
                int pointerCount = motionEvent.getPointerCount();
                int action = motionEvent.getAction();
                // Masking strips the pointer index, so ACTION_POINTER_DOWN matches whichever
                // finger lands second.
                int actionCode = action & MotionEvent.ACTION_MASK;
                if (2 == pointerCount) {
                    switch (actionCode) {
                        case MotionEvent.ACTION_POINTER_DOWN: // 双指触屏
                            float pinchX = Math.abs(motionEvent.getX(0)
                                    - motionEvent.getX(1));
                            float pinchY = Math.abs(motionEvent.getY(0)
                                    - motionEvent.getY(1));
                            // Baseline distance; for example, fingers 300 px apart horizontally
                            // and 400 px vertically give 500.
                            previousPinchDistance = Math.sqrt((double) pinchX * pinchX + (double) pinchY
                                    * pinchY);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float _zoomX_ = Math.abs(motionEvent.getX(0)
                                    - motionEvent.getX(1));
                            float _zoomY_ = Math.abs(motionEvent.getY(0)
                                    - motionEvent.getY(1));
                            currentPinchDistance = Math.sqrt((double) _zoomX_ * _zoomX_
                                    + (double) _zoomY_ * _zoomY_);
                            if (0 != previousPinchDistance) {
                                // Passes the change since the last move; for example, 500 then 520
                                // zooms by +20, and a shrinking pinch gives a negative value.
                                cameraPresenter.zoom(currentPinchDistance - previousPinchDistance);
                            }
                            // The baseline moves with each step, so zoom receives small increments
                            // rather than the total change since the pinch began.
                            previousPinchDistance = currentPinchDistance;
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                        default:
                            break;
                        case MotionEvent.ACTION_HOVER_MOVE:
                            Log.i("CameraActivity", "SfviewTouchListener---ACTION_HOVER_MOVE---");
                            break;
                    }
                } else {
                    if (action == MotionEvent.ACTION_UP) {
                        setFocusArea(motionEvent);
                    }
                }
            } catch (Exception e) {
                // Exceptions from reading pointer data or from the presenter are printed, and the
                // event is still consumed.
                e.printStackTrace();
            }
            // Returning true keeps the MOVE and UP events of this gesture coming to the listener.
            return true;
        }
    }
}
