/*
 * Plays a video post inside the list's shared DynamicExoRecyclerView player, which this holder
 * drives by its bound adapter position. A tap on the video starts, pauses or resumes playback, the
 * sound icon toggles mute, and a custom seek bar both follows player progress and seeks on drag.
 * Player callbacks arrive through PlaybackListener and are filtered by boundPosition, so only the
 * row being played updates its bar. bind must run before the holder is attached, because attach
 * and detach register and unregister it with the adapter stored there.
 */
package com.melvivan.module.community.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util3.SafeClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.view.DynamicExoRecyclerView;
import com.melvivan.module.community.view.DynamicVideoPlayerDelegate;
import com.melvivan.module.community.view.ShortVideoSeekBar;
import com.melvivan.widget.MediaFrameLayout;
import com.elnoto.R;

import java.util.Locale;

public class PostVideoViewHolder extends PostItemDetailViewHolder implements PostDetailAdapter.PauseResumeListener, DynamicVideoPlayerDelegate.PlaybackListener {

    private boolean detached;
    public boolean soundOn;
    private ImageView soundIcon;
    private ImageView playStateIcon;
    private FrameLayout videoPlayView;
    public SimpleDraweeView thumbnailImage;
    public ProgressBar loadingProgress;
    private PostDetailAdapter postAdapter;

    private DynamicExoRecyclerView recyclerView;
    /**
     * -1 means unbound; onProgressUpdate ignores all callbacks until bind sets a real position.
     */
    private int boundPosition = -1;

    private RelativeLayout timeContainer;
    private ShortVideoSeekBar seekBar;
    /**
     * seeking is true while the user drags the bar, and autoPaused records that the last pause
     * came from a tap, so onPlayingChanged shows the play icon only then.
     */
    private boolean seeking, autoPaused;
    private TextView currentTimeText, totalTimeText;

    public PostVideoViewHolder(View itemView, RecyclerView recyclerView) {
        super(itemView);
        if (recyclerView instanceof DynamicExoRecyclerView) {
            this.recyclerView = (DynamicExoRecyclerView) recyclerView;
        }
    }

    private void initSeekBar() {
        timeContainer = itemView.findViewById(R.id.time_container);
        timeContainer.setVisibility(View.GONE);
        seekBar = itemView.findViewById(R.id.item_short_video_play_seek_bar);
        loadingProgress = itemView.findViewById(R.id.loading);
        playStateIcon = itemView.findViewById(R.id.play_state_iv);
        currentTimeText = itemView.findViewById(R.id.current);
        totalTimeText = itemView.findViewById(R.id.total);

        seekBar.setVideoSeekBarListener(new ShortVideoSeekBar.SeekBarListener() {
            @Override
            public void onTouchStart() {
                timeContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSeekEnd() {
                if (seeking) {
                    // The bar works in seconds and the player in milliseconds: a position of 12.5
                    // seeks to 12500 ms.
                    recyclerView.seekTo((long) (seekBar.getCurrentProgress() * 1000f));
                }
                seeking = false;
            }

            @Override
            public void onSeekStart() {
                seeking = true;
            }

            @Override
            public void onProgressChanged(float progress) {
                updateTime((int) progress);
            }

            @Override
            public void onTouchRelease() {
                timeContainer.setVisibility(View.GONE);
                // If the bar paused during the touch, releasing it unpauses the bar and resumes
                // playback.
                if (seekBar.isPaused()) {
                    seekBar.setPauseState(false);
                    recyclerView.playNext();
                }
            }
        });
    }

    /**
     * Formats seconds as mm:ss, with the total taken from the bar's maximum: 125 gives "02:05".
     * Minutes do not wrap, so 3600 gives "60:00". Locale.US keeps the digits ASCII.
     */
    private void updateTime(int currentValue) {
        int total = (int) seekBar.getMaxValue();
        if (currentTimeText != null) {
            currentTimeText.setText(String.format(Locale.US, "%02d:%02d", currentValue / 60, currentValue % 60));
            totalTimeText.setText(String.format(Locale.US, "%02d:%02d", total / 60, total % 60));
        }
    }

    private void onSoundClick(RecyclerView recyclerView, View view) {
        // Muting is the inverse of soundOn, and it applies only when the list passed at bind time
        // is a DynamicExoRecyclerView.
        soundOn = !soundOn;
        if (recyclerView instanceof DynamicExoRecyclerView) {
            DynamicExoRecyclerView exoRecyclerView = (DynamicExoRecyclerView) recyclerView;
            exoRecyclerView.setMuted(!soundOn);
        }
        setSoundSelected(soundOn);
        onSoundToggled();
    }

    private void onSoundToggled() {

    }

    private void setSoundSelected(boolean soundOn) {
        soundIcon.setSelected(soundOn);
    }

    @Override
    protected void bindViews() {
        // initSeekBar runs first because it finds the progress and play-state views that
        // resetPlayer and the callbacks use.
        initSeekBar();

        soundIcon = itemView.findViewById(R.id.sound_iv);
        videoPlayView = itemView.findViewById(R.id.video_play_view);
        photoContainer = itemView.findViewById(R.id.item_post_media_mfl);
        thumbnailImage = itemView.findViewById(R.id.thumbImage);
        videoPlayView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (recyclerView == null) {
                    return;
                }
                // playAt returns false when the bound row can't be played, and then the tap does
                // nothing.
                boolean playing = recyclerView.playAt(boundPosition);

                if (!playing) {
                    return;
                }

                // A tap while playing is a user pause: autoPaused makes the play icon appear when
                // the stop is reported, and the bar stops moving only if it is visible.
                if (recyclerView.isPlaying()) {
                    autoPaused = true;
                    if (seekBar.getVisibility() == View.VISIBLE) {
                        seekBar.pauseProgress();
                    }
                    recyclerView.stop();
                } else {
                    if (seekBar.getVisibility() == View.VISIBLE) {
                        seekBar.resumeProgress();
                    }
                    recyclerView.playNext();
                }
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onAttached(@NonNull RecyclerView.ViewHolder holder) {
        // Relies on bind having set postAdapter before the view is attached.
        postAdapter.addLifecycleListener(this);
        detached = false;
        autoPaused = false;
    }

    @Override
    public void onDetached(@NonNull RecyclerView.ViewHolder holder) {
        detached = true;
        postAdapter.removeLifecycleListener(this);
        autoPaused = false;
    }

    public void bind(Context context, PostModel model, int position, PostDetailAdapter postAdapter,
                     int pageType, RecyclerView rv) {
        this.postAdapter = postAdapter;
        // PostDetailAdapter passes the adapter position and its page type.
        this.boundPosition = position;

        timeContainer.setVisibility(View.GONE);
        // Sound is switched back on at every bind, whatever the previous post in this holder used.
        soundOn = true;
        soundIcon.setSelected(soundOn);
        soundIcon.setOnClickListener(view -> onSoundClick(rv, view));
        // mContentData needs at least one entry, or get(0) throws.
        Log.d("PostVideoViewHolder", "data ==" + model.mContentData.get(0));

        resetPlayer();

    }

    /**
     * Returns the bar to 0, hides the play icon and shows 00:00 against the bar's current maximum.
     */
    public void resetPlayer() {
        if (seekBar != null) {
            seekBar.setCurrentProgress(0);
        }

        if (playStateIcon != null) {
            hidePlayState();
            playStateIcon.setVisibility(View.INVISIBLE);
        }

        updateTime(0);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        if (playStateIcon != null) {
            if (isPlaying) {
                playStateIcon.setVisibility(View.INVISIBLE);
                hidePlayState();
            } else {
                if (autoPaused) {
                    autoPaused = false;
                    playStateIcon.setVisibility(View.VISIBLE);
                    // Grows the icon from the hidden state (alpha 0, scale 2) to full size and
                    // opacity over 100 ms.
                    playStateIcon.animate().scaleY(1.0F).scaleX(1.0F).alpha(1.0F).setDuration(100L).setInterpolator(new AccelerateInterpolator()).start();
                }
            }
        }
    }

    private void hidePlayState() {
        playStateIcon.setVisibility(View.INVISIBLE);
        // Zero alpha and double scale are the start state for the show animation in
        // onPlayingChanged.
        playStateIcon.setAlpha(0.0F);
        playStateIcon.setScaleX(2.0F);
        playStateIcon.setScaleY(2.0F);
    }

    @Override
    public void onProgressUpdate(long progress, int position, long duration) {
        // Callbacks from the shared player are dropped when this holder is unbound, bound to
        // another row, or being dragged, so the thumb does not jump under the user's finger.
        if (boundPosition == -1) {
            return;
        }

        if (boundPosition != position) {
            return;
        }

        if (seeking) {
            return;
        }

        // Milliseconds become seconds: a duration of 90000 and a progress of 45500 set the maximum
        // to 90 and the thumb to 45.5, and the time reads 00:45.
        seekBar.setMaxValue(duration / 1000f);
        seekBar.setCurrentProgress(progress * 1.0F / 1000f);

        updateTime((int) (progress / 1000));

    }

    public FrameLayout getVideoPlayView() {
        return videoPlayView;
    }
}
