/*
 * Plays one short raw-resource tone at a time through a single ExoMediaPlayer and reports that
 * tone's type to the TalkActionListener once playback ends or fails. play stops any earlier tone,
 * stores the new one in beep and hands off to playBeep, which applies the audio route, requests
 * focus and prepares. The listener's onPrepared starts playback only while VoiceCallManager is not
 * idle. The beep field is the shared state: completion, error and reset clear it, and play ignores
 * a tone equal to the one still held.
 */
package app.voicecall

import android.content.Context
import app.executor.AppExecutors
import app.player.ExoMediaPlayer
import app.ride.events.TalkActionListener
import app.util3.LogUtils
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.melvivan.model.BeepData

class BeepPlayer(appContext: Context) {

    private var beep: BeepData? = null
    /**
     * Last route applied to the player; setAudioMode always gets its negation, so the initial
     * false means the player starts with setAudioMode(true).
     */
    private var routingHeadset = false
    private var player : ExoMediaPlayer? = null
    var callback: TalkActionListener? = null

    init {
        if (player == null) {
            player = ExoMediaPlayer(appContext).also { it.setAudioMode(!routingHeadset) }
            player?.setVolume(0.3F, 0.3F)
            player?.setListener(object : ExoMediaPlayer.PlaybackListener {
                override fun onError(what: Int, extra: Int, e: Exception?): Boolean {
                    LogUtils.log("onError===>$beep")
                    val current = beep
                    if (current != null) {
                        callback?.onTalkAction(current.type)
                        beep = null
                    }
                    return true
                }

                override fun onCompletion() {
                    LogUtils.log("onCompletion===>$beep")
                    val current = beep
                    // beep is cleared before the delay, so a play() within the 230 ms starts a new
                    // tone; callback is read when the task runs, so a reset() in that window drops
                    // the notification.
                    beep = null
                    AppExecutors.getInstance().postDelayed({
                        if (current != null && callback != null) {
                            callback!!.onTalkAction(current.type)
                        }
                    }, 230L)
                }

                override fun onPrepared() {
                    LogUtils.log("onPrepared===>$beep")
                    // If the call has gone idle by the time preparation ends, nothing starts and
                    // beep stays set until the next play with a different tone or reset.
                    if (!VoiceCallManager.getSharedInstance().isIdle) {
                        player?.start()
                    }
                }
            })
        }
    }

    private fun playBeep() {
        beep?.let { current ->
            val manager = VoiceCallManager.getSharedInstance()
            //音频流路由改变了
            if (manager.callData.routingHeadsetBle != routingHeadset) {
                this.routingHeadset = manager.callData.routingHeadsetBle
                player?.setAudioMode(!routingHeadset)
            }
            manager.requestAudioFocus()
            player?.setDataSourceUri(RawResourceDataSource.buildRawResourceUri(current.rawIds))
            player?.setLooping(false)
            player?.prepare()
        }
    }

    fun play(beep: BeepData) {
        // Uses BeepData equality, so an equal tone while one is still held is dropped; with no
        // held tone the stop step is skipped.
        if (this.beep != beep) {
            if (this.beep != null) {
                if (player?.isPlaying() == true) {
                    player?.pause()
                }
                player?.stopPlayback()
            }
            this.beep = beep
            playBeep()
        }
    }

    fun reset() {
        if (player?.isPlaying() == true) {
            player?.pause()
        }
        player?.stopPlayback()
        beep = null
        // reset also detaches the listener, so callback must be set again before later tones
        // report anything.
        callback = null
    }

}
