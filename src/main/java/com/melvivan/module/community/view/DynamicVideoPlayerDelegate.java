/*
 * Plays one muted, looping video at a time inside a RecyclerView feed and moves a single shared
 * VideoPlayerView into whichever video row is most visible. When scrolling stops, the visible rows
 * are scanned for a video holder that shows at least two thirds of its video area. That row's post
 * supplies the URL, size and sound setting, the player is prepared, and the player view is added
 * to the row's container once the player reports state 3. Child attach and detach callbacks bind
 * covers, register row listeners, and release playback when the playing row leaves. setPostModels
 * must be called with a non-empty list, and onResume before playback starts, or most callbacks
 * return early.
 */
package com.melvivan.module.community.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.melvivan.application.ElnetroApp;
import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.view.playerview.VideoPlayerView;
import com.melvivan.module.community.viewholder.PostVideoViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import audio.AudioFocusManager;

import app.util3.Logger2;
import app.util3.DecimalMath;
import app.util3.ImageSaver;

import app.player.ExoMediaPlayer;

/**
 * 动态页面的代理类:用于进行视频的播放定时逻辑处理之类的
 */

public class DynamicVideoPlayerDelegate {
    //当前显示的position
    private int playPosition = -1;
    /**
     * One player view for the whole list; removeVideoView detaches it from the old row before
     * addVideoView puts it into the next one.
     */
    private VideoPlayerView videoPlayerView;
    //容纳视频的容器
    private FrameLayout mediaContainer;
    //每个项目的父布局
    private View playingItemView;
    private PostVideoViewHolder playingHolder;
    private View coverView;
    private ProgressBar progressBar;
    /**
     * True only while the player view sits inside mediaContainer; it is what allows playback to
     * start in onPrepared and resumePlayback.
     */
    private boolean videoViewAdded;
    private ExoMediaPlayer mediaPlayer;
    private RecyclerView recyclerView;
    /**
     * Set only by onPause and onResume; while false, a start reported by the player is turned
     * straight into a pause.
     */
    private boolean isResumed;
    /**
     * Indexed by adapter position, minus one when the adapter has more items than this list and is
     * not a PostDetailAdapter.
     */
    private List<PostModel> postModels;
    //预定义的一些接口
    public interface PlaybackListener {
        /**
         * Receives the player's progress together with the adapter position of the row now
         * playing, so each row can tell whether the update is its own.
         */
        void onProgressUpdate(long currentPosition, int playPosition, long bufferedPosition);

        void onPlayingChanged(boolean playing);
    }

    /**
     * Records the position whose cover is due to be hidden, so the delayed hide can check that the
     * playing row has not changed meanwhile.
     */
    private int shownPosition = -1;
    //监听
    private List<PlaybackListener> listeners = new ArrayList<>(2);

    private Context appContext;
    private final Logger2 logger = new Logger2("DynamicExoPlayerDelegate");

    /**
     * The player starts at zero volume, and the player view fills its parent with resize mode 4
     * until playVisibleVideo picks a mode from each video's size.
     */
    DynamicVideoPlayerDelegate(Context context, RecyclerView recyclerView) {
        appContext = context.getApplicationContext();
        mediaPlayer = new ExoMediaPlayer(appContext);
        mediaPlayer.setVolume(0.0f, 0.0f);

        //create a PlayerView
        videoPlayerView = new VideoPlayerView(appContext);
        matchParentLayout(videoPlayerView);
        videoPlayerView.setResizeMode(4);

        this.recyclerView = recyclerView;
        setupPlayerListeners();
    }


    /**
     * Compares against the adapter position chosen by playVisibleVideo; -1 means no row is
     * playing.
     */
    public boolean isPlayingAt(int position) {
        return position == playPosition;
    }

    public boolean isPlaying() {
        if (null != mediaPlayer) {
            return mediaPlayer.isPlaying();
        } else
            return false;
    }

    /**
     * Sets both channels to 0 or to full volume; there is no level in between.
     */
    public void setMuted(boolean isMuted) {
        if (null != mediaPlayer) {
            float volume = isMuted ? 0.0f : 1.0f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Runs 20 ms after onInfo; the cover is hidden only if the same row is still playing and the
     * player view is still in that row.
     */
    private final Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (shownPosition == playPosition && videoViewAdded) {
                coverView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 计算VideoView所在ViewHolder中视频区域的可见高度
     */
    private int calculateVisibleHeight(PostVideoViewHolder vh, int[] location) {
        // Works in window coordinates relative to the RecyclerView's top. Example: list top at 100
        // with height 1000, container top at 950 with height 300, gives videoY 850 and bottom
        // 1150; that overflows by 150, so 150 is visible. A container whose top is 100 above the
        // list gives bottom 200 and returns min(200, 300) = 200.
        int parentHeight = recyclerView.getHeight();
        int videoPlayHeight = vh.photoContainer.getHeight();
        int[] videoLocation = new int[2];
        vh.photoContainer.getLocationInWindow(videoLocation);
        int videoY = videoLocation[1] - location[1];
        int videoHeight = videoY + videoPlayHeight;
        logger.info("video parent Height:" + parentHeight);
        if (videoHeight <= parentHeight) {
            return Math.min(videoHeight, videoPlayHeight);
        } else {
            int tmpHeight = videoHeight - parentHeight;
            return videoPlayHeight - tmpHeight;
        }
    }

    /**
     * 初始化一些系统监听
     */
    private void setupPlayerListeners() {
        // State changes are ignored until post models are set and non-empty.
        mediaPlayer.setListener(new ExoMediaPlayer.PlaybackListener() {
            @Override
            public void onStateChanged(int state) {
                if (null == postModels || postModels.size() <= 0) {
                    return;
                }
                switch (state) {
                    case 2:
                        logger.info("onPlayerStateChanged: Buffering video.");
                        // The spinner is queued 500 ms out, and only when it is hidden; a state 3
                        // report within that time cancels it through hideLoading.
                        if (null != progressBar && progressBar.getVisibility() == View.GONE) {
                            showLoadingDelayed(500);
                        }
                        break;
                    case 4:
                        logger.info("onPlayerStateChanged: Video ended.");
                        break;
                    // State 3 is the point where the shared view first joins the row, unless it is
                    // already there.
                    case 3:
                        logger.info("onPlayerStateChanged: Ready to play." + videoViewAdded);
                        hideLoading();
                        if (!videoViewAdded) {
                            addVideoView();
                        }
                        break;
                }
            }

            @Override
            public void onStarted() {
                logger.debug("onStateReady = isResume =" + isResumed);
                //只有当页面处于前台时，才请求音频焦点，否则暂停
                if (isResumed) {
                    // Audio focus is requested only while the page is resumed; otherwise the start
                    // is undone at once.
                    requestVideoFocus();
                } else {
                    pauseVideo();
                }
            }

            @Override
            public void onPaused() {
                logger.debug("onSeekComplete ==");
            }

            @Override
            public void onCompletion() {
                logger.debug("onCompletion ==");
            }

            @Override
            public void onPrepared() {
                // Preparation alone does not start playback: the view must already be in the row
                // and the page resumed.
                if (videoViewAdded && isResumed) {
                    mediaPlayer.start();
                }
                logger.debug("onPrepared ==");
            }

            @Override
            public void onProgressUpdate(long currentPosition, long bufferedPosition) {
                logger.verbose("onProgressUpdate==" + currentPosition + ": bufferedPosition=" + bufferedPosition);
                // Listeners are null after destroy, so this check keeps late callbacks from
                // failing.
                if (null != listeners) {
                    for (PlaybackListener playbackListener : listeners) {
                        playbackListener.onProgressUpdate(currentPosition, playPosition, bufferedPosition);
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                logger.debug("onVideoSizeChanged ==" + width + "; height=" + height);
            }

            @Override
            public void onBufferingUpdate(int buffer) {
                if (null != listeners) {
                    for (PlaybackListener playbackListener : listeners) {
                        // A buffer value of exactly 1 is sent to listeners as playing; any other
                        // value is sent as not playing.
                        playbackListener.onPlayingChanged(1 == buffer);
                    }
                }
            }

            @Override
            public boolean onError(int what, int extra, Exception e) {
                logger.debug("onError ==" + e);
                return false;
            }

            @Override
            public boolean onInfo(int what, int extra) {
                logger.debug("onInfo ==" + what + "==" + extra);
                // Only info code 3, and only while the cover of the current row is showing,
                // schedules hideCoverRunnable.
                if (what == 3 && null != coverView && coverView.getVisibility() == View.VISIBLE) {
                    shownPosition = playPosition;
                    recyclerView.postDelayed(hideCoverRunnable, 20L);
                }
                return false;
            }
        });
        // Playback changes only when scrolling comes to rest, not on every scroll frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (null == postModels || postModels.size() <= 0) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //已滑动到底部时从最后一项开始查找，否则从第一项开始查找
                    if (!recyclerView.canScrollVertically(1)) {
                        // When the list cannot scroll further down, the search starts from the
                        // last visible row so that rows near the end get picked.
                        playVisibleVideo(true);
                    } else {
                        playVisibleVideo(false);
                    }
                }
            }
        });
        // Attach does not check postModels itself; bindCover does that check.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                // Row holders that implement PlaybackListener receive progress while attached;
                // duplicates are ignored by addListener.
                if (holder instanceof PlaybackListener) {
                    addListener((PlaybackListener) holder);
                }
                if(holder instanceof PostVideoViewHolder){
                    PostVideoViewHolder vh = (PostVideoViewHolder) holder;
                    bindCover(vh);
                    // The cover is shown again on every attach, since a recycled holder may have
                    // had it hidden during earlier playback.
                    vh.thumbnailImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Detach is ignored until post models are set.
                if (null == postModels || postModels.size() <= 0) {
                    return;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof PlaybackListener) {
                    removeListener((PlaybackListener) holder);
                }
                // A pending or shown spinner belongs to the playing row, so it is cleared when
                // that row leaves.
                if (playPosition == recyclerView.getChildAdapterPosition(view)) {
                    hideLoading();
                }
                if(holder instanceof PostVideoViewHolder){
                    ((PostVideoViewHolder) holder).onDetached(holder);
                }
                //如果播放的视频在这项目，那么就释放资源
                if (null != playingItemView && playingItemView.equals(view)) {
                    // Leaving the screen releases playback and audio focus only for the row that
                    // holds the player.
                    releaseVideo();
                }
            }
        });
    }

    private boolean isTallPortraitRatio(float ratio) {
        // Two bands of width-to-height ratio count as tall portrait: 0.52 to 0.59 and 0.46 to
        // 0.48. For example 0.56 and 0.47 match, while 0.50 falls between the bands and does not.
        return (ratio <= 0.59f && ratio >= 0.52f) || (ratio <= 0.48f && ratio >= 0.46f);
    }

    private void bindCover(PostVideoViewHolder vh) {
        // A holder not yet bound to an adapter position gets no cover.
        int position = recyclerView.getChildAdapterPosition(vh.itemView);
        if (position == -1) {
            return;
        }
        if (null != postModels && postModels.size() > 0) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Uses the same one-item offset as playVisibleVideo, so the cover and the video come
            // from the same post. Example: 11 adapter items with 10 models maps adapter position 3
            // to model 2.
            if (null != adapter && !(adapter instanceof PostDetailAdapter) && adapter.getItemCount() > postModels.size()) {
                position = position - 1;
            }
            PostModel postModel = postModels.get(position);
            if (null != postModel) {
                Post post = postModel.mPost;
                if (null == postModel.mContentData || postModel.mContentData.size() <= 0) {
                    return;
                }
                Post.PostContentData contentData = postModel.mContentData.get(0);
                // For network posts, a query suffix that carries the content width is appended to
                // the cover URL; posts loaded from the database use their cover URL unchanged.
                String coverUrl = post.getCover_url() + "?x-oss-process=video/snapshot,t_0,f_jpg,h_0,w_" + contentData.getWidth();
                //来自数据库中的数据
                if (post.isFromDb) {
                    coverUrl = post.getCover_url();
                }
                int width = contentData.getWidth();
                int height = contentData.getHeight();
                // A missing or zero size cannot give a ratio, so the cover fills the parent's
                // height instead.
                if (height <= 0 || width <= 0) {
                    FrameLayout.LayoutParams zeroParams = (FrameLayout.LayoutParams) vh.thumbnailImage.getLayoutParams();
                    zeroParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    vh.thumbnailImage.setLayoutParams(zeroParams);
                } else {
                    float ratio = calculateAspectRatio(width, height);
                    // Covers in the isTallPortraitRatio range fill the parent's height. Others wrap
                    // content at the video's own aspect ratio.
                    if (isTallPortraitRatio(ratio)) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vh.thumbnailImage.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        vh.thumbnailImage.setLayoutParams(params);
                    } else {
                        setAspectRatioLayout(vh, contentData);
                    }
                }
                // The image is requested only when the post has a cover URL; reusing the old
                // controller lets Fresco swap the image on a recycled view.
                if (!TextUtils.isEmpty(post.getCover_url())) {
                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageSaver.buildRequest(coverUrl))
                            .setOldController(vh.thumbnailImage.getController())
                            .build();
                    vh.thumbnailImage.setController(draweeController);
                }
            }
        }


    }


    /**
     * 播放当前可见区域内可播放的视频
     *
     * @param isScrollingDown 是否从最后一个可见位置开始查找
     */
    private void playVisibleVideo(final boolean isScrollingDown) {
        // Returns -1 when no visible row qualifies; that case falls through to stopping the
        // current video.
        int position = findPlayablePosition(isScrollingDown);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // not a video item
        if (holder != null && !(holder instanceof PostVideoViewHolder)) {
            // A non-video row at the chosen position leaves the current playback untouched.
            return;
        }
        PostVideoViewHolder vh = (PostVideoViewHolder) holder;
        // same video in visible, not executing the next line
        if (position == playPosition && null != playingItemView && null != vh && playingItemView.equals(vh.itemView)) {
            // The same row at the same position is already playing, so nothing restarts.
            return;
        }
        // new video playback
        // remove any old surface views from previously playing videos
        playPosition = position;
        // The old row is cleaned up first: the view leaves it, playback pauses, and that row's
        // cover shows again before coverView is reassigned.
        removeVideoView();
        pauseVideo();
        if (null != coverView) {
            coverView.setVisibility(View.VISIBLE);
        }
        // With no playable position, the cleanup above is all that happens and the view stays
        // detached.
        if (playPosition != -1) {
            // The row may not be laid out yet; playPosition goes back to -1 so that a later scan
            // can choose it again.
            if (vh == null) {
                playPosition = -1;
                return;
            } else {
                if (null != playingHolder && playingHolder != vh) {
                    logger.debug("playVideo == update video item============>");
                }
            }
            playingHolder = vh;
            playingItemView = vh.itemView;
            coverView = vh.thumbnailImage;
            mediaContainer = vh.getVideoPlayView();
            progressBar = vh.loadingProgress;

            // The current player instance is attached to the view together with the new position,
            // before the new source is set.
            videoPlayerView.setPlayer(mediaPlayer.getPlayerInstance(), playPosition);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter) {
                //避免数据异常
                int realPosition;
                // Without this offset, a list with one extra adapter item would read the model of
                // the next row.
                if (!(adapter instanceof PostDetailAdapter) && adapter.getItemCount() > postModels.size()) {
                    realPosition = position - 1;
                } else {
                    realPosition = position;
                }
                PostModel postModel = postModels.get(realPosition);
                List<Post.PostContentData> datas = postModel.mContentData;
                // Posts without content data, or with a null first entry or null URL, leave the
                // row selected but nothing is prepared.
                if (null == datas || datas.size() <= 0) {
                    return;
                }
                Post.PostContentData contentData = datas.get(0);
                if (null == contentData) {
                    return;
                }
                String url = contentData.getUrl();
                if (null == url) {
                    return;
                }
                int width = contentData.getWidth();
                int height = contentData.getHeight();
                // A missing size uses resize mode 1, and tall portrait ratios use mode 4.
                if (height <= 0 || width <= 0) {
                    videoPlayerView.setResizeMode(1);
                } else {
                    float ratio = calculateAspectRatio(width, height);
                    // Ratios in the isTallPortraitRatio range use resize mode 4. Other ratios, and
                    // missing or zero sizes, use mode 1.
                    if (isTallPortraitRatio(ratio)) {
                        videoPlayerView.setResizeMode(4);
                    } else {
                        videoPlayerView.setResizeMode(1);
                    }
                }
                // The known size is passed to the view before any frame arrives, with rotation 0
                // and a pixel ratio of 1.
                videoPlayerView.updateVideoSize(width, height, 0, 1f);
                //音量逻辑
                setMuted(!vh.soundOn);
                // Each switch prepares a fresh source that loops. The player view is added later,
                // when the player reports state 3.
                mediaPlayer.setDataSource(url);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                // The spinner appears only if preparing takes more than 1000 ms.
                showLoadingDelayed(1000);
            }
        }
    }

    private float calculateAspectRatio(int width, int height) {
        // Passes width and height as strings with a scale argument of 2 and parses the returned
        // string as the ratio.
        return Float.parseFloat(DecimalMath.divideDecimal(String.valueOf(width), String.valueOf(height), 2));
    }

    private void removeVideoView() {
        // A view with no parent needs no removal, and videoViewAdded is left as it is.
        ViewGroup parent = (ViewGroup) videoPlayerView.getParent();
        if (parent == null) {
            return;
        }
        // The view also becomes invisible; addVideoView makes it visible again only if shouldShow
        // allows.
        int index = parent.indexOfChild(videoPlayerView);
        if (index >= 0) {
            logger.debug("removeVideoView  index=" + index);
            parent.removeViewAt(index);
            videoViewAdded = false;
            videoPlayerView.setVisibility(View.INVISIBLE);
        }
    }



    private void addVideoView() {
        logger.debug("addVideoView" + videoViewAdded + ": mediaContainer=" + mediaContainer);
        // Adding twice to the same container is prevented by the flag, and a missing container
        // leaves the flag false.
        if (null != mediaContainer && !videoViewAdded) {
            mediaContainer.addView(videoPlayerView);
            videoViewAdded = true;
            if (videoPlayerView.shouldShow()) {
                videoPlayerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoadingDelayed(int delay) {
        // Any spinner already queued is cancelled first, so only the latest delay takes effect.
        removeCallbacks(showLoadingRunnable);
        recyclerView.postDelayed(showLoadingRunnable, delay);
    }

    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable shows whichever row's spinner progressBar holds when it runs.
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private void hideLoading() {
        // A queued spinner is cancelled as well, so it cannot appear after loading has finished.
        removeCallbacks(showLoadingRunnable);
        if (null != progressBar) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setAspectRatioLayout(PostVideoViewHolder vh, Post.PostContentData ugcVideo) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vh.thumbnailImage.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        vh.thumbnailImage.setLayoutParams(layoutParams);
        // Callers reach this only when both sides are positive, so the division is by a non-zero
        // height; 1280 by 720 gives about 1.78.
        vh.thumbnailImage.setAspectRatio(1f * ugcVideo.getWidth() / ugcVideo.getHeight());
    }


    /**
     * Focus is requested through the application context that the app holds statically.
     */
    private void requestVideoFocus() {
        //请求音频焦点
        AudioFocusManager.getInstance().requestFocus(ElnetroApp.sAppContext);
    }

    /**
     * 释放视频播放；
     * 把position位置置成-1，主要涉及的操作
     */
    private void releaseVideo() {
        // The view and cover are reset first, and audio focus is given up afterwards.
        resetVideoView();
        AudioFocusManager.getInstance().abandonFocus(ElnetroApp.sAppContext);
    }

    private void resetVideoView() {
        logger.info("resetVideoView== isVideoViewAdded=" + videoViewAdded);
        // When the view is not in a row, only a pause happens and playPosition is kept.
        if (videoViewAdded) {
            // On one Build.MODEL value the player is stopped instead of paused.
            if ("MI 8 SE".equals(Build.MODEL)) {
                mediaPlayer.stopPlayback();
            } else
                pauseVideo();
            coverView.setVisibility(View.VISIBLE);
            removeVideoView();
            // Clearing the position lets the row play again from a fresh prepare when it next
            // qualifies.
            playPosition = -1;
        } else {
            pauseVideo();
        }
    }


    private int findPlayablePosition(boolean isScrollingDown) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Objects.requireNonNull(layoutManager);
        // The cast requires a LinearLayoutManager, and requireNonNull fails fast if the list has
        // no layout manager.
        int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // The visible range is negative when the list is empty or not laid out.
        if (firstVisibleItem < 0 || lastVisibleItem < 0) {
            return -1;
        }
        int[] loc = new int[2];
        recyclerView.getLocationInWindow(loc);
        // The same visibility test is applied whichever end the scan starts from; only the order
        // differs.
        if (isScrollingDown) {
            for (int i = lastVisibleItem; i >= firstVisibleItem; i--) {
                //计算是否可以播放
                if (canPlayAtPosition(i, loc)) {
                    return i;
                }
            }
        } else {
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (canPlayAtPosition(i, loc)) {
                    return i;
                }
            }
        }
        // Every visible row failed the test, or none was a video holder.
        return -1;
    }

    private boolean canPlayAtPosition(int position, int[] rvLoc) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        boolean canPlay = false;
        if (holder instanceof PostVideoViewHolder) {
            canPlay = true;
            PostVideoViewHolder vh = (PostVideoViewHolder) holder;
            // Only rows whose holder is a PostVideoViewHolder can qualify.
            int videoHeight = vh.photoContainer.getHeight();
            int visibleHeight = calculateVisibleHeight(vh, rvLoc);
            //可见高度不小于2/3进行播放
            int playableHeight = (int) (videoHeight * 0.6666667f);
            logger.info(position + "video Height:" + vh.photoContainer.getHeight() + ", visibleVideoHeight:" + visibleHeight + ", canPlayHeight:" + playableHeight);
            // A row plays only when at least two thirds of the video area shows: a 300 px
            // container needs 200 visible pixels, so 199 fails.
            if (visibleHeight < playableHeight) {
                canPlay = false;
            }
        }
        return canPlay;
    }

    private void matchParentLayout(View view) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    private void removeCallbacks(Runnable runnable) {
        // getHandler can return null while the list is detached; nothing is cancelled then.
        Handler handler = recyclerView.getHandler();
        if (null != handler) {
            handler.removeCallbacks(runnable);
        }
    }

    private void removeListener(PlaybackListener listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    private void addListener(PlaybackListener listener) {
        // An already registered holder is not added a second time, so it gets each progress update
        // once.
        if (null != listeners && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void onPause() {
        // The flag is cleared before pausing, so a start callback that arrives afterwards pauses
        // again.
        this.isResumed = false;
        pauseVideo();
    }

    public void onResume() {
        // Playback resumes only if the view is still in a row and the player is not already
        // playing.
        this.isResumed = true;
        resumePlayback();
    }

    void pauseVideo() {
        if (null != mediaPlayer) {
            logger.info("pauseVideo");
            mediaPlayer.pause();
        }
    }

    public void destroy() {
        // Focus is given up and the pending cover hide is cancelled before the player is detached
        // from the view and released.
        AudioFocusManager.getInstance().abandonFocus(ElnetroApp.sAppContext);
        Handler handler = recyclerView.getHandler();
        if (null != handler) {
            handler.removeCallbacks(hideCoverRunnable);
        }
        if (videoPlayerView != null) {
            videoPlayerView.setPlayer(null, -1);
        }
        // The list is emptied and then set to null, which the null checks on listeners rely on.
        listeners.clear();
        listeners = null;
        mediaPlayer.release();
    }

    void resumePlayback() {
        if (null != mediaPlayer) {
            // A paused video resumes only while the view is still in its row; focus is requested
            // before the start.
            if (!mediaPlayer.isPlaying() && videoViewAdded) {
                AudioFocusManager.getInstance().requestFocus(ElnetroApp.sAppContext);
                mediaPlayer.start();
            }
        }
    }

    void seekTo(long position) {
        if (null != mediaPlayer) {
            mediaPlayer.seekTo(position);
        }
    }

    void setPostModels(List<PostModel> postModels) {
        // Kept by reference, so the list must stay in step with the adapter's items for the
        // position offset to hold.
        this.postModels = postModels;
    }

}
