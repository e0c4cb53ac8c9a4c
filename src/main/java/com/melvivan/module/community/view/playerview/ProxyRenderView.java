/*
 * Forwards each RenderView call unchanged to a wrapped RenderView, which is fixed when the proxy
 * is built.
 */
package com.melvivan.module.community.view.playerview;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.SimpleExoPlayer;


public class ProxyRenderView implements RenderView {
    private RenderView renderView;

    /**
     * Package-private, so only code in this package can create a proxy.
     */
    ProxyRenderView(@NonNull RenderView renderView) {
        this.renderView = renderView;
    }

    @Override
    public void setPlayer(@NonNull SimpleExoPlayer player) {
        renderView.setPlayer(player);
    }

    @Override
    public View getView() {
        return renderView.getView();
    }

    @Override
    public void release() {
        renderView.release();
    }

    @Override
    public void setVideoRotation(int degree) {
        renderView.setVideoRotation(degree);
    }
}
