/*
 * Sits between incoming voice messages and the player and recorder singletons. playVoice either
 * queues a packet in VoiceManager or starts playback, depending on handler, pause, speaking,
 * recording and playStatus. While playing, onUiStateChanged tracks the current speaker and posts a
 * TeamEvent on RxBus with code 5 when the speaker changes. endPlaying posts code 6 when a session
 * ends.
 */
package app.chatroom.transport;

import android.os.Handler;

import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.TeamEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.LogUtils;

public class VoicePlayManager implements TalkAuthManager.Listener {
    private Handler handler;
    /**
     * Account named in posted TeamEvents; onUiStateChanged changes it.
     */
    private String playVoiceFromAccount;
    private boolean playing;

    /**
     * Starts at -1. A value of 1 blocks starting playback and reads as paused; endPlaying sets 2.
     */
    private int playStatus=-1;
    private static final Object LOCK = new Object();
    private VoicePlayManager() {

    }

    private static final class InstanceHolder {
        static final VoicePlayManager instance = new VoicePlayManager();
    }

    public static VoicePlayManager getInstance() {
        return InstanceHolder.instance;
    }



    private void postPlayStateNotify(boolean isStop) {
        LogUtils.log("postPlayStateNotify===" + isStop + ": playVoiceFromAccount=" + playVoiceFromAccount);
        // Set to isStop: true after a stop event and false after a start event.
        playbackPending = isStop;
        TeamEvent teamEvent = new TeamEvent();
        teamEvent.userAccount = playVoiceFromAccount;
        // Code 6 means stop and code 5 means start.
        teamEvent.code = isStop ? 6 : 5;
        LogUtils.log("postPlayStateNotify ==" + playVoiceFromAccount + "teamEvent.code=" + teamEvent.code);

        RxBus.getInstance().postObj(teamEvent);
    }

    private final AtomicBoolean scoActive = new AtomicBoolean(false);
    private volatile boolean speaking;
    /**
     * Not a link state. It is set when a new speaker is seen and cleared once that speaker's start
     * event is posted, so each change posts only once.
     */
    private boolean scoConnected;
    private boolean paused;
    private int lastState = -1;
    private boolean playbackPending = true;

    /**
     * Takes effect only while the player is playing; otherwise AudioTrackProxy drops it.
     */
    public void queueVoiceData(String data) {
        VoiceManager.getInstance().addPendingData(data);
    }

    private void clearPendingNotify() {
        if (scoConnected) {
            scoConnected = false;
            postPlayStateNotify(false);
        }
    }

    public void setRecorderMode(int mode) {
        RecorderManager.getInstance().setMode(mode);
    }

    public boolean isScoActive() {
        return scoActive.get();
    }

    public boolean isPlayerBusy() {
        return VoiceManager.getInstance().isPlaybackActive();
    }

    public boolean isSpeaking() {
        return speaking;
    }

    boolean isPlayingOnSco() {
        throw new NullPointerException();
    }

    public boolean isAudioPaused() {
        return playStatus==1;
    }

    boolean isScoConnected() {

        return false;
    }

    public boolean isVoiceRecording() {
        return RecorderManager.getInstance().isRecording();
    }

    /**
     * Trace: with playVoiceFromAccount null, account a is stored and code 5 is posted. A second
     * call for a posts nothing. A call for b replaces it and posts again. Nothing happens unless
     * playing is true.
     */
    void onUiStateChanged(String account) {
        if (playing) {
            LogUtils.log("notifyUIUpdateState ==" + account + ": playVoiceFromAccount=" + playVoiceFromAccount);
            if (playVoiceFromAccount != null && playVoiceFromAccount.equals(account)) {

                clearPendingNotify();
            } else {
                playVoiceFromAccount = account;
                scoConnected = true;
                clearPendingNotify();

            }
        }
    }

    private void ensureSessionValid(String account) {
        if (!playing) {
            throw new NullPointerException();
        }
    }

    /**
     * Only queues; no task is started, so the packet waits for a later startPlayer.
     */
    private void playVoiceIfAllowed(String data, String account) {
        if (!speaking && !paused) {
            VoiceManager.getInstance().queueVoice(data, account);
        }
    }

    /**
     * 播放语音留言 --- 开始播放语音
     *
     * @param data           语音base64数据
     * @param fromAccountId  发送方account
     */
    public void playVoice(String data, String fromAccountId) {
        // Example: with paused true the packet is dropped, since playVoiceIfAllowed also checks
        // paused. With only isVoiceRecording true, the packet is queued but not played.
        if (handler == null || paused || speaking || isVoiceRecording()||playStatus==1) {
            playVoiceIfAllowed(data, fromAccountId);
            return;
        }
        ensureSessionValid(fromAccountId);
        VoiceManager.getInstance().startPlayer(data,fromAccountId);
    }


    void endPlaying() {
        LogUtils.log("endPlaying ==" + playing);
        if (playing) {
            playStatus=2;
            // 设置播放状态为false
            playing = false;
            throw new NullPointerException();
        } else {
            // Reached when no session is marked playing. With SCO connected, stop is posted only
            // if a start event was still pending; otherwise code 6 is posted every time.
            LogUtils.log("stopPlayerCloseSco stopPlayAction= isScoConnected=" + isScoConnected());
            if (isScoConnected()) {
                playStatus=2;
                stopSco();
                if (scoConnected)
                    postPlayStateNotify(true);
            } else {
                postPlayStateNotify(true);
            }

        }
    }

    void stopSco() {
        throw new NullPointerException();
    }

}
