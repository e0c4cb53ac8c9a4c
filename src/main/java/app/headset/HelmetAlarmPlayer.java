/*
 * Plays an alarm sound from the app's assets, or from a raw resource through SoundPool, and holds
 * back while a phone call, voice playback or voice recording is active. Each play runs as message
 * 11 on a private HandlerThread and takes transient audio focus. With MediaPlayer each play goes
 * reset, set data source, prepareAsync, then onPrepared starts it. stop, resume and release drive
 * the loop through the stopped and released flags, and a static lock guards the players against
 * those calls from other threads.
 */
package app.headset;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import app.chatroom.transport.VoicePlayManager;

import com.elnoto.R;

import java.io.IOException;

/**
 * Loops an alarm on its own handler thread. Message 11 plays once; repeats come from onCompletion
 * with MediaPlayer or a fixed re-post with SoundPool or while a call or voice holds the alarm back.
 */
public class HelmetAlarmPlayer implements SoundPool.OnLoadCompleteListener,
    AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {

  private Context context;
  private SoundPool soundPool;
  private Looper looper;
  private Handler handler;
  private boolean stopped;
  private boolean soundLoaded;
  private int soundId = -1;
  /**
   * -1 means no focus is held; otherwise it is the last granted hint or the last code passed to
   * onAudioFocusChange.
   */
  private int audioFocusState = -1;
  /**
   * Read at construction: true builds a MediaPlayer, false a SoundPool.
   */
  private boolean useMediaPlayer = true;
  private MediaPlayer mediaPlayer;
  private final String alarmAssetPath;
  private final AudioManager audioManager;
  /**
   * Static, so every instance shares it; it guards soundPool and mediaPlayer across the handler
   * thread, the player callbacks and release.
   */
  private static final Object lock = new Object();
  /**
   * Volatile because release sets it from the caller's thread while the handler thread reads it.
   */
  private volatile boolean released;

  public HelmetAlarmPlayer(Context context) {
    // The application context keeps this long-lived player from holding an Activity.
    this.context = context.getApplicationContext();
    this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    this.alarmAssetPath = "voice/helmet_occur_loss.wav";
    if (audioManager != null) {
      audioManager.stopBluetoothSco();
    }
    // The handler must exist before startAlarm, resume or onCompletion post to it.
    initHandler();
    if (useMediaPlayer) {
      initMediaPlayer();
    } else {
      initSoundPool();
    }
  }

  private void initSoundPool() {
    SoundPool.Builder builder = new SoundPool.Builder();
    builder.setMaxStreams(2);
    AudioAttributes.Builder attributeBuilder = new AudioAttributes.Builder();
    attributeBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
    attributeBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
    attributeBuilder.setUsage(AudioAttributes.USAGE_MEDIA);
    soundPool = builder.setAudioAttributes(attributeBuilder.build()).build();
    soundId = soundPool.load(context, R.raw.helmet_occur_loss, 1);
    soundPool.setOnLoadCompleteListener(this);
  }

  private void initMediaPlayer() {
    mediaPlayer = new MediaPlayer();
    mediaPlayer.reset();
    // Puts the device audio mode back to normal; playAlarm later holds back whenever the mode is
    // MODE_IN_CALL.
    audioManager.setMode(AudioManager.MODE_NORMAL);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    // A partial wake lock keeps the CPU running while the sound plays with the screen off.
    mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnPreparedListener(this);
  }

  private void initHandler() {
    HandlerThread thread = new HandlerThread("SkiHelmetAlarmManager");
    thread.start();
    looper = thread.getLooper();
    handler = new Handler(looper) {
      @Override public void handleMessage(Message msg) {
        switch (msg.what) {
          case 11:
            // Checked here because release can run while this message is already queued.
            if (!released) {
              if (!playAlarm() || !useMediaPlayer) {
                // SoundPool has no completion callback, nor does a play held back by a call or
                // voice, so repeat on a fixed delay
                sendEmptyMessageDelayed(11, 550);
              }
            }
            break;
        }
      }
    };
  }

  /**
   * Returns false when a call or voice holds the alarm back; no completion follows then, so the
   * handler re-posts.
   */
  private boolean playAlarm() {
    int currentAudioMode = audioManager.getMode();
    if (currentAudioMode == AudioManager.MODE_IN_CALL) {
      Log.e("SkiHelmetAlarmManager", "addCommands  MODE_IN_CALL ");
      // Drops focus while held back; the handler then polls again every 550 ms until the call
      // ends.
      abandonAudioFocus();
      return false;
    }
    // 语音播放正在使用中或录音中,就停止播放
    if (VoicePlayManager.getInstance().isPlayerBusy() || VoicePlayManager.getInstance()
        .isVoiceRecording()) {
      abandonAudioFocus();
      return false;
    }
    if (useMediaPlayer) {
      try {
        synchronized (lock) {
          if (mediaPlayer != null) {
            mediaPlayer.reset();
            // The asset is reopened on each play because reset clears the data source.
            AssetFileDescriptor afd = context.getAssets().openFd(alarmAssetPath);
            try {
              mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
              // Closed in finally, so the descriptor is freed even when setDataSource throws.
              afd.close();
            }
            requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // Asynchronous: playback starts in onPrepared, which checks stopped again.
            mediaPlayer.prepareAsync();
          }
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      // Before onLoadComplete the play is skipped but true is returned; in SoundPool mode the
      // handler re-posts anyway, so it retries in 550 ms.
      if (!soundLoaded || soundId == -1) {
        return true;
      }
      synchronized (lock) {
        if (soundPool != null) {
          requestAudioFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
          // Full volume on both channels, priority 0, no loop, normal rate.
          soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
      }
    }
    return true;
  }

  private void abandonAudioFocus() {
    if (audioFocusState != -1) {
      audioManager.abandonAudioFocus(this);
      audioFocusState = -1;
    }
  }

  private boolean requestAudioFocus(int durationHint) {
    // Skips the system call when the same hint is already held; any other stored code, such as one
    // set by onAudioFocusChange, makes it ask again.
    if (audioFocusState == durationHint) {
      return true;
    }
    int result =
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, durationHint);
    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      audioFocusState = durationHint;
      return true;
    }
    audioFocusState = -1;
    return false;
  }

  /**
   * The first play comes after 500 ms. After stop, call resume instead: only resume clears
   * stopped, and onPrepared does not start playback while stopped is set.
   */
  public void startAlarm() {
    handler.sendEmptyMessageDelayed(11, 500);
  }

  public void stop() {
    if (!stopped) {
      stopped = true;
      abandonAudioFocus();
      // Removes a pending re-post; a sound already playing finishes, and onCompletion then posts
      // nothing because stopped is set.
      handler.removeMessages(11);
    }
  }

  public void release() {
    // Set first so a message still being dispatched skips playAlarm.
    released = true;
    abandonAudioFocus();
    if (handler != null) {
      handler.removeMessages(11);
      handler = null;
    }
    if (looper != null) {
      // quitSafely ends the handler thread after the messages already due are handled.
      looper.quitSafely();
      looper = null;
    }
    synchronized (lock) {
      if (soundPool != null) {
        soundPool.release();
        soundPool.setOnLoadCompleteListener(null);
        soundPool = null;
      }
      if (mediaPlayer != null) {
        try {
          // stop can throw IllegalStateException in states it does not accept, such as right after
          // reset; the exception is caught so reset and release still run.
          mediaPlayer.stop();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
    // The flags go back to their starting values, but handler and looper are now null, so
    // startAlarm and resume must not be called after release.
    stopped = false;
    soundLoaded = false;
    soundId = -1;
  }

  public void resume() {
    if (stopped) {
      stopped = false;
      handler.sendEmptyMessage(11);
    }
  }

  @Override public void onAudioFocusChange(int focusChange) {
    // Stores the raw change code, so after a loss the next requestAudioFocus call asks again.
    audioFocusState = focusChange;
  }

  @Override public void onCompletion(MediaPlayer mp) {
    if (handler != null && !stopped) {
      // Leaves a 150 ms gap between repeats of the MediaPlayer loop.
      handler.sendEmptyMessageDelayed(11, 150);
    }
  }

  @Override public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    soundLoaded = true;
  }

  @Override public void onPrepared(MediaPlayer mp) {
    synchronized (lock) {
      // stop may have run during prepareAsync; in that case playback is skipped and focus is given
      // back.
      if (mediaPlayer != null && !stopped) {
        mediaPlayer.start();
      } else {
        abandonAudioFocus();
      }
    }
  }
}
