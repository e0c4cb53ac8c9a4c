/*
 * A singleton client that gets the music player interface from BinderPool, registers itself as
 * that service's listener, and drives play and pause while holding or giving up audio focus. The
 * constructor tries to connect. play, pause and getMusicInfo retry the connection when it is not
 * ready, but do not act on the call that made the attempt. The service reports each play result
 * through onMusicListener. After a failure the next track is chosen by playMode from
 * MusicDataManager's list. Play and pause are announced as RxBus MusicEvents, and the last played
 * location is stored in shared preferences so handleRockerHome can resume it.
 */
package app.music;

import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melvivan.aidl.BinderPool;
import com.melvivan.aidl.music.IMusicListener;
import com.melvivan.aidl.music.IMusicPlayer;
import com.melvivan.aidl.music.IMusicPlayerImpl;
import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.application.ElnetroApp;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.MusicEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.pref.SharedPrefs;
import app.util.CollectionUtils;
import app.util3.Logger2;

/**
 * 音乐服务器客户端
 */

public class MusicPlayerClient extends IMusicListener.Stub {
    private Logger2 log = new Logger2("MusicClient");
    private IMusicPlayerImpl player;
    /**
     * Stays -1 until loadPlayMode runs. 1 means play in list order, 2 repeat the current track, 3
     * random. A stored string other than these three leaves it unchanged, and playByMode then does
     * nothing.
     */
    private int playMode = -1;
    /**
     * The last focus request result or focus change; -1 when focus was never requested or was
     * abandoned. A granted request returns AUDIOFOCUS_REQUEST_GRANTED, which equals
     * AUDIOFOCUS_GAIN (both 1), so a granted request counts as holding focus.
     */
    private int audioFocusChange = -1;
    /**
     * The local result of the last play or pause, read by isPlayingState; isPlaying asks the
     * service instead.
     */
    private AtomicBoolean playing = new AtomicBoolean(false);
    /**
     * The last track the service reported as started, or the track chosen by handleRockerHome. On
     * a failure in mode 1, it is the failed track.
     */
    private MusicInfo currentMusic;
    private AudioManager audioManager;

    private int requestAudioFocus() {
        // audioManager is only set once a connection succeeds, so before that no request is made
        // and -1 is returned.
        if (audioManager != null) {
            log.debug("requestAudioFocus------------------");
            return audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return -1;
    }

    //保存上一次音乐Uri
    private void saveMusicUri(String uri) {
        // Read back by loadSavedUri; resetMusic stores an empty string here.
        SharedPrefs.putString(ElnetroApp.appContext, "KEY_PLAY_MUSIC_URI", uri);
    }

    private void postEmptyListEvent(){
        MusicEvent rxEvent = new MusicEvent();
        rxEvent.code = MusicEvent.NO_MUSIC_LIST;
        RxBus.getInstance().postObj(rxEvent);
    }

    //从列表中随机取出一首歌曲准备启动
    private MusicInfo pickRandomMusic(List<MusicInfo> musicInfoList) {
        if (musicInfoList == null || musicInfoList.size() == 0) {
            return null;
        }

        // Shuffles a copy, so MusicDataManager's list keeps its order.
        List<MusicInfo> shuffled = new ArrayList<>(musicInfoList);
        CollectionUtils.shuffle(shuffled);
        if (shuffled.size() > 0) {
            return shuffled.get(0);
        }
        return null;
    }

    //是否有音乐列表
    public boolean hasMusicList() {
        // Checks the shared list and, as a side effect, posts NO_MUSIC_LIST when it is empty.
        List<MusicInfo> musicInfoList = MusicDataManager.getInstance().getMusicList();
        boolean hasMusic = musicInfoList != null && musicInfoList.size() > 0;
        if (!hasMusic){
            postEmptyListEvent();
        }
        return hasMusic;
    }

    /**
     * Set only after listener registration succeeds and cleared by release; play, pause and
     * getMusicInfo check it before calling the service.
     */
    private volatile boolean connected;
    //连接服务器
    private boolean connectPlayer() {
        // A non-null player counts as connected and returns true. Otherwise the binder pool must
        // already be initialised. If registration throws, player is reset to null so the next call
        // tries again from scratch.
        if (player == null) {
            boolean binderReady = BinderPool.getInstance(ElnetroApp.appContext).isInitialized();
            if (binderReady) {
                IBinder binder = BinderPool.getInstance(ElnetroApp.appContext).queryBinder(BinderPool.BINDER_MUSIC);
                player = (IMusicPlayerImpl) IMusicPlayer.Stub.asInterface(binder);
                if (player != null) {
                    try {
                        player.registerMusicListener(this);
                        loadPlayMode();
                        initAudioManager();
                        connected = true;
                        return true;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        player = null;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    private void loadPlayMode() {
        // Defaults to "normal", so mode 1 applies when nothing was stored.
        String typeStr = SharedPrefs.getString(ElnetroApp.appContext, "PlayMode", "normal");
        if ("random".equals(typeStr)) {
            playMode = 3;
        } else if ("singles".equals(typeStr)) {
            playMode = 2;
        } else if ("normal".equals(typeStr)) {
            playMode = 1;
        }
    }

    private void initAudioManager() {
        audioManager = (AudioManager) ElnetroApp.appContext.getSystemService(Context.AUDIO_SERVICE);
    }


    //发送播放状态事件
    private void postPlayEvent(boolean play) {
        MusicEvent rxEvent = new MusicEvent();
        if (play) {
            rxEvent.code = MusicEvent.MUSIC_PLAY;
        } else {
            rxEvent.code = MusicEvent.MUSIC_PAUSE;
        }
        RxBus.getInstance().postObj(rxEvent);
    }

    public boolean isPlaying() {
        // Asks the remote service. It is false while not connected.
        if (connected && player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean pause(MusicInfo info) {
        // When not connected, it only tries to connect; the track is not paused on this call. True
        // is returned on every path.
        if (connected) {
            try {
                player.pause(info);
                playing.set(false);
                postPlayEvent(false);
                // Abandoning focus also resets audioFocusChange to -1, so the next play requests
                // focus again.
                abandonAudioFocus();
                log.debug("pause ======currFocusChange===" + audioFocusChange);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            connectPlayer();
        }
        return true;
    }

    public boolean play(MusicInfo musicInfo) {
        log.debug("play ======currFocusChange=" + audioFocusChange+": isInitializer=" + connected);
        log.debug("play ======info=" + musicInfo);
        // A null track is rejected before any connection attempt.
        if (musicInfo == null) {
            return false;
        }
        boolean started;
        if (connected) {
            try {
                // The location is stored before the service is asked to play, so a failed start
                // still leaves it as the resume target.
                saveMusicUri(musicInfo.getLocUrl());
                if (audioFocusChange != AudioManager.AUDIOFOCUS_GAIN) {
                    audioFocusChange = requestAudioFocus();
                }
                // A non-zero return from the service counts as started. When not connected, the
                // call below only tries to connect and returns false, so the caller must call
                // again.
                started = player.play(musicInfo)!=0;
            } catch (RemoteException e) {
                e.printStackTrace();
                started = false;
            }
        }else{
            connectPlayer();
            started = false;
        }
        playing.set(started);
        return started;
    }

    public void release() {
        // Afterwards connectPlayer looks the binder up again, because player is null.
        if (player != null) {
            player.release();
            player = null;
            connected = false;
        }
    }

    /**
     * pausedByFocus marks a pause caused by a transient focus loss, so that only such a pause is
     * resumed when focus returns. Every change, whichever branch it takes, is recorded into
     * audioFocusChange at the end.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        boolean pausedByFocus;

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                //应用临时性失去焦点
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // A transient loss pauses through the service directly, without abandoning
                    // focus, so the system can later hand back AUDIOFOCUS_GAIN.
                    if (audioManager != null && isPlaying()) {
                        pausedByFocus = true;
                        try {
                            player.pause(getMusicInfo());
                            playing.set(false);
                            postPlayEvent(false);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    log.debug("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT ==" + focusChange);
                    break;
                //焦点回来
                case AudioManager.AUDIOFOCUS_GAIN:
                    log.debug("onAudioFocusChange AUDIOFOCUS_GAIN ==" + focusChange+"; currFocusChange=="+audioFocusChange);
                    // Playback resumes only if the previous recorded state was a transient loss.
                    // After a full loss the recorded state is AUDIOFOCUS_LOSS, so a later gain
                    // does not restart playback.
                    if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT==audioFocusChange
                            ||AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK==audioFocusChange) {
                        if (pausedByFocus) {
                            play(getMusicInfo());
                        }
                        pausedByFocus = false;
                    }
                    break;
                //音乐失去焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (isPlaying()) {
                        // A full loss goes through pause(), which abandons focus. The assignment
                        // below then records AUDIOFOCUS_LOSS over the -1 that pause() set.
                        pause(getMusicInfo());
                    }
                    log.debug("onAudioFocusChange AUDIOFOCUS_LOSS ==" + focusChange);
                    break;
            }
            audioFocusChange = focusChange;
        }
    };

    private MusicInfo getNextMusic(List<MusicInfo> musicInfoList) {
        // Returns null for an empty list or when no track is current. The position is found with
        // indexOf, so it depends on MusicInfo equality.
        if (musicInfoList == null || musicInfoList.size() == 0) {
            return null;
        }
        MusicInfo musicInfo = null;
        if (currentMusic != null) {
            int oldIndex = musicInfoList.indexOf(currentMusic);
            int oldListSize = musicInfoList.size();
            log.debug("getNextMusic ==" + oldIndex + "; ==" + currentMusic+"; oldList="+oldListSize);
            // A current track that is not in the list is treated as index 0, so the second track
            // plays next.
            if (oldIndex <= -1) {
                oldIndex = 0;
            }
            // Steps forward and wraps to the start. In a list of 10, index 3 gives index 4, and
            // index 9 gives index 0.
            if (oldIndex <= oldListSize - 2) {
                musicInfo = musicInfoList.get(oldIndex + 1);
            } else if (oldIndex == oldListSize - 1) {
                musicInfo = musicInfoList.get(0);
            }
            // Within the last five entries another page is requested. In a list of 10, index 5 or
            // higher triggers it; the load itself refuses to run once noMoreData is set.
            if (oldIndex >= musicInfoList.size() - 5) {
                MusicDataManager.getInstance().loadMusicFromDb();
            }
        }

        return musicInfo;
    }

    private String loadSavedUri() {
        return SharedPrefs.getString(ElnetroApp.appContext, "KEY_PLAY_MUSIC_URI", "");
    }

    //遥控键返回桌面启动音乐逻辑
    public void handleRockerHome(boolean bindService) {
        // Toggles playback for the remote key. It connects if needed and requires a non-empty
        // list. It then acts only if focus is held, bindService is set or something is already
        // playing: it pauses a playing track or starts one.
        if (connected||connectPlayer()) {
            log.debug("handlerRockerHome----" + isPlaying() + "--- currFocusChange==" + audioFocusChange+";isMusicActive=="+audioManager.isMusicActive());

            if (hasMusicList()) {
                //这一部分逻辑要注意，必须先查询是否有焦点，当一切合理才启动播放逻辑
                initFocus();

                if (AudioManager.AUDIOFOCUS_GAIN == audioFocusChange || bindService || isPlaying()) {
                    boolean playingState = isPlaying();
                    //播放逻辑:
                    // 根据是否获取到焦点
                    //根据是否连接上服务
                    if (!playingState) {
                        //如果音乐处在未播放状态,请求焦点
                        if (bindService) {
                            requestFocusIfNeeded();
                        }
                        //如果没有当前播放的音乐，播发历史音乐,
                        if (currentMusic != null) {
                            // Starting order: the current track first. Otherwise, if the stored
                            // location still exists as a file, it plays that with only its
                            // location set. Otherwise it plays the first entry of the list.
                            play(currentMusic);
                        } else {
                            List<MusicInfo> list = MusicDataManager.getInstance().getMusicList();
                            if (list != null && list.size() > 0) {
                                //如果有播发历史音乐，播发历史音乐，否则取列表第一个
                                String localUri = loadSavedUri();
                                if (!TextUtils.isEmpty(localUri) && new File(localUri).exists()) {
                                    MusicInfo musicInfo = new MusicInfo();
                                    musicInfo.setLocUrl(localUri);
                                    currentMusic = musicInfo;
                                } else {
                                    currentMusic = MusicDataManager.getInstance().getMusicList().get(0);
                                }
                                play(currentMusic);
                            } else {
                                //没有音乐列表，去加载音乐列表
                                MusicDataManager.getInstance().loadMusicFromDb();
                            }
                        }
                    } else {
                        //如果音乐处在播放状态
                        if (currentMusic != null) {
                            // Nothing is paused when no track has been recorded as current.
                            pause(currentMusic);
                        }
                    }
                }
            }
        }
    }

    public void requestFocusIfNeeded() {
        // Requests focus only when it is not already recorded as held.
        if (AudioManager.AUDIOFOCUS_GAIN != audioFocusChange) {
            audioFocusChange = requestAudioFocus();
        }
    }

    private void initFocus() {
        //注意，这里返回的是false是当前没有播放
        boolean isActive = isMusicActive();
        log.debug("initFocus == isActive ==" + isActive);
        // Requests focus only when no music is playing on the device. If other playback is active,
        // audioFocusChange keeps its old value.
        if (!isActive) {
            audioFocusChange = requestAudioFocus();
        }
    }

    public boolean isMusicActive() {
        boolean active = false;
        // Returns false when audioManager is unset, that is, before a connection has succeeded.
        if (audioManager != null) {
            active = audioManager.isMusicActive();
        }
        return active;
    }

    public static MusicPlayerClient getInstance() {
        return PlayerHolder.instance;
    }

    @Override
    public void onMusicListener(int code, boolean success, MusicInfo info) throws RemoteException {
        // code is not read. On failure in mode 1, the failed track becomes current so the next
        // pick follows it. Modes 2 and 3 keep the previous current track.
        if (!success) {
            //播放失败，处理播放失败方式
            if (playMode == 1 && info != null) {
                currentMusic = info;
            }
            playByMode();
        } else {
            //播放成功，保存播放音乐
            postPlayEvent(true);
            currentMusic = info;
        }
    }

    public MusicInfo getMusicInfo() {
        // Returns null when not connected, after only trying to connect, or when the remote call
        // throws.
        if (connected) {
            try {
                return player.getMusicInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
            connectPlayer();
        }
        return null;
    }

    //使用当前播放模式播放音乐
    private void playByMode() {
        // Mode 1 takes the next entry in list order, mode 2 replays currentMusic, and mode 3 takes
        // a random entry. Any other value, including -1, plays nothing.
        if (playMode == 1) {
            MusicInfo musicInfo = getNextMusic(MusicDataManager.getInstance().getMusicList());
            if (musicInfo != null) {
                play(musicInfo);
            }
        } else if (playMode == 2) {
            if (currentMusic != null) {
                play(currentMusic);
            }
        } else if (playMode == 3) {
            MusicInfo musicInfo = pickRandomMusic(MusicDataManager.getInstance().getMusicList());
            if (musicInfo != null) {
                play(musicInfo);
            }
        }
    }

    public void resetMusic() {
        currentMusic = null;
        // The stored location is cleared too, so handleRockerHome falls back to the first list
        // entry.
        saveMusicUri("");
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            audioFocusChange = -1;
            // Also resets the audio mode to MODE_NORMAL after focus is given up.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    public boolean isPlayingState(){
        // Relies on the local flag set by play and pause, not on the service, and is false while
        // not connected.
        return connected&&playing.get();
    }

    private static final class PlayerHolder {
        static final MusicPlayerClient instance = new MusicPlayerClient();
    }

    private MusicPlayerClient() {
        // If the binder pool is not ready yet, play, pause or getMusicInfo retry the connection
        // later.
        connectPlayer();
    }
}
