/*
 * A RecyclerView that creates a DynamicVideoPlayerDelegate in its constructor, passing itself in,
 * and forwards playback commands to it. Every public method checks the delegate for null first, so
 * queries return false and commands do nothing when it is absent. The list given to setPlayList is
 * handed straight to the delegate.
 */
package com.melvivan.module.community.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.module.community.data.PostModel;

import java.util.List;

public class DynamicExoRecyclerView extends RecyclerView {
    private DynamicVideoPlayerDelegate player;

    public DynamicExoRecyclerView(@NonNull Context context) {
        this(context,null);
    }

    public DynamicExoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        player = new DynamicVideoPlayerDelegate(context, this);
    }

    /**
     * Despite the name, this starts nothing: it only asks the delegate whether the item at this
     * position is the one playing.
     */
    public boolean playAt(int position) {
        return player != null && player.isPlayingAt(position);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public void pause() {
        if (player != null) {
            player.onPause();
        }
    }

    public void resume() {
        if (player != null) {
            player.onResume();
        }
    }

    /**
     * Pauses the video rather than releasing it; release() is the method that destroys the
     * delegate.
     */
    public void stop() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    public void release() {
        if (player != null) {
            player.destroy();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void playNext() {
        if (player != null) {
            player.resumePlayback();
        }
    }

    public void setPlayList(List<PostModel> playList) {
        if (player != null) {
            player.setPostModels(playList);
        }
    }
}
