/*
 * Shows a player's video inside an aspect-ratio frame. setPlayer removes any existing render view
 * and adds a new one at child index 0. The new view is a TextureView wrapped in ProxyRenderView,
 * or a SurfaceView. updateVideoSize turns the reported video size into the ratio the parent layout
 * measures against, and it applies rotation. For a TextureView, rotation is applied as a transform
 * matrix that is applied again on each layout change of that view. For a SurfaceView, it goes
 * through setVideoRotation. Call setUserTextureView before setPlayer, and updateVideoSize only
 * after a player is set, since it returns early without a render view.
 */
package com.melvivan.module.community.view.playerview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;


public class VideoPlayerView extends AspectRatioVideoFrameLayout
        implements View.OnLayoutChangeListener {
    private RenderView renderView;
    private SimpleExoPlayer player;
    private boolean useTextureView = true;
    private int scaleMode = -1;
    /**
     * This is the rotation last applied to the TextureView. It is used by onLayoutChange.
     */
    private int rotation;//视频的旋转角度
    private int attachPlayPosition = -1;//默认-1

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }


    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public boolean isUserTextureView() {
        return useTextureView;
    }

    /**
     * 设置是否使用TextureView还是SurfaceView
     * 请在setPlayer之前调用<br>
     * 如果要保证切换生效,先{@link #releaseRenderView()}再去setPlayer
     */
    public void setUserTextureView(boolean useTexture) {
        // This only takes effect when the next render view is created.
        this.useTextureView = useTexture;
    }

    /** True once a player is bound and has a view to draw into. */
    public boolean shouldShow() {
        return player != null && renderView != null;
    }

    public void setAttachPlayPosition(int attachPlayPosition) {
        this.attachPlayPosition = attachPlayPosition;
    }

    /**
     * 绑定播放器
     *
     * @param player    播放器
     * @param scaleMode 播放器渲染布局
     */
    public void setPlayer(SimpleExoPlayer player, int scaleMode) {
        // The scale mode is stored even when the same player is passed again and the method
        // returns early.
        this.scaleMode = scaleMode;
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            // The old player lets go of its video surface before the new render view is built.
            this.player.clearVideoSurface();
        }
        this.player = player;
        if (this.player != null) {
            attachPlayer(this.player);
        } else {
            // Passing null removes and frees the current render view.
            releaseRenderView();
        }

    }


    private void attachPlayer(SimpleExoPlayer player) {
        // Each new player gets a newly created render view.
        releaseRenderView();
        createRenderView();
        renderView.setPlayer(player);
        final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 places the video beneath any other children of this frame.
        addView(renderView.getView(), 0, layoutParams);
    }


    private void createRenderView() {
        if (useTextureView) {
            // Even behind the proxy, getView() still returns the TextureView, so the instanceof
            // checks below see it.
            renderView = new ProxyRenderView(new TextureRenderView(getContext()));
        } else {
            renderView = new SurfaceRenderView(getContext());
        }
    }


    public void releaseRenderView() {
        if (renderView != null) {
            // This removes the layout listener that updateVideoSize may have added.
            if (renderView.getView() instanceof TextureView) {
                ((TextureView) renderView.getView()).removeOnLayoutChangeListener(this);
            }
            removeView(renderView.getView());
            renderView.release();
            renderView = null;
        }
    }

    public void updateVideoSize(int videoWidth, int videoHeight, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
        if (renderView == null) {
            return;
        }
        // Example: 1920x1080 with a pixel ratio of 1 gives 1.778. A zero width or height falls
        // back to 1.
        float videoAspectRatio = (videoHeight == 0 || videoWidth == 0) ? 1 : (videoWidth * pixelWidthHeightRatio) / videoHeight;
        if (renderView.getView() instanceof TextureView) {
            // For a quarter turn the ratio is inverted. For example, 1.778 becomes 0.5625.
            if (unAppliedRotationDegrees == 90 || unAppliedRotationDegrees == 270) {
                // The video size reported by the player will already have
                // pixelWidthHeightRatio and
                // unAppliedRotationDegrees taken into account, but we need the
                // absolute (i.e.
                // post-rotation) view dimensions.
                videoAspectRatio = 1 / videoAspectRatio;
            }
            // The listener is removed before the new rotation is stored and added back only when
            // it is non-zero, so it is never registered twice.
            if (rotation != 0) {
                ((TextureView) renderView.getView()).removeOnLayoutChangeListener(this);
            }
            rotation = unAppliedRotationDegrees;
            if (rotation != 0) {
                ((TextureView) renderView.getView()).addOnLayoutChangeListener(this);
            }
            // The transform is applied at once with the current size. onLayoutChange applies it
            // again when the size changes.
            applyTextureTransform((TextureView) renderView.getView(), this.rotation);
        } else if (unAppliedRotationDegrees > 0)
            renderView.setVideoRotation(unAppliedRotationDegrees);
        setAspectRatio(videoAspectRatio);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // The transform depends on the view's size, so it has to be recomputed after each layout.
        applyTextureTransform((TextureView) v, this.rotation);
    }

    /**
     * 对TextureView 视频旋转后重新布局,填充满容器
     */
    private static void applyTextureTransform(TextureView textureView, int rotation) {
        float width = textureView.getWidth();
        float height = textureView.getHeight();
        if (width == 0 || height == 0 || rotation == 0) {
            // A null transform resets the texture to the identity matrix.
            textureView.setTransform(null);
        } else {
            Matrix matrix = new Matrix();
            float px = width / 2;
            float py = height / 2;
            matrix.postRotate(rotation, px, py);
            RectF textureRectF = new RectF(0, 0, width, height);
            RectF previewRectF = new RectF();
            matrix.mapRect(previewRectF, textureRectF);
            // Calculate the scale.
            float scale;
            scale = width / previewRectF.width();

            // Apply the scale.
            matrix.postScale(scale, height / previewRectF.height(), px, py);
            textureView.setTransform(matrix);
        }
    }
}
