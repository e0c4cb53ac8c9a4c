package com.melvivan.module.camera;

import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CameraEvent;
import com.melvivan.widget.AutoFitTextureView;
import com.elnoto.R;

import java.io.File;

/**
 * <p>Camera拍照新接口</p>
 */
public class Camera2Activity extends BaseActivity implements Camera2Delegate.CameraCallback {
	/**
	 * Photo screen built on Camera2Delegate.
	 */
	private static final String TAG = "Camera2Activity";
	private AutoFitTextureView textureView;
	private ImageView shutterButton;
	private ImageView switchButton;
	private Camera2Delegate preview;
	/**
	 * 照完照片后是否就关闭界面
	 */
	private boolean finishAfterSave = false;
	private boolean firstResume = true;
	/**
	 * 是否采用前置摄像头拍照
	 */
	private boolean frontCamera;
	
	@Override
	protected int attachLayoutRes() {
		return R.layout.activity_camera2;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Photo requests from other parts of the app arrive here as CameraEvent.
		mSubscription = RxBus.getInstance().toObservable(CameraEvent.class)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(this::onCameraEvent, throwable -> {
					Log.e(TAG, "throwable ==" + throwable.getMessage());
				});
	}
	
	@Override
	protected void initView() {
		super.initView();
		findViews();
		initPreview();
		bindListeners();
	}
	
	private void capturePhoto() {
		// The shutter stays disabled until onPictureSaved enables it again, so only one capture
		// runs at a time.
		shutterButton.setEnabled(false);
		shutterButton.setSelected(true);
		preview.takePicture();
	}
	
	private void readFinishFlag() {
		Intent intent = getIntent();
		if (intent != null) {
			// The "ROCK_EVENT_KEY" extra asks for the screen to close after the first saved photo.
			finishAfterSave = intent.getBooleanExtra("ROCK_EVENT_KEY", false);
		}
	}

	private void onCameraEvent(CameraEvent event) throws Exception {
		int eventCode = event.code;
		switch (eventCode) {
			// Code 1 takes a photo and closes the screen once it is saved.
			case 1:
				if (shutterButton.isEnabled()) {
					finishAfterSave = true;
					capturePhoto();
				}
				break;
		}
	}
	
	private void initPreview() {
		File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera");
		if (!file.exists()) {
			// mkdir fails when parent folders are missing, and mkdirs then creates them.
			if (!file.mkdir()) {
				file.mkdirs();
			}
		}
		preview = new Camera2Delegate(getApplicationContext(), file);
		// The delegate opens the camera once the surface texture is ready.
		textureView.setSurfaceTextureListener(preview);
		preview.setCallback(this);
	}
	
	private void bindListeners() {
		shutterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capturePhoto();
			}
		});
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera is closed and reopened with the other facing. If the texture is not
				// ready yet, its listener does the reopening.
				frontCamera = !frontCamera;
				preview.setUseFrontCamera(frontCamera);
				preview.closeCamera();
				if (textureView.isAvailable()) {
					preview.openCamera(textureView.getWidth(), textureView.getHeight());
				} else {
					textureView.setSurfaceTextureListener(preview);
				}
			}
		});
	}
	
	private void findViews() {
		textureView = findViewById(R.id.texture);
		shutterButton = findViewById(R.id.btn_shutter);
		switchButton = findViewById(R.id.shift_camera_iv);
	}
	
	@Override
	public void onPreviewSizeChanged(int width, int height) {
	
	}
	
	@Override
	public void onTransformUpdated(Matrix matrix) {
		if (textureView != null) {
			textureView.setTransform(matrix);
		}
	}
	
	@Override
	public void onPictureSaved(String path) {
		Log.i(TAG, "saveFile: file path ==" + path);
		// The scan broadcast makes the new file show up in the gallery.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
		if (finishAfterSave) {
			finish();
		} else {
			// Posted to the UI thread because this callback may arrive on another thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shutterButton.setEnabled(true);
					shutterButton.setSelected(false);
				}
			});
		}
	}
	
	@Override
	public void onCameraError() {
		finish();
	}
	
	@Override
	public void onErrorMessage(String msg) {
		Log.i(TAG, "onInitFail: msg ==" + msg);
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		readFinishFlag();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cameraActive is a static flag on CameraActivity that both camera screens write.
		CameraActivity.cameraActive = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		preview.closeCamera();
		CameraActivity.cameraActive = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because initPreview already set the surface listener. Later
		// resumes reopen what onPause closed.
		if (!firstResume) {
			if (textureView.isAvailable()) {
				CameraActivity.cameraActive = true;
				preview.openCamera(textureView.getWidth(), textureView.getHeight());
			} else {
				textureView.setSurfaceTextureListener(preview);
			}
		}
		
		firstResume = false;
	}
	
}
