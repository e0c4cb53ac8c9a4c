/*
 * Renders player video into a SurfaceView. Each constructor registers the view for its own surface
 * callbacks and asks for an RGBA_8888 format. Sizing is handed to a MeasureHelper, which also
 * holds the scale type and rotation. When the surface changes, the holder is passed to the player
 * set earlier. A player set after the last surfaceChanged gets the holder only at the next one.
 * The player is held weakly, so this view does not keep it alive.
 */
package com.melvivan.module.community.view.playerview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;


public class SurfaceRenderView extends SurfaceView implements RenderView,
        SurfaceHolder.Callback {
    /**
     * This holds the scale type and rotation that onMeasure uses.
     */
    private MeasureHelper sizeHelper = new MeasureHelper();
    /**
     * This is null until setPlayer is called. It may also be cleared once the player is collected.
     */
    private @Nullable
    WeakReference<SimpleExoPlayer> playerRef;
    /**
     * This is the last Surface reported by surfaceChanged. It is kept only so that release() can
     * free it.
     */
    private Surface surface;

    public SurfaceRenderView(Context context) {
        super(context);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void setPlayer(@NonNull SimpleExoPlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // doMeasure returns the width and height in index 0 and index 1.
        int[] dims = sizeHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dims[0], dims[1]);
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            // The field is cleared, so a second release() does nothing.
            surface = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        surface = holder.getSurface();
        // If no player has been set yet, or the player has been collected, the new surface is not
        // handed over.
        if (playerRef != null) {
            SimpleExoPlayer player = playerRef.get();
            if (player != null)
                player.setVideoSurfaceHolder(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setScaleType(int scaleType) {
        sizeHelper.setScaleType(scaleType);
        // A new layout is requested so that onMeasure runs with the new scale type.
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        sizeHelper.setVideoRotation(degree);
        // The rotation goes to the helper for measuring, and the view itself is rotated on screen.
        setRotation(degree);
    }


}
