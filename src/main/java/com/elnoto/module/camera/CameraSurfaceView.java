/*
 * SurfaceView used as CameraActivity's preview; the constructor sets a transparent pixel format
 * and a holder type, and the holder is exposed to the presenter.
 */
package com.elnoto.module.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    /**
     * Assigned from getHolder before the constructor body runs, so the constructor can configure
     * it.
     */
    private SurfaceHolder surfaceHolder = getHolder();

    public CameraSurfaceView(Context paramContext) {
        this(paramContext, null);
    }

    public SurfaceHolder getSurfaceHolder() {
        return this.surfaceHolder;
    }

    public CameraSurfaceView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext,paramAttributeSet);
        this.surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        this.surfaceHolder.setType(3);
    }
}
