/*
 * Takes photos through CameraController onto an AutoFitTextureView; the controller is the
 * texture's surface listener and reports back through the listener methods here. A tap on the
 * capture button, or a CameraEvent with code 1 from RxBus, disables the button and takes a
 * picture. When the controller reports the saved file, it is sent for media scanning, and the
 * screen either finishes in rock-event mode or resets the button. The camera closes on pause and
 * reopens on later resumes, and the static CameraActivity.cameraActive flag is updated along with
 * these steps.
 */
package com.elnoto.module.camera;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivan.rxbus.RxBus;
import com.melvivan.widget.AutoFitTextureView;
import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.CameraEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class Camera2Activity extends BaseActivity implements CameraController.CameraControllerListener {
    CameraController cameraController;
    AutoFitTextureView textureView;
    ImageView captureButton;
    private ImageView switchButton;
    boolean autoCapture;
    /**
     * rockEventMode comes from the intent extra or from a bus-triggered capture; firstResume makes
     * the first onResume skip reopening.
     */
    private boolean rockEventMode = false, firstResume = true;

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            rockEventMode = intent.getBooleanExtra("ROCK_EVENT_KEY", false);
        }
    }

    private void initCamera() {
        // If the folder is missing, mkdir creates only the last level; if that fails, mkdirs also
        // creates the parents.
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
        if (!folder.exists()) {
            if (!folder.mkdir()) {
                folder.mkdirs();
            }
        }
        cameraController = new CameraController(getApplicationContext(), folder);
        textureView.setSurfaceTextureListener(cameraController);
        cameraController.setListener(this);
    }

    private void bindClickListeners() {
        captureButton.setOnClickListener(new CaptureClickListener(this));
        switchButton.setOnClickListener(new SwitchClickListener(this));
    }

    private void findViews() {
        textureView = (AutoFitTextureView) findViewById(R.id.textureView);
        captureButton = (ImageView) findViewById(R.id.camera_take_photo);
        switchButton = (ImageView) findViewById(R.id.camera_flip);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs from BaseActivity.onCreate after initPage, so captureButton is already found; the
        // enabled check drops events while a capture is in progress.
        rxSubscription = RxBus.getInstance().toObservable(CameraEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(cameraEvent -> {
            if(cameraEvent.code == 1 && captureButton.isEnabled()){
                // A bus-triggered capture switches to rock-event mode, so this screen closes once
                // the photo is saved.
                rockEventMode = true;
                takePhoto();
            }
        }, e -> Log.e("Camera2Activity","throwable =="+e.getMessage()));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs after super.onCreate has already called initPage and initData.
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraActivity.cameraActive = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraController.closeCamera();
        CameraActivity.cameraActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume leaves opening to the controller as surface listener. Later resumes
        // follow an onPause that closed the camera: they reopen it directly if the surface exists,
        // or re-register the listener otherwise.
        if (!firstResume) {
            if (textureView.isAvailable()) {
                CameraActivity.cameraActive = true;
                cameraController.openCamera(textureView.getWidth(),textureView.getHeight());
            } else {
                textureView.setSurfaceTextureListener(cameraController);
            }
        }
        firstResume = false;
    }

    @Override
    protected int getLayoutId() {
        return 2131492893;
    }

    @Override
    protected void initPage() {
        super.initPage();
        findViews();
        initCamera();
        bindClickListeners();
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onImageSaved(final String filePath) {
        Log.i("Camera2Activity", "saveFile: file path ==" + filePath);
        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"+filePath)));
       if(rockEventMode){
           finish();
       }else {
           // runOnUiThread keeps the button reset on the main thread whichever thread the
           // controller reports from.
           runOnUiThread(new ResetCaptureRunnable(this));
       }
    }

    @Override
    public void onInitFail(final String msg) {
        Log.i("Camera2Activity", "onInitFail: msg ==" + msg);
        finish();
    }

    @Override
    public void onPreviewSizeChanged(int previewWidth, int previewHeight) {
    }

    @Override
    public void onTransformChanged(Matrix matrix) {
        if(textureView != null){
            textureView.setTransform(matrix);
        }
    }

    final void takePhoto() {
        // Disabling first makes the bus handler and further taps ignore input until the button is
        // enabled again.
        captureButton.setEnabled(false);
        captureButton.setSelected(true);
        cameraController.takePicture();
    }
}
