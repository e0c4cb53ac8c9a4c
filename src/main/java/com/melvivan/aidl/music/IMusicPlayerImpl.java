package com.melvivan.aidl.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * The player behind IMusicPlayer: plays local files and content URIs with a MediaPlayer, one
 * track at a time, and tells the registered listener when a track starts (1, true), finishes
 * (2, false, so the client moves on by its play mode) or fails (-1, false). Listener calls are
 * posted to the main looper, so a client that plays the next track from its callback does not
 * re-enter play.
 */
public class IMusicPlayerImpl extends IMusicPlayer.Stub {
    private static final String TAG = "MusicPlayer";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MusicInfo current;
    private boolean paused;
    private IMusicListener listener;

    public IMusicPlayerImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public synchronized int play(MusicInfo info) throws android.os.RemoteException {
        if (info == null || info.getLocUrl() == null || info.getLocUrl().isEmpty()) {
            return 0;
        }
        // The paused track resumes where it stopped; any other track starts from the beginning.
        if (paused && mediaPlayer != null && current != null && info.getLocUrl().equals(current.getLocUrl())) {
            mediaPlayer.start();
            paused = false;
            notifyListener(1, true, current);
            return 1;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(mp -> onTrackFinished());
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    onTrackFailed();
                    return true;
                });
            } else {
                mediaPlayer.reset();
            }
            String loc = info.getLocUrl();
            if (loc.startsWith("content://")) {
                mediaPlayer.setDataSource(context, Uri.parse(loc));
            } else {
                mediaPlayer.setDataSource(loc);
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
            current = info;
            paused = false;
            notifyListener(1, true, info);
            return 1;
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + info, e);
            current = info;
            paused = false;
            notifyListener(-1, false, info);
            return 0;
        }
    }

    @Override
    public synchronized void pause(MusicInfo info) throws android.os.RemoteException {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    @Override
    public synchronized MusicInfo getMusicInfo() throws android.os.RemoteException {
        return current;
    }

    @Override
    public synchronized void registerMusicListener(IMusicListener listener) throws android.os.RemoteException {
        this.listener = listener;
    }

    @Override
    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        paused = false;
        listener = null;
    }

    private synchronized void onTrackFinished() {
        paused = false;
        notifyListener(2, false, current);
    }

    private synchronized void onTrackFailed() {
        paused = false;
        notifyListener(-1, false, current);
    }

    private void notifyListener(int code, boolean success, MusicInfo info) {
        final IMusicListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(() -> {
            try {
                target.onMusicListener(code, success, info);
            } catch (RemoteException e) {
                Log.w(TAG, "listener gone", e);
            }
        });
    }
}
