/*
 * Wraps a SimpleExoPlayer behind a MediaPlayer-like API. setDataSource builds a media source,
 * prepare hands it to the player, and start, pause and seekTo act on it only after the player has
 * reported ready. The inner PlayerListener receives the player events, keeps flags for preparing,
 * seeking, buffering and ended, and turns state changes into PlaybackListener callbacks such as
 * onPrepared, onInfo codes and onCompletion. While the player is active, updateProgress reposts
 * itself on a main-looper handler to report position and buffered position. The calls must come in
 * this order: setDataSource, then prepare, then start.
 */
package app.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;

import app.util3.Logger2;
import app.util3.NumberUtils;

public class ExoMediaPlayer {

    /**
     * Every media source from createMediaSource uses this factory. It is fixed in the constructor,
     * so caching applies only if PlayerCacheManager already had a provider when this instance was
     * created.
     */
    private final DefaultDataSourceFactory dataSourceFactory;
    private final SimpleExoPlayer player;
    /**
     * A reused scratch window, so the timeline walk in updateProgress allocates nothing per tick;
     * seekTo uses its own local window instead.
     */
    private final Timeline.Window window;
    private final String userAgent;

    /**
     * No method here reads these fields. playbackStatus receives the player's own Player.STATE_*
     * constants from onPlaybackStateChanged, or stateLoading from setDataSourceUri.
     */
    int stateIdle = 1;

    int statePlaying = 2;

    int statePaused = 3;
    int stateCompleted = 4;
    /**
     * This value differs from every Player.STATE_* value, so a listener can tell it apart in
     * onStateChanged.
     */
    int stateLoading = 0x23c9;

    private boolean looping;
    private Context context;
    private MediaSource mediaSource;
    /**
     * Set only when the player reaches READY while preparing is set. start, pause and seekTo do
     * nothing until then, and reset, stopPlayback and setDataSourceUri clear it.
     */
    private boolean ready;
    /**
     * Holds milliseconds read from file metadata for local URIs. It is 0 for other URIs and after
     * reset.
     */
    private int durationMs;

    protected PlaybackListener listener;

    private final Handler handler;
    private Runnable progressRunnable;

    /**
     * Last value passed to setPlaybackStatus; it starts at 1, which equals Player.STATE_IDLE.
     */
    private int playbackStatus = 1;

    /**
     * One instance is registered for both player and video events. reset(true) unregisters it and
     * nulls it, after which prepare and seekTo skip their flag updates.
     */
    private PlayerListener playerListener;

    public ExoMediaPlayer(Context context) {
        // Holding the application context rather than the caller's context keeps the player from
        // retaining a UI component.
        this.context = context.getApplicationContext();

        // Progress ticks are posted to the main looper, so every run of updateProgress from a tick
        // happens on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // A single Runnable instance is kept so removeCallbacks can cancel exactly the pending
        // tick.
        progressRunnable = this::updateProgress;

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this.context).build();
        AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context, adaptiveTrackSelectionFactory);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this.context);
        // Extension renderers, when present, are tried before the platform decoders.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        DefaultLoadControl.Builder bufferBuilder = new DefaultLoadControl.Builder();
        // Minimum buffer 25 s, maximum 50 s, 1.5 s of media needed to start playback and 2 s to
        // resume after a rebuffer.
        bufferBuilder.setBufferDurationsMs(25000,
                50000,
                1500,
                2000);

        player = new SimpleExoPlayer.Builder(this.context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(bufferBuilder.build())
                .build();
        playerListener = new PlayerListener();
        player.addListener(playerListener);
        player.addVideoListener(playerListener);
        // Playback does not begin on its own after prepare; start must be called.
        player.setPlayWhenReady(false);

        userAgent = Util.getUserAgent(this.context, this.context.getPackageName());

        // The provider is null until PlayerCacheManager.init has run, so that call must come
        // before construction for network reads to go through the disk cache.
        PlayerCacheManager.DataSourceFactoryProvider provider = PlayerCacheManager.getInstance()
                .getProvider();
        if (provider != null) {
            // DefaultDataSourceFactory handles local schemes itself and delegates other URIs to
            // the cache-backed factory. The bandwidth meter is passed as the transfer listener.
            dataSourceFactory = new DefaultDataSourceFactory(this.context, provider.createDataSourceFactory(userAgent, bandwidthMeter));
        } else {
            dataSourceFactory = new DefaultDataSourceFactory(this.context, userAgent, bandwidthMeter);
        }

        window = new Timeline.Window();
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStarted();
        }
    }

    private void notifyPause() {
        if (listener != null) {
            listener.onPaused();
        }
    }

    private void notifyStateChanged() {
        if (listener != null) {
            listener.onStateChanged(playbackStatus);
        }
    }

    private void notifyVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (listener != null) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    private void notifyProgress(long playMs,long bufferMs) {
        if (listener != null) {
            listener.onProgressUpdate(playMs, bufferMs);
        }
    }

    private void clearListener() {
        listener = null;
    }

    /**
     * Removes only the pending progress tick; reset removes all handler messages instead.
     */
    private void cancelProgressUpdates() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Every call is forwarded to the listener immediately, even when the value has not changed.
     */
    private void setPlaybackStatus(int status) {
        playbackStatus = status;
        notifyStateChanged();
    }

    private final Logger2 logger = new Logger2("ExoMediaPlay");

    /**
     * Reports position and buffered position, then schedules the next tick. The window walk starts
     * and stops at the current window, so the offset is zero and both values equal that window's
     * content position and content buffered position. While playing, the next tick targets the
     * next whole second of media time, scaled by speed. In buffering or paused-ready states it
     * retries every second. In idle or ended no tick is posted, so the loop waits until
     * onPlayWhenReadyChanged, a finished seek or onTimelineChanged calls it again.
     */
    private void updateProgress() {
        long positionMs = 0;
        long bufferedPositionMs = 0;

        if (player != null) {
            long positionUs = 0;
            Timeline timeline = player.getCurrentTimeline();
            // An empty timeline, as before any source is prepared, skips the walk and leaves both
            // values at the raw content positions.
            if (!timeline.isEmpty()) {
                int currentWindowIndex = player.getCurrentWindowIndex();

                int period = currentWindowIndex;

                while (period <= currentWindowIndex) {
                    if (period == currentWindowIndex) {
                        positionMs = C.usToMs(positionUs);
                    }
                    timeline.getWindow(period, window);
                    // A window of unknown duration stops the walk.
                    if (window.durationUs == C.TIME_UNSET) {
                        break;
                    }
                    positionUs += window.durationUs;
                    period++;
                }
            }
            C.usToMs(positionUs);
            // positionMs holds the offset of the current window at this point
            bufferedPositionMs = positionMs + player.getContentBufferedPosition();
            positionMs += player.getContentPosition();
        }

        notifyProgress(positionMs, bufferedPositionMs);

        // Any pending tick is cancelled first, so at most one tick stays queued even when several
        // events call this method.
        cancelProgressUpdates();
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (player != null && player.isPlaying()) {
            // Example: at position 12300 ms the next whole second is 700 ms away; at speed 2.0
            // that becomes 350 ms of real time.
            long mediaTimeDelayMs = 1000 - (positionMs % 1000);

            // Limit delay to the start of the next full second to ensure position display is smooth.

            mediaTimeDelayMs = Math.min(mediaTimeDelayMs, 1000 - (positionMs % 1000));

            // Calculate the real time delay for the delay in media time.

            float playbackSpeed = player.getPlaybackParameters().speed;

            // A speed of zero or less falls back to one second.
            long delayMs = playbackSpeed > 0 ? (long) (mediaTimeDelayMs / playbackSpeed) : 1000;

            // Constrain the returned delay to individual range.
            delayMs = Util.constrainValue(delayMs, 200, 1000);

            // The delay is clamped to 200–1000 ms. At 12950 ms and speed 1.0 the raw 50 ms becomes
            // 200, and at speed 0.1 a raw 7000 ms becomes 1000.
            handler.postDelayed(progressRunnable, delayMs);
        } else if (playbackState != Player.STATE_ENDED
                && playbackState != Player.STATE_IDLE) {
            // Buffering and paused-ready states keep polling once a second so the buffered
            // position stays current.
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * Picks the source type from the extension when one is given, otherwise from the URI. A
     * non-empty extension such as m3u8 becomes the name .m3u8, so the same suffix inference yields
     * HLS. setDataSourceUri always passes an empty extension.
     */
    private MediaSource createMediaSource(Uri sourceUri, String extension) {
        @C.ContentType
        int type;
        if (TextUtils.isEmpty(extension)) {
            type = Util.inferContentType(sourceUri);
        } else {
            type = Util.inferContentType("." + extension);
        }

        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(sourceUri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(sourceUri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(sourceUri));
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(sourceUri));
            default:
                // Any content type other than the four handled throws IllegalStateException, which
                // propagates out of setDataSource to its caller.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void notifyCompletionEvent() {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Returns the listener's answer, or false when no listener is set.
     */
    private boolean onErrorEvent(int framework_err, int impl_err, Exception ex) {
        if (null != listener) {
            return listener.onError(framework_err, impl_err, ex);
        } else {
            return false;
        }
    }

    /**
     * @return return true if the message is handled
     */
    private boolean onInfoEvent(int frameworkInfo, int extra) {
        if (null != listener) {
            return listener.onInfo(frameworkInfo, extra);
        }
        return false;
    }

    private void onReadyEvent() {
    }

    private void onBufferingEvent(int bufferingUpdate) {
        if (listener != null) {
            listener.onBufferingUpdate(bufferingUpdate);
        }
    }

    private void onPreparedEvent() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    /**
     * Ignored before the player is ready. It only clears playWhenReady and reports buffering code
     * 2; onPaused is not fired from here.
     */
    public void pause() {
        if (!ready) {
            return;
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        onBufferingEvent(2);
    }

    /**
     * Works only after setDataSource and before ready. It hands the source to the player and sets
     * preparing, so a second call does nothing until READY clears the flag. Completion is
     * asynchronous and is signalled through onPrepared.
     */
    public void prepare() throws IllegalStateException {
        if (ready || mediaSource == null) {
            return;
        }
        // playerListener is null after release, in which case nothing is prepared.
        if (null != playerListener && !playerListener.preparing) {
            player.setMediaSource(mediaSource);
            player.prepare();
            playerListener.preparing = true;
        }
    }

    public void release() {
        reset(true);
    }

    /**
     * Returns to the state before setDataSource: flags and duration are cleared and every handler
     * message is dropped. The listener is detached before stop, so state changes caused by stop
     * are not delivered to it. With releaseAll the listener is also unregistered and the ExoPlayer
     * released.
     */
    public void reset(boolean releaseAll) {
        ready = false;
        mediaSource = null;
        if (playerListener != null) {
            playerListener.preparing = false;
        }
        durationMs = 0;
        handler.removeCallbacksAndMessages(null);
        clearListener();
        player.stop();
        if (releaseAll) {
            if (playerListener != null) {
                player.removeVideoListener(playerListener);
                player.removeListener(playerListener);
            }
            player.release();
            context = null;
            playerListener = null;
        }
    }

    /**
     * Maps a position over the whole timeline to a window index and an offset by subtracting
     * window durations in turn. With windows of 10000 and 20000 ms, 15000 gives window 1 at 5000.
     * A value of 40000 runs past the last window and is clamped to its end, window 1 at 20000.
     * Does nothing until ready.
     */
    public void seekTo(long msec) throws IllegalStateException {
        if (!ready || player == null) {
            return;
        }
        int seekWindowIndex = 0;

        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowCount = timeline.getWindowCount();

            Timeline.Window window = new Timeline.Window();
            int i;
            for (i = 0; ; i++) {
                long windowDurationMs = timeline.getWindow(i, window).getDurationMs();
                if (msec < windowDurationMs) {
                    break;
                } else if (i == windowCount - 1) {
                    msec = windowDurationMs;
                    break;
                } else {
                    msec -= windowDurationMs;
                }
            }
            seekWindowIndex = i;
        } else {
            // Without a timeline, the offset is applied to the current window unchanged.
            seekWindowIndex = player.getCurrentWindowIndex();
        }

        player.seekTo(seekWindowIndex, msec);
        if (playerListener != null) {
            // The next READY state will then refresh progress and call onPaused.
            playerListener.seeking = true;
        }
    }

    /**
     * True selects media usage with music content; false selects voice communication with speech.
     * The false second argument tells the player not to manage audio focus.
     */
    public void setAudioMode(boolean enable) {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        if (enable) {
            builder.setUsage(C.USAGE_MEDIA);
            builder.setContentType(C.CONTENT_TYPE_MUSIC);
        } else {
            builder.setUsage(C.USAGE_VOICE_COMMUNICATION);
            builder.setContentType(C.CONTENT_TYPE_SPEECH);
        }
        if (null != player) {
            player.setAudioAttributes(builder.build(), false);
        }
    }

    /**
     * Replaces the source without preparing it. Clearing ready and preparing lets the next prepare
     * hand the new source to the player, and the listener is told stateLoading. The source object
     * is built here, so an unsupported content type fails in this call.
     */
    public void setDataSourceUri(Uri uri) {
        ready = false;
        if (null != playerListener) {
            playerListener.preparing = false;
        }
        mediaSource = createMediaSource(uri, "");
        durationMs = 0;
        setPlaybackStatus(stateLoading);

        // For local files the duration is read synchronously. The retriever reports milliseconds,
        // and that value is stored in durationMs unchanged. The value stays 0 when no
        // duration is found.
        if (UriUtil.isLocalFileUri(uri)) {
            // The metadata read is synchronous and blocks the caller until the file has been
            // inspected.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(uri.getPath());
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // release declares IOException, which is rethrown as an unchecked exception.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            durationMs = NumberUtils.parseIntOrDefault(duration, 0);
        }
        logger.log("mDuration===" + durationMs
                + ": uri==" + uri
                + ";;" + mediaSource.getClass().getSimpleName()
        );
    }

    public void setDataSource(String uri) {
        setDataSourceUri(Uri.parse(uri));
    }

    public void setListener(PlaybackListener newListener) {
        listener = newListener;
    }

    /**
     * Read only when the player reaches ENDED: with looping on, the player seeks to 0 instead of
     * reporting completion.
     */
    public void setLooping(boolean enabled) {
        looping = enabled;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume);
    }

    /**
     * Ignored before ready. After the end of media it only seeks to position 0 and leaves
     * playWhenReady as it was.
     */
    public void start() {
        if (!ready || player == null) {
            return;
        }
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            seekTo(0);
        } else {
            player.setPlayWhenReady(true);
        }
        onBufferingEvent(1);
    }

    /**
     * Unlike reset, this keeps the listener and any pending handler messages; a source must be set
     * again before the next prepare.
     */
    public void stopPlayback() {
        mediaSource = null;
        ready = false;
        if (playerListener != null) {
            playerListener.preparing = false;
        }
        if (null != player) {
            player.stop();
        }
        onBufferingEvent(2);
    }

    public SimpleExoPlayer getPlayerInstance() {
        return player;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * @return Whether the player is neither in the {@link Player#STATE_IDLE} nor in the {@link
     * Player#STATE_BUFFERING} state.
     */
    public boolean isPlayerActive() {
        if (player == null) {
            return false;
        }
        int playbackState = player.getPlaybackState();
        return playbackState != Player.STATE_IDLE && playbackState != Player.STATE_BUFFERING;
    }

    /**
     * True only in READY with playWhenReady set; idle, buffering and ended all give false.
     */
    public boolean isPlaying() {
        if (isPlayerActive() && null != player
                && player.getPlaybackState() != Player.STATE_ENDED) {
            return player.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * Every method has a default, so implementers override only what they need. The defaults for
     * onError and onInfo report the event as handled.
     */
    public interface PlaybackListener {

        default boolean onError(int framework_err, int impl_err, Exception ex) {
            return true;
        }

        default void onStateChanged(int status) {

        }

        /**
         * @param frameworkInfo which can be one of them:
         *                      <ul>
         *                      <li>MEDIA_INFO_BUFFERING_START
         *                      <li>MEDIA_INFO_BUFFERING_END
         *                      <li>MEDIA_INFO_VIDEO_RENDERING_START
         *                      </ul>
         * @param extra         implementation-dependent
         * @return return true if the message is handled
         */
        default boolean onInfo(int frameworkInfo, int extra) {
            return true;
        }

        default void onBufferingUpdate(int percent) {
        }

        default void onCompletion() {
        }

        default void onPrepared() {
        }

        default void onProgressUpdate(long positionMs, long bufferedPositionMs) {
        }

        default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        default void onStarted() {

        }

        default void onPaused() {

        }

    }

    /**
     * Reports onError and onInfo as unhandled, unlike the interface defaults; onCompletion and
     * onPrepared keep the interface's empty defaults.
     */
    public static class PlaybackListenerAdapter implements PlaybackListener {

        @Override
        public boolean onError(int framework_err, int impl_err, Exception ex) {
            return false;
        }

        @Override
        public void onStateChanged(int status) {
        }

        @Override
        public boolean onInfo(int frameworkInfo, int extra) {
            return false;
        }

        @Override
        public void onBufferingUpdate(int percent) {
        }

        @Override
        public void onProgressUpdate(long positionMs, long bufferedPositionMs) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onPaused() {
        }

    }

    /**
     * Its flags live as long as the wrapper. Besides state changes, they are reset by
     * setDataSourceUri, prepare, stopPlayback and reset.
     */
    private final class PlayerListener implements Player.EventListener, VideoListener {

        /**
         * Set by prepare; cleared when READY arrives or a new source is set.
         */
        private boolean preparing = false;
        /**
         * Set by seekTo; cleared by the next READY.
         */
        private boolean seeking = false;
        /**
         * Set on BUFFERING so the matching end info is sent once, on the next READY or ENDED.
         */
        private boolean buffering = false;
        /**
         * Stops repeated ENDED states from reporting completion or looping twice; cleared on
         * READY.
         */
        private boolean ended = false;

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Stopping or pausing cancels the pending tick; onPlayWhenReadyChanged restarts the
            // loop.
            if (!isPlaying) {
                cancelProgressUpdates();
            }
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                updateProgress();
            }
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // The raw Player state constant is forwarded as the status.
            setPlaybackStatus(state);
            // On a first prepare the listener sees info 701, then 702, then onPrepared, because
            // this check runs before the preparing check.
            if (buffering && (state == Player.STATE_READY || state == Player.STATE_ENDED)) {
                buffering = false;
                // MEDIA_INFO_BUFFERING_END
                onInfoEvent(702, (player).getBufferedPercentage());
            }
            if (preparing && state == Player.STATE_READY) {
                preparing = false;
                // Only here does the wrapper become ready, which enables start, pause and seekTo.
                ready = true;
                onPreparedEvent();
            }
            // After any finished seek, progress is refreshed and onPaused fires, whether or not
            // playback continues.
            if (seeking && state == Player.STATE_READY) {
                seeking = false;
                updateProgress();

                notifyPause();
            }
            switch (state) {
                case Player.STATE_BUFFERING://2
                    // MEDIA_INFO_BUFFERING_START
                    onInfoEvent(701, (player).getBufferedPercentage());
                    buffering = true;
                    break;
                case Player.STATE_ENDED://4
                    if (!ended) {
                        ended = true;
                        if (isLooping()) {
                            // The seek relies on ready still being true after the end of media.
                            seekTo(0);
                            onReadyEvent();
                        } else {
                            // Reports buffering code 2 before onCompletion.
                            onBufferingEvent(2);

                            notifyCompletionEvent();
                        }
                    }
                    break;
                case Player.STATE_IDLE://1
                    break;
                case Player.STATE_READY://3
                    ended = false;

                    // onStarted fires on every READY with playWhenReady set, including after
                    // buffering or a seek during playback.
                    if (player.getPlayWhenReady()) {
                        notifyStart();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Both error codes are fixed at 1; the exception carries the details.
            onErrorEvent(1, 1, e);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onRenderedFirstFrame() {
            // MEDIA_INFO_VIDEO_RENDERING_START
            onInfoEvent(3, 0);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            // A new or updated timeline refreshes progress and restarts the tick loop if the state
            // allows it.
            updateProgress();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            notifyVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }
}
