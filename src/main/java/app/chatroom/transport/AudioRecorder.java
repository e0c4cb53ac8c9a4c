/*
 * Captures 8 kHz 16-bit audio, optionally denoises it, encodes it and sends the encoded bytes out
 * in Base64 batches. start builds the recorder, passing this object as both its chunk listener and
 * write action, along with the WebRTC noise filter and the encoder. setMode rebuilds the recorder
 * whenever the mode changes. write turns each little-endian PCM buffer into samples, encodes them
 * and appends the result to pendingData under the static LOCK. The batch is flushed to the sink
 * once more than 300 ms have passed since the last flush.
 */
package app.chatroom.transport;

import android.util.Base64;

import com.melvivan.engine.recorder.AudioSampleRate;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import app.audio.SpeexEncoder;
import app.util3.Logger2;
import audio.process.AudioProcessor;
import audio.process.WebRtcAudioProcessor;
import pcmrecorder.AudioChunk;
import pcmrecorder.RecordConfig;
import pcmrecorder.Recorder;
import pcmrecorder.RecorderFactory;
import pcmrecorder.Transport;
import pcmrecorder.WriteAction;

public class AudioRecorder implements Transport.ChunkListener, WriteAction {
    /**
     * Static, so batching is serialized across all AudioRecorder instances; guards pendingData and
     * lastFlushTime.
     */
    private static final Object LOCK = new Object();
    private AudioDataSink sink;
    private AudioEncoder encoder;
    private Recorder encoderCore;
    private AudioProcessor noiseFilter;
    /**
     * Denoising runs only while this is true and noiseFilter exists; otherwise the raw samples go
     * to the encoder.
     */
    private boolean noiseEnabled = true;
    private Logger2 logger = new Logger2("AudioRecordProxy");
    /**
     * Starts at 0, so the second encoded packet flushes the first one on its own; after that,
     * flushes are at least 300 ms apart.
     */
    private long lastFlushTime;
    /**
     * Encoded bytes collected since the last flush; null or empty means nothing is waiting to be
     * sent.
     */
    private byte[] pendingData;
    boolean recording;
    /**
     * -1 means no mode yet, so the first setMode with any other value builds the recorder.
     */
    private int mode = -1;
    AudioRecorder(){

    }

    /**
     * Called from start; write uses encoder directly, so start must run before audio arrives.
     */
    private void ensureEncoder() {
        if (encoder == null) {
            encoder = new SpeexEncoder();
        }
    }

    /**
     * pendingData is cleared before sink.write, so each batch is handed out once. The sink
     * defaults lazily to a ChatMessageSender. Called from write while LOCK is held.
     */
    private void flushPending() {
        if (pendingData != null && pendingData.length > 0) {
            String encoded = Base64.encodeToString(pendingData, 0, pendingData.length, Base64.NO_WRAP);
            pendingData = null;
            if (sink == null) {
                sink = new ChatMessageSender();
            }
            sink.write(encoded);
        }
    }

    /**
     * Ignores chunks; audio is handled only in write.
     */
    @Override
    public void onChunk(AudioChunk chunk) {
    }

    @Override
    public void write(byte[] pcmData, OutputStream outputStream) {
        short[] processed;
        // Nothing is encoded unless recording is true and the buffer holds data.
        if (!recording || pcmData == null || pcmData.length <= 0) {
            return;
        }

        // The output buffer is the same size as the input, so an encode must produce at most
        // pcmData.length bytes.
        byte[] encodedOutput = new byte[pcmData.length];
        // Two bytes per 16-bit sample: a 320-byte buffer gives 160 samples, and an odd trailing
        // byte is left out.
        short[] samples = new short[pcmData.length >> 1];

        // 转换PCM数据为short数组
        ByteBuffer buffer = ByteBuffer.wrap(pcmData);
        // Little-endian order: the bytes 0x34, 0x12 become the sample 0x1234.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().get(samples);

        // 应用降噪处理
        if (noiseFilter == null || !this.noiseEnabled) {
            processed = null;
        } else {
            // If process returns null, the raw samples are encoded instead.
            processed = noiseFilter.process(samples);
        }

        // 执行编码
        int encodedLength = processed != null ?
                encoder.encode(processed, 0, encodedOutput, processed.length) :
                encoder.encode(samples, 0, encodedOutput, samples.length);

        synchronized (LOCK) {
            // A failed encode (0 or less) is logged and the chunk is dropped; pendingData stays
            // unchanged.
            if (encodedLength > 0) {
                // 批量打包逻辑
                if (System.currentTimeMillis() - lastFlushTime > 300 && pendingData != null && pendingData.length > 0) {
                    // The flush happens before the append, so the current packet starts the next
                    // batch instead of joining the old one.
                    flushPending();
                    lastFlushTime = System.currentTimeMillis();
                }
                if (pendingData == null) {
                    pendingData = new byte[0];
                }

                // 扩展缓冲区并追加数据
                pendingData = Arrays.copyOf(pendingData, pendingData.length + encodedLength);
                // Copies the new bytes to the tail. With 40 pending bytes and 20 new ones,
                // pendingData grows to 60 and the copy starts at offset 40.
                System.arraycopy(encodedOutput, 0, pendingData, pendingData.length - encodedLength, encodedLength);

            } else {
                logger.log("压缩失败 ==" + encodedLength);
            }
        }
    }


    /**
     * Synchronized on this instance. An unchanged mode does nothing; otherwise the current
     * recorder is released so that start builds a new one for the new mode.
     */
    synchronized void setMode(int mode) {
        if (this.mode != mode) {
            if (encoderCore != null) {
                encoderCore.release();
                encoderCore = null;
            }
            this.mode = mode;
            start();
        }
    }

    void start() {
        // One 8 kHz rate serves both the recorder config and the noise filter.
        int sampleRate = AudioSampleRate.HZ_8000.getSampleRate();
        if (encoderCore == null) {
            RecordConfig.Default audioFormat;
            // Mode 2 selects a first config value of 7 and any other mode selects 1; the remaining
            // values are the same.
            if (mode != 2) {
                audioFormat = new RecordConfig.Default(1,
                        2, 16,
                        sampleRate);
            } else {
                audioFormat = new RecordConfig.Default(7,
                        2, 16,
                        sampleRate);
            }
            // This object fills both the chunk-listener role and the write-action role.
            Transport.Default config =
                    new Transport.Default(audioFormat, this, this);
            encoderCore = RecorderFactory.create(config, null);
        }

        // The filter is built and initialised once and kept across mode changes, unlike
        // encoderCore.
        if (noiseFilter == null) {
            noiseFilter = new WebRtcAudioProcessor(sampleRate);
            noiseFilter.init();
        }

        ensureEncoder();
    }

    boolean isRecording() {
        return recording;
    }

}
