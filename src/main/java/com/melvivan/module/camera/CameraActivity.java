package com.melvivan.module.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CameraEvent;
import com.elnoto.R;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.LogUtils;
import app.util3.Listener;
import app.util3.PermissionUtils;

/**
 * 拍照接口
 */
public class CameraActivity extends BaseActivity implements CameraDelegate.CameraStateListener,
		View.OnClickListener, Listener {
	/**
	 * Photo screen built on the android.hardware.Camera API through CameraDelegate.
	 */
	private static final String TAG = "CameraActivity";
	/**
	 * True while a preview runs. It is static so other screens can read it.
	 */
	public static boolean cameraActive;
	private ImageView shutterButton;
	private ImageView switchButton;
	private boolean finishAfterSave = false;
	private CameraSurfaceView surfaceView;
	private FrameLayout previewContainer;
	private CameraDelegate cameraHelper;
	private boolean cameraStarted;
	private boolean cameraOpened;
	private boolean permissionGranted;
	private String lastImagePath;
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Message 100 unlocks the shutter after a capture ends.
				case 100:
					shutterButton.setClickable(true);
					shutterButton.setSelected(false);
					break;
			}
		}
	};
	
	@Override
	protected int attachLayoutRes() {
		return R.layout.activity_camera;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Code 1 on the "rock_camera_event" bus takes a photo and closes afterwards, like the
		// RxBus path below.
		LiveDataBus.getInstance().<CameraEvent>getLiveData("rock_camera_event").observe(this, new Observer<CameraEvent>() {
			@Override
			public void onChanged(CameraEvent event) {
				if (event != null && 1 == event.code) {
					if (shutterButton.isClickable()) {
						LogUtils.log("TAKE_PHOTO_SHUTTER=====>");
						finishAfterSave = true;
						takePicture();
					}
				}
			}
		});
		mSubscription = RxBus.getInstance().toObservable(CameraEvent.class)
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<CameraEvent>() {
					@Override
					public void accept(CameraEvent cameraEvent) {
						int eventCode = cameraEvent.code;
						switch (eventCode) {
							case 1:
								if (shutterButton.isClickable()) {
									finishAfterSave = true;
									takePicture();
								}
								break;
							// Code 5 closes the screen.
							case 5:
								CameraActivity.this.finish();
								break;
						}
					}
				}, new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						Log.e(TAG, "throwable ==" + throwable.getMessage());
					}
				});
	}
	
	@Override
	protected void initView() {
		super.initView();
		permissionGranted = true;
		// Without camera permission the preview is not built until onRequestPermissionsResult
		// grants it.
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			permissionGranted = false;
			this.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1000);
		}
		findViews();
		if (permissionGranted) {
			initPreview();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored until permission is granted, because cameraHelper may not exist yet.
		if (!permissionGranted) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_shutter:
				takePicture();
				break;
			case R.id.close:
				// Closing is blocked while a capture is in progress.
				if (!shutterButton.isSelected()) {
					finish();
				}
				break;
			case R.id.shift_camera_iv:
				if (cameraHelper != null) {
					cameraHelper.shiftCamera();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		readFinishFlag();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSubscription != null) {
			mSubscription.dispose();
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			// Nulled so that late camera callbacks, which check uiHandler, do nothing.
			uiHandler = null;
		}
		cameraActive = false;
		if (cameraHelper != null) {
			cameraHelper.clearStateListener();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		readFinishFlag();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopCamera();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == 1000) {
			boolean allGranted = true;
			for (int grantResult : grantResults) {
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					allGranted = false;
					// After a "don't ask again" denial, the snackbar leads to app settings.
					// Otherwise camera permission is requested again.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
						Snackbar.make(switchButton, R.string.request_permission, Snackbar.LENGTH_LONG)
								.setAction(R.string.confirm, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
										Uri uri = Uri.fromParts("package", getPackageName(), null);
										intent.setData(uri);
										startActivity(intent);
										CameraActivity.this.finish();
									}
								})
								.setActionTextColor(getResources().getColor(R.color.blue_046be1))
								.show();
					} else {
						PermissionUtils.requestFromActivity(this, new String[]{Manifest.permission.CAMERA},
								null, 1000);
					}
				}
			}
			// Any denial closes the screen.
			if (!allGranted) {
				finish();
			} else {
				permissionGranted = true;
				initPreview();
				// The preview is built only now, since initView skipped it.
				startCamera();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (permissionGranted) {
			startCamera();
		}
	}
	
	@Override
	public void onFinished() {
		if (shutterButton == null) return;
		// lastImagePath is reset to an empty string and the shutter is unlocked.
		Log.i(TAG, "onImagePathNull: ------------");
		lastImagePath = "";
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(100);
		}
	}
	
	@Override
	public void onCameraError() {
		Log.i(TAG, "cameraOpenedFail: ");
		cameraOpened = false;
	}
	
	@Override
	public void onResult(String path) {
		if (shutterButton == null || uiHandler == null) return;
		LogUtils.logMessage("onImagePathSuccess: ------------" + path);
		lastImagePath = path;
		// AppUtils decides whether the media scan is skipped.
		if (!AppUtils.shouldSkipMediaScan()) {
			CameraActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
		}
		// In finish-after-save mode the shutter stays locked while the screen closes.
		if (finishAfterSave) {
			finish();
		} else {
			if (uiHandler != null) {
				uiHandler.sendEmptyMessage(100);
			}
		}

	}
	
	@Override
	public void onCameraOpened() {
		if (cameraHelper != null) {
			// startCamera does nothing until this has set cameraOpened.
			cameraOpened = true;
			cameraActive = true;
			cameraHelper.enableOrientationListener(getApplicationContext());
		}
	}
	
	/**
	 * 拍照
	 */
	private void takePicture() {
		// Clickable doubles as the capture lock, and message 100 restores it.
		if (!shutterButton.isClickable()) return;
		shutterButton.setClickable(false);
		cameraHelper.takePicture(this);
		shutterButton.setSelected(true);
	}
	
	/**
	 * 聚焦方法
	 */
	private void focusAt(MotionEvent event) {
		int width = surfaceView.getWidth();
		int height = surfaceView.getHeight();
		float touchRangeWidth = 20;
		float touchRangeHeight = 20;
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		float x = event.getX();
		float y = event.getY();
		// Maps the touch to the camera's -1000..1000 scale and builds a 20-unit square. Example:
		// width 1080 and x 540 give 0, so left is 20 and right is 0.
		left = (int) ((x * 2000 / width) - 1000 + touchRangeWidth);
		if (left > 1000) {
			left = (int) event.getX() * 2000 / width - 1000;
			right = (int) x * 2000 / width - 1000 - (int) touchRangeWidth;
		} else {
			right = (int) x * 2000 / width - 1000;
		}
		
		top = (int) ((y * 2000 / height) - 1000 + touchRangeHeight);
		// Near the far edge the square is shifted back. Example: height 1920 and y 1915 give 994,
		// so top is 994 and bottom is 974.
		if (top > 1000) {
			top = (int) y * 2000 / height - 1000;
			bottom = top - (int) touchRangeHeight;
		} else {
			bottom = (int) y * 2000 / height - 1000;
		}
		// right and bottom hold the smaller coordinates, so they come first in Rect.
		Rect rect = new Rect(right, bottom, left, top);
		Camera.Area area = new Camera.Area(rect, 1);
		cameraHelper.setFocusArea(area);
	}
	
	private void readFinishFlag() {
		Intent intent = getIntent();
		if (intent != null) {
			finishAfterSave = intent.getBooleanExtra("ROCK_EVENT_KEY", false);
		}
	}
	
	private void adjustLayoutSizes() {
		ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
		Point point = AndroidUtils.getScreenSize(getApplicationContext());
		// The surface fills the screen and the shutter is set to 80 dp.
		surfaceParams.width = point.x;
		surfaceParams.height = point.y;
		surfaceView.setLayoutParams(surfaceParams);
		
		// adjust shutter button
		ViewGroup.LayoutParams shutterParams = shutterButton.getLayoutParams();
		shutterParams.width = AndroidUtils.dpToPx(getApplicationContext(), 80);
		shutterParams.height = AndroidUtils.dpToPx(getApplicationContext(), 80);
		shutterButton.setLayoutParams(shutterParams);
	}
	
	private void initCameraHelper() {
		// Needs surfaceView, so initPreview creates the view first.
		cameraHelper = new CameraDelegate(getApplicationContext(), surfaceView.getSurfaceHolder());
		cameraHelper.setCameraStateListener(this);
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void initPreview() {
		surfaceView = new CameraSurfaceView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		surfaceView.setLayoutParams(lp);
		previewContainer.addView(surfaceView);
		surfaceView.setOnTouchListener(new ZoomTouchListener());
		adjustLayoutSizes();
		initCameraHelper();
	}
	
	private void findViews() {
		previewContainer = findViewById(R.id.camera_surfaceview_fl);
		shutterButton = findViewById(R.id.btn_shutter);
		switchButton = findViewById(R.id.shift_camera_iv);
		ImageView closeImageView = customFindViewById(R.id.close);
		
		shutterButton.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		switchButton.setOnClickListener(this);
	}
	
	private void startCamera() {
		if (cameraOpened) {
			cameraActive = true;
			// cameraStarted keeps the preview from starting twice when both onResume and the
			// permission result call this.
			if (!cameraStarted) {
				cameraStarted = true;
				cameraHelper.startPreview();
				cameraHelper.enableOrientationListener(getApplicationContext());
			}
		}
	}
	
	private void stopCamera() {
		// Only stops what startCamera started.
		if (cameraOpened) {
			cameraActive = false;
			if (cameraStarted) {
				cameraStarted = false;
				cameraHelper.stopPreview();
				cameraHelper.disableOrientationListener();
			}
		}
	}
	
	private class ZoomTouchListener implements View.OnTouchListener {
		/**
		 * startDistance is the finger gap at the last event, and 0 means there is no baseline yet.
		 */
		private double startDistance = 0;
		private double currentDistance = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				int pointerCount = event.getPointerCount();
				int action = event.getAction() & MotionEvent.ACTION_MASK;
				if (2 == pointerCount) {
					switch (action) {
						case MotionEvent.ACTION_MOVE:
							double distanceX = Math.abs(event.getX(0) - event.getX(1));
							double distanceY = Math.abs(event.getY(0) - event.getY(1));
							currentDistance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
							if (0 != startDistance) {
								// Zooms by the change since the last move. Example: a gap of 200
								// followed by 230 gives zoom(30).
								cameraHelper.zoom(currentDistance - startDistance);
							}
							startDistance = currentDistance;
							break;
						case MotionEvent.ACTION_POINTER_DOWN:
							double psX = Math.abs(event.getX(0) - event.getX(1));
							double psY = Math.abs(event.getY(0) - event.getY(1));
							startDistance = Math.sqrt(psX * psX + psY * psY);
							break;
						case MotionEvent.ACTION_HOVER_MOVE:
							Log.i(TAG, "SfviewTouchListener---ACTION_HOVER_MOVE---");
							break;
					}
				} else {
					// Lifting a single finger sets the focus area at that point.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 判断手指按下位置
						focusAt(event);
					}
				}
			} catch (Exception e) {
				// Exceptions are printed and dropped.
				e.printStackTrace();
			}
			// Always consumes the event.
			return true;
		}
	}
	
}
