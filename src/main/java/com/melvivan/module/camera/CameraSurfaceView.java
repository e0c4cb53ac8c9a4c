package com.melvivan.module.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Exposes its SurfaceHolder for CameraDelegate.
 */
public class CameraSurfaceView extends SurfaceView {
	private SurfaceHolder holder;
	
	public CameraSurfaceView(Context context) {
		this(context, null);
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}
	
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		// Push buffers are needed for camera preview only on old Android versions, and newer ones
		// ignore this setting.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
}
