/*
 * Plays incoming Base64 voice packets, kept in one queue per account, through an 8 kHz mono
 * AudioTrack on either the SCO path or the speaker path. playVoice queues a packet and, if nothing
 * is playing, submits a PlaybackTask to the cached executor; queueVoice only queues. The task
 * walks the account queues, decodes each packet in 20-byte frames and writes the samples to its
 * track, waiting on an empty queue for a while in case more packets arrive. When it ends it
 * releases the tracks, clears pendingData and calls VoicePlayManager.endPlaying, and the next
 * playVoice starts a fresh task.
 */
package app.chatroom.transport;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.melvivan.engine.recorder.AudioSampleRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import app.audio.SpeexDecoder;
import app.util3.Logger2;

 class AudioTrackProxy {
    private AudioDecoder decoder;
    private AudioTrack scoTrack;
    private AudioTrack speakerTrack;
    private Looper playbackLooper;
    private Handler handler;
    private boolean hasData;
    /**
     * Volatile because the playback thread polls it while other threads set it. It is true from
     * startPlaying until finishPlayback or release clears it.
     */
    private volatile boolean playing;

    /**
     * Account names added through addPendingData during playback; guarded by lock and emptied when
     * a task finishes. A listed speaker gets only a 500 ms wait for more packets.
     */
    private List<String> pendingData;

    private Logger2 logger = new Logger2("AudioTrackProxy");

    /**
     * Takes lock because the playback thread reads the list under it.
     */
    private void clearPendingList() {
        lock.lock();
        try {
            if (pendingData != null) {
                pendingData.clear();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Synchronized on this object, like the block in finishPlayback, so playing is checked and set
     * in one step. No task is submitted while playing is true.
     */
    private synchronized void startPlaying() {
        if (playing) {
            return;
        }
        playing = true;
        ensureHandler();
        ensureDecoder();
        // The track is created in the task constructor, on the calling thread, before the task
        // reaches the executor.
        executor.submit(new PlaybackTask(VoicePlayManager.getInstance().isPlayingOnSco()));
    }

    /**
     * Smallest buffer for 8 kHz mono 16-bit output; both tracks use it.
     */
    private int minBufferSize() {
        return AudioTrack.getMinBufferSize(AudioSampleRate.HZ_8000.getSampleRate(),
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Builds only the missing track for the chosen path and reuses an existing one.
     */
    private void createTrack(boolean useSco) {
        int bufferSize = minBufferSize();
        if (useSco) {
            if (scoTrack == null) {
                scoTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        AudioSampleRate.HZ_8000.getSampleRate(),
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize,
                        AudioTrack.MODE_STREAM);
            }
        } else {
            if (speakerTrack == null) {
                speakerTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        AudioSampleRate.HZ_8000.getSampleRate(),
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize,
                        AudioTrack.MODE_STREAM);
            }
        }
    }

    /**
     * Lazily starts a HandlerThread. A delayed message 100 on it sets ready, which ends the 3 s
     * wait for a speaker's next packet.
     */
    private void ensureHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("Playing");
            handlerThread.start();
            playbackLooper = handlerThread.getLooper();
            handler = new Handler(playbackLooper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != 100) {
                        return;
                    }

                    lock.lock();
                    try {
                        ready.set(true);
                    } finally {
                        lock.unlock();
                    }
                }
            };
        }
    }

    /**
     * Packet queues keyed by sender account; each queue is created on the first packet from that
     * account.
     */
    private final ConcurrentHashMap<String, ConcurrentLinkedQueue<String>> voiceQueues = new ConcurrentHashMap<>(2);

    /**
     * Guards pendingData and the ready updates that the handler and the task make around it.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Set by message 100 after 3 s; the task clears it before each speaker's wait.
     */
    private final AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * A cached pool, so each PlaybackTask runs on a new thread or a reused idle one.
     */
    private final ExecutorService executor;

    /**
     * Drops empty data, an empty account and all-digit data such as 12345; anything else is
     * appended to the sender's queue.
     */
    private void enqueue(String data, String account) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(account)) {
            return;
        }

        if (data.matches("[0-9]+")) {
            return;
        }

        ConcurrentLinkedQueue<String> queue = voiceQueues.get(account);
        if (queue == null) {
            queue = new ConcurrentLinkedQueue<>();
            voiceQueues.put(account, queue);
        }
        queue.add(data);
    }

    /**
     * Queues without starting a task, so only a task that is already running, or a later
     * playVoice, plays the packet.
     */
    public void queueVoice(String data, String account) {
        hasData = true;
        enqueue(data, account);
    }

    public AudioTrackProxy() {
        executor = Executors.newCachedThreadPool();

    }

    /**
     * Runs one playback session: it opens the track, drains the queues and then ends in
     * finishPlayback through the finally block.
     */
    private final class PlaybackTask implements Runnable {
        /**
         * Counts outer-loop passes. It is not reset after packets play, so the loop makes at most
         * two passes, each after a 100 ms sleep.
         */
        private final AtomicInteger idleCounter = new AtomicInteger(0);
        /**
         * Fixed at construction; decides which track is opened, played, written to and stopped.
         */
        private boolean scoMode;

        PlaybackTask(boolean useSco) {
            scoMode = useSco;
            createTrack(useSco);
        }

        /**
         * Clears playing, stops and releases the tracks and empties pendingData before startPlaying
         * can launch a new task, then notifies VoicePlayManager. Runs once per task.
         */
        private void finishPlayback() {
            if (finished) {
                return;
            }
            finished = true;
            synchronized (AudioTrackProxy.this) {
                AudioTrackProxy.this.playing = false;
                logger.log("finishPlaying ===");
                if (scoMode) {
                    if (scoTrack != null) {
                        scoTrack.stop();
                    }
                } else {
                    if (speakerTrack != null) {
                        speakerTrack.stop();
                    }
                }
                release();
                clearPendingList();
            }
            VoicePlayManager.getInstance().endPlaying();
        }

        /**
         * Makes finishPlayback run once. An early return, such as the missing-track case, calls
         * it, and the finally block's second call is then a no-op.
         */
        private boolean finished;

        // cleared once the SCO link is connected, so packets are then written directly
        boolean awaitingSco = true;
        /**
         * Counts failed SCO checks for this task. It is never reset, so 10 failures in total end
         * playback.
         */
        int scoCheckCount;

        @Override
        public void run() {
            try {
                // size counts accounts, not packets, so an account with an empty queue still lets
                // the task start its track.
                if (voiceQueues.size() > 0) {
                    if (scoMode) {
                        if (scoTrack == null) {
                            finishPlayback();
                            return;
                        }
                        scoTrack.play();
                    } else {
                        if (speakerTrack == null) {
                            finishPlayback();
                            return;
                        }
                        speakerTrack.play();
                    }
                    // Gives the started track 200 ms before the first write.
                    SystemClock.sleep(200);
                } else {
                    finishPlayback();
                    return;
                }
                // Each 20-byte encoded frame decodes into up to 160 samples, which is 20 ms at 8
                // kHz.
                int frameLen = 160;
                int encodedLen = 20;
                short[] decodedFrame = new short[frameLen];
                byte[] encodedFrame = new byte[encodedLen];
                while (AudioTrackProxy.this.playing) {
                    int count = idleCounter.getAndIncrement();
                    SystemClock.sleep(100);
                    if (count >= 2) {
                        idleCounter.set(0);
                        break;
                    }
                    Set<Map.Entry<String, ConcurrentLinkedQueue<String>>> entrySet = voiceQueues.entrySet();
                    for (Map.Entry<String, ConcurrentLinkedQueue<String>> entry : entrySet) {
                        if (!AudioTrackProxy.this.playing) {
                            break;
                        }
                        ConcurrentLinkedQueue<String> queue = entry.getValue();
                        String speaker = entry.getKey();
                        if (queue.size() <= 0) {
                            continue;
                        }
                        // Reports the speaker before its packets play, so VoicePlayManager can
                        // post a start event when the speaker changes.
                        VoicePlayManager.getInstance().onUiStateChanged(speaker);

                        // Cleared for each speaker, so that speaker's wait starts from false.
                        ready.set(false);
                        boolean waitingReady = false;
                        while (AudioTrackProxy.this.playing) {
                            String pkt = queue.poll();
                            if (pkt == null) {
                                // If the lock is busy, the loop retries the poll at once instead
                                // of blocking.
                                if (!lock.tryLock()) {
                                    continue;
                                }
                                try {
                                    // A speaker listed in pendingData cancels any 3 s wait and
                                    // gets a single 500 ms wait. Any other speaker starts the 3 s
                                    // timer once and keeps polling until it fires.
                                    if (pendingData != null && pendingData.contains(speaker)) {
                                        if (waitingReady) {
                                            if (handler != null) {
                                                handler.removeMessages(100);
                                            }
                                            waitingReady = false;
                                        }
                                    } else if (!waitingReady) {
                                        ready.compareAndSet(true, false);
                                        if (handler != null) {
                                            handler.sendEmptyMessageDelayed(100, 3000);
                                        }
                                        waitingReady = true;
                                    }
                                    if (!waitingReady) {
                                        // Sleeps while holding lock, so addPendingData and
                                        // clearPendingList block for these 500 ms.
                                        SystemClock.sleep(500);
                                        pkt = queue.poll();
                                    }
                                    if (pkt == null) {
                                        // break moves on to the next account, either after the 500
                                        // ms retry or once the 3 s message has set ready. While
                                        // the timer is running, continue keeps polling.
                                        if (!waitingReady || ready.get()) {
                                            break;
                                        }
                                        continue;
                                    }
                                } finally {
                                    lock.unlock();
                                }
                            }
                            // A packet arrived, so the pending 3 s message is removed and the next
                            // empty poll starts a fresh wait.
                            if (waitingReady) {
                                if (handler != null) {
                                    handler.removeMessages(100);
                                }
                                waitingReady = false;
                            }
                            while (AudioTrackProxy.this.playing) {
                                // In SCO mode this waits in 300 ms steps while isScoConnected is
                                // false. After 10 checks, about 3 s, playback ends.
                                if (scoMode && awaitingSco) {
                                    if (!VoicePlayManager.getInstance().isScoConnected()) {
                                        scoCheckCount++;
                                        if (scoCheckCount >= 10) {
                                            awaitingSco = false;
                                            finishPlayback();
                                            return;
                                        }
                                        SystemClock.sleep(300);
                                    } else {
                                        awaitingSco = false;
                                        logger.log("scoConnected ====isHeadset=" + scoMode);
                                    }
                                } else {
                                    // A 65-byte packet yields 3 frames; the 5 bytes after the last
                                    // full frame are not decoded.
                                    byte[] data = Base64.decode(pkt, Base64.NO_WRAP);
                                    int frameCount = data.length / encodedLen;
                                    for (int i = 0; i < frameCount; i++) {
                                        System.arraycopy(data, i * encodedLen, encodedFrame, 0, encodedLen);
                                        int decodedBytes = decoder.decode(encodedFrame, decodedFrame, encodedLen);
                                        // The decoder's return value is used as the number of
                                        // shorts to write; a result of zero or less skips the
                                        // frame.
                                        if (decodedBytes > 0) {
                                            if (scoMode) {
                                                scoTrack.write(decodedFrame, 0, decodedBytes);
                                            } else {
                                                speakerTrack.write(decodedFrame, 0, decodedBytes);
                                            }
                                        }
                                    }
                                    // One packet per pass; control goes back to polling the same
                                    // speaker's queue.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception ends the task; the finally block still releases the tracks and
                // notifies VoicePlayManager.
                idleCounter.set(0);
            } finally {
                finishPlayback();
            }
        }
    }

    boolean isPlaying() {
        return playing;
    }

    /**
     * Records data only while playing. Calls made between sessions are dropped, and the list is
     * emptied when the task finishes.
     */
    void addPendingData(String data) {
        if (playing) {
            lock.lock();
            try {
                if (pendingData == null) {
                    pendingData = new ArrayList<>(5);
                }
                pendingData.add(data);
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * If a task is already playing, startPlaying returns at once and the packet waits in its queue
     * for that task.
     */
    public void playVoice(String data, String account) {
        enqueue(data, account);
        logger.print("startPlayer ====" + playing);
        startPlaying();
    }

    /**
     * Lazily creates the SpeexDecoder; startPlaying calls it before each task.
     */
    public void ensureDecoder() {
        if (decoder == null) {
            decoder = new SpeexDecoder();
        }
    }

    /**
     * Clearing playing makes a running task's loops exit at their next check. Both tracks are
     * freed and their fields nulled, so createTrack builds new ones for the next session.
     */
    public void release() {
        playing = false;
        if (speakerTrack != null) {
            speakerTrack.release();
            speakerTrack = null;
        }
        if (scoTrack != null) {
            scoTrack.release();
            scoTrack = null;
        }
    }


}
