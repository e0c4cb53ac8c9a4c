/*
 * Renders player video into a TextureView. The first SurfaceTexture it receives is kept. When a
 * new texture becomes available later, the kept one is put back with setSurfaceTexture, so the
 * same texture stays in use. Only that first time is the player given this view through its video
 * component. onSurfaceTextureDestroyed returns false, so the TextureView does not free the
 * texture. release() frees it along with the Surface made from it.
 */
package com.melvivan.module.community.view.playerview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.ref.WeakReference;
import java.util.Objects;


public class TextureRenderView extends TextureView implements RenderView,
        TextureView.SurfaceTextureListener {
    private MeasureHelper sizeHelper = new MeasureHelper();
    /**
     * This is the texture from the first availability callback. It is reused on every later one
     * until release().
     */
    private SurfaceTexture surfaceTexture;
    private @Nullable
    WeakReference<SimpleExoPlayer> playerRef;
    /**
     * This wraps surfaceTexture and is freed only in release().
     */
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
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
        int[] dims = sizeHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dims[0], dims[1]);
    }


    public void setScaleType(int scaleType) {
        sizeHelper.setScaleType(scaleType);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        sizeHelper.setVideoRotation(degree);
        setRotation(degree);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Putting the kept texture back replaces the new one that was just handed in.
        if (this.surfaceTexture != null) {
            setSurfaceTexture(this.surfaceTexture);
        } else {
            this.surfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            if (playerRef != null) {
                SimpleExoPlayer player = playerRef.get();
                if (player != null)
                    Objects.requireNonNull(player.getVideoComponent()).setVideoTextureView(this);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false tells TextureView not to release the texture, because this class frees
        // it in release().
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void release() {
        // The Surface is freed before the texture it wraps.
        if (surface != null)
            surface.release();
        if (surfaceTexture != null)
            surfaceTexture.release();
    }
}
