/*
 * Turns level changes into short sine-tone beeps. onLevelChanged picks a count and pitch, and
 * scheduleBeeps stores the pitch in the shared frequency field and posts a BeepRepeater on the
 * main-thread handler. The repeater calls playBeepSound once per tick, which builds PCM data on
 * the IO dispatcher and plays it through a static AudioTrack released from its marker callback.
 * The promptSoundEnabled flag gates all scheduling.
 */
package com.melvivan.module.device.pikalite.manager

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.melvivan.application.ElnetroApp
import app.pref.SharedPrefs
import kotlin.jvm.internal.Ref
import kotlin.math.sin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PikaBeepManager {
    private const val sampleRate = 44100
    private const val beepDuration = 0.1f//头灯提示音的时长 0.1s
    private val lowFrequency = 1000
    private val highFrequency = 1300
    /**
     * Shared by every pending beep and read only when the IO block builds samples, so a later
     * scheduleBeeps call changes the pitch of beeps not yet generated.
     */
    private var frequency = lowFrequency

    private const val beepGap = 0.1f//头灯提示音间隔 0.1s
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read once when the object is first used, defaulting to true; updatePromptSound changes only
     * this in-memory copy.
     */
    private var promptSoundEnabled: Boolean =
        SharedPrefs.getValueFromSP(ElnetroApp.sAppContext, "PIKA2_PROMPT_SOUND", true)
    private var lastLevel = -1

    // 播放蜂鸣声
    private fun playBeepSound() {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // 生成音频数据
                val numSamples = (sampleRate * beepDuration).toInt()
                val sample = FloatArray(numSamples)

                for (i in 0 until numSamples) {
                    val angle = 2.0 * Math.PI * frequency * i.toDouble() / sampleRate
                    sample[i] = sin(angle).toFloat()
                }

                // 将音频数据转换为16位PCM格式
                val pcm = ShortArray(sample.size)

                for (i in sample.indices) {
                    // Scales the sine range -1..1 to -32767..32767, full 16-bit amplitude.
                    pcm[i] = (sample[i] * Short.MAX_VALUE).toInt().toShort()
                }


                // 创建AudioTrack并播放音频
                val audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    pcm.size * 2,
                    AudioTrack.MODE_STATIC
                )

                // The track's buffer is pcm.size * 2 bytes, two per 16-bit sample (8820 bytes for
                // 4410 samples), so this one write fills it before play.
                audioTrack.write(pcm, 0, pcm.size)
                // Releases the track once playback reaches the last sample.
                audioTrack.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
                    override fun onMarkerReached(track: AudioTrack) {
                        track.release()
                        Log.d("playBeepSound", "release")
                    }

                    override fun onPeriodicNotification(track: AudioTrack) {}
                }, handler)
                // For 4410 samples the marker is frame 4409.
                audioTrack.notificationMarkerPosition = pcm.size - 1
                audioTrack.play()
                Log.d("playBeepSound", "play")
            }
        }
    }

    /**
     *  beepCount ： 蜂鸣次数
     */
    private fun scheduleBeeps(beepCount: Int, enableHighFrequency: Boolean) {
        if (!promptSoundEnabled) return
        frequency = if (enableHighFrequency) {
            highFrequency
        } else {
            lowFrequency
        }
        val current = Ref.IntRef()
        // A fresh counter per call, so overlapping calls run independent repeaters whose beeps
        // interleave.
        val repeater = BeepRepeater(current, beepCount)
        handler.post(repeater)
    }

    private class BeepRepeater(
        private val count: Ref.IntRef,
        private val target: Int
    ) : Runnable {

        override fun run() {
            if (count.element < target) {
                playBeepSound()
                count.element++
                Log.d(
                    "playBeepSound",
                    "postDelayed:${(beepDuration + beepGap) * 1000}"
                )
                // Reposts every 200 ms (0.1 s tone plus 0.1 s gap); for a target of 4, beeps start
                // at 0, 200, 400 and 600 ms.
                handler.postDelayed(this, ((beepDuration + beepGap) * 1000).toLong())
            }
        }
    }

    fun onLevelChanged(level: Int) {
        // The first report only seeds lastLevel and an unchanged level is ignored, so beeps sound
        // only on a real transition.
        if (lastLevel == level || lastLevel == -1) {
            lastLevel = level
            return
        }
        lastLevel = level
        // Level 0 gives one low beep; 1, 2, 4 and 5 give 1, 4, 3 and 2 high beeps; other levels
        // such as 3 stay silent.
        when (level) {
            0 -> {
                scheduleBeeps(1, false)
            }

            1 -> {
                scheduleBeeps(1, true)
            }

            2 -> {
                scheduleBeeps(4, true)
            }

            4 -> {
                scheduleBeeps(3, true)
            }

            5 -> {
                scheduleBeeps(2, true)
            }
        }
    }

    fun updatePromptSound(enabled: Boolean) {
        promptSoundEnabled = enabled
    }
}
