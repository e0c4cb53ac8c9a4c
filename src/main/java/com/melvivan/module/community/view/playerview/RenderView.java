package com.melvivan.module.community.view.playerview;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A view a video player draws into (a SurfaceView or a TextureView).
 */
public interface RenderView {
    void setPlayer(@NonNull SimpleExoPlayer player);

    View getView();

    void release();

    void setVideoRotation(int degree);
}
