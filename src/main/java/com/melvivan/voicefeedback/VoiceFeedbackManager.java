/*
 * Plays queued voice prompts from the app's assets one after another on a dedicated worker thread,
 * using one MediaPlayer and transient audio focus. Public calls and the focus, completion and
 * prepared callbacks mostly change the shared state under stateLock and set the signalled flag;
 * the worker wakes, acts on the current state, and waits again. A prompt moves from READY or
 * COMPLETE to PLAYING once its source is set and prepareAsync is called; onPrepared starts it, and
 * onCompletion sets COMPLETE so the worker takes the next item. Shutdown sets NOT_READY, which
 * makes the worker release the player and end its loop.
 */
package com.melvivan.voicefeedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.voice.VoiceCommand;

/**
 * 播放语音反馈的管理类
 *
 */

public class VoiceFeedbackManager implements AudioManager.OnAudioFocusChangeListener,MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener{
    /**
     * Volatile because the worker reads it outside the lock at the top and bottom of each pass.
     */
    private volatile PlayState state = PlayState.NOT_READY;

    private final AudioManager audioManager;
    /**
     * -1 means no focus is held; otherwise it is the last granted request or the last change code
     * passed to onAudioFocusChange.
     */
    private volatile int audioFocus = -1;
    private MediaPlayer player;
    /**
     * Filled by enqueue on any thread and polled only by the worker.
     */
    private volatile ConcurrentLinkedQueue<VoiceCommand> queue=new ConcurrentLinkedQueue<>();
    private final Context context;
    //标记是否因暂时失去音频焦点而暂停
    private boolean pausedByFocus=false;
    //播放任务
    private PlaybackWorker worker;
    //播放线程
    private Thread playerThread;
    //状态锁
    private final Object stateLock = new Object();
    //是否有未处理的唤醒信号
    private boolean signalled;


    public enum PlayState{
        READY,PAUSE,PLAYING,STOP,COMPLETE,RESUME,NOT_READY
    }

    /**
     * Neither the worker thread nor the player is created here; start must be called before
     * anything plays.
     */
    public VoiceFeedbackManager(Context context){
       this.context = context;
       audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void start(){
        // Items enqueued before start are dropped here, and if a worker is still alive only the
        // queue is cleared and the state is left as it is.
        clearQueue();
        if (playerThread != null && playerThread.isAlive()) {
            return;
        }
        worker = new PlaybackWorker();
        playerThread = new Thread(worker);
        // READY is set before the thread starts, so the worker's first pass already sees it.
        synchronized (stateLock) {
            state = PlayState.READY;
            playerThread.start();
        }
    }

    public void stop(){
        synchronized (stateLock) {
            // A stop while idle in READY is ignored, so the queue is kept.
            if (state !=PlayState.NOT_READY && state != PlayState.READY) {
                state=PlayState.STOP;
                notifyWorker();
            }
        }
    }

    public void shutdown(){
        synchronized (stateLock) {
            state = PlayState.NOT_READY;
            notifyWorker();
        }
    }

    /**
     * 加入语音反馈的队列
     */
    public void enqueue(List<VoiceCommand> commands){

        // The call mode is checked only when items are added; prompts already queued still play
        // during a call.
        if (audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            //通话中不加入队列
            return;
        }
        queue.addAll(commands);
        // Without a worker thread the signal is dropped and the items wait in the queue.
        notifyWorker();
    }

    public void clearQueue(){
        queue.clear();
    }

    public boolean isPlaying(){
        return state ==PlayState.PLAYING;
    }

    public void resume(){
        synchronized (stateLock) {
            if (state == PlayState.PAUSE
                    || state == PlayState.COMPLETE) {
                state = PlayState.RESUME;
                // With no pending item the player is started directly on the calling thread, which
                // continues a paused prompt; otherwise the worker handles RESUME.
                if (worker != null && worker.getTrack() == null) {
                    try {
                        startPlayback(true);
                    } catch (Exception e) {
                    }
                }else{
                    notifyWorker();
                }
            }
        }
    }

    /**
     * 当前的状态，是否是播放中的状态
     */
    private boolean isPlayingState() {
        // RESUME and COMPLETE count as playing, so a transient loss between two prompts still sets
        // pausedByFocus.
        return  state == PlayState.PLAYING
                || state == PlayState.RESUME
                || state == PlayState.COMPLETE;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        audioFocus = focusChange;
        switch (focusChange){
            // A permanent loss stops playback and clears the queue, and a later gain does not
            // resume it.
            case AudioManager.AUDIOFOCUS_LOSS://失去焦点
                pausedByFocus=false;
                stop();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // While pausedByFocus is true the worker does not start the next prompt, keeping
                // it in currentItem until focus returns.
                pausedByFocus = isPlayingState();
                if(pausedByFocus){
                    pauseForFocusLoss();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN://获取焦点
                if(pausedByFocus){
                    pausedByFocus=false;
                    resume();
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (state != null) {
            synchronized (stateLock) {
                state=PlayState.COMPLETE;
                notifyWorker();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The prepared prompt is started only if nothing paused or stopped it between prepareAsync
        // and this callback.
        startPlayback(state ==PlayState.PLAYING);
    }

    private MediaPlayer configurePlayer(MediaPlayer player) {

        // Listeners are attached only when the player is created; later calls just reset and
        // reconfigure it.
        if (player==null) {
            player=new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
        }
        player.reset();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        return player;
    }

    private void setAssetSource(MediaPlayer player, VoiceCommand command) throws IOException {
        if (player == null || command == null || TextUtils.isEmpty(command.command)) {
            throw new IOException("Invalid voice command");
        }
        // For example path "voice", lang "en", command "hello" and suffix "mp3" give
        // "voice/en/hello.mp3"; with a blank lang the result is "voice/hello.mp3".
        String config = TextUtils.isEmpty(command.lang.trim()) ? command.command.trim() : command.lang.trim() + File.separator + command.command.trim();
        String path = command.path.trim() + File.separator + config + "." + command.suffix;
        AssetFileDescriptor afd=context.getAssets().openFd(path);
        try {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } finally {
            // MediaPlayer allows the caller to close the descriptor once setDataSource returns.
            afd.close();
        }
    }

    private void waitForSignal() {
        try {
            if (playerThread == null) {
                return;
            }
            synchronized (playerThread) {
                if (playerThread != null) {
                    // Looping on the flag means a notify sent before this wait is not lost and a
                    // spurious wake-up is ignored; the flag is consumed so several signals wake
                    // the worker once.
                    while (!signalled) {
                        playerThread.wait();
                    }
                    signalled = false;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void notifyWorker() {
        if (playerThread != null) {
            synchronized (playerThread) {
                if (playerThread != null) {
                    // The flag is set under the same monitor that waitForSignal waits on.
                    signalled = true;
                    playerThread.notify();
                }
            }
        }
    }

    private void pauseMedia() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    private void pauseForFocusLoss() {
        synchronized (stateLock) {
            if (state != PlayState.NOT_READY) {
                state = PlayState.PAUSE;
                //没有待播放的条目时直接暂停播放器
                if (worker != null && worker.getTrack() == null) {
                    try {
                        pauseMedia();
                    } catch (Exception e) {}
                } else {
                    notifyWorker();
                }
            }
        }
    }

    /**
     * 释放音频焦点
     */
    private void releaseFocus(){
        if(audioFocus != -1){
            audioManager.abandonAudioFocus(this);
            audioFocus=-1;
        }
        // Clearing this lets a later gain not resume anything.
        pausedByFocus=false;
    }

    /**
     * 请求音频焦点
     */
    private boolean requestFocus(int audioFocus){
        // A repeated request for the focus type already recorded is skipped.
        if(this.audioFocus == audioFocus){
            return true;
        }
        int result=audioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                audioFocus);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            this.audioFocus=audioFocus;
            return true;
        }else{
            this.audioFocus=-1;
            return false;
        }
    }

    private void startPlayback (boolean isStart) {
        if (player != null && isStart) {
            player.start();
        }
    }


    /**
     * currentItem holds a polled command until it is given to the player, and getTrack lets the
     * manager see whether one is pending.
     */
    private final class PlaybackWorker implements Runnable {

        private VoiceCommand currentItem;
        private boolean running = true;

        PlaybackWorker() {
            if (player == null && context != null) {
                player = VoiceFeedbackManager.this.configurePlayer(null);
            }
        }

        @Override
        public void run() {
            while (running) {
                //获取队列信息

                if (currentItem == null) {
                    currentItem = queue.poll();
                }

                //开始进行播放
                if (currentItem != null || state == PlayState.STOP) {
                    synchronized (stateLock) {
                        switch (state) {
                            case STOP:{//停止播放
                                if (player != null && player.isPlaying()) {
                                    player.stop();
                                }
                                clearQueue();
                                // COMPLETE lets the next wake with an empty queue release focus.
                                state=PlayState.COMPLETE;
                            }break;
                            case PAUSE://暂停播放
                                pauseMedia();
                                break;
                            case RESUME://恢复播放
                                // Starts the player only if it is not already running.
                                startPlayback(!player.isPlaying());
                                break;
                            case READY:
                            case COMPLETE:{//播放下一条
                                if (pausedByFocus) {
                                    break;
                                }
                                //开始进行播放沟通
                                try {
                                    player.reset();
                                    if (player != null && !player.isPlaying()) {
                                        // If focus is refused the item stays in currentItem with
                                        // the state unchanged and is tried again on the next
                                        // signal.
                                        if (requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                                            setAssetSource(player, currentItem);
                                            // Cleared before prepareAsync, so getTrack returns
                                            // null while this prompt plays.
                                            currentItem = null;
                                            state = PlayState.PLAYING;
                                            player.prepareAsync();
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    // The failed item is dropped and the worker signals itself, so
                                    // the next pass moves on to the next queued item.
                                    currentItem = null;
                                    notifyWorker();
                                }
                            }break;
                            case NOT_READY:{//未就绪状态

                            }break;
                            case PLAYING:break;
                        }
                    }
                } else if (state == PlayState.COMPLETE) {
                    releaseFocus();
                }
                if (state != PlayState.NOT_READY) {
                    waitForSignal();
                } else {
                    // The released player is set to null so a later start creates a new one
                    // through configurePlayer.
                    if (player != null) {
                        try {
                            if (player.isPlaying()) {
                                player.stop();
                            }
                            player.reset();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } finally {
                            player.release();
                        }
                        //已释放的播放器不能再复用，下次启动时重新创建
                        player = null;
                    }
                    clearQueue();
                    releaseFocus();
                    // Ends the loop, so this worker never runs again; start creates a new worker
                    // and thread.
                    running = false;
                    break;
                }
            }
        }

        VoiceCommand getTrack() {
            return currentItem;
        }
    }



}
