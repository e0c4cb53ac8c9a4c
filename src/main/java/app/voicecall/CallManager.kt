/*
 * Drives the shared RtcEngine from RtcManager for one voice channel. setChannel stores token,
 * channel name and uid, which joinChannel reads, so it must be called first. joinChannel registers
 * an RtcReconnector for that channel, sets role and audio, starts locally muted and joins;
 * leaveChannel unregisters it, forgets the ConnectionListener and leaves. mIsMuted caches local
 * mute so muteLocalAudio only reaches the engine on a change. The remaining notify methods forward
 * to ConnectionListener callbacks and do nothing without a listener.
 */
package app.voicecall

import app.ride.events.ConnectionListener
import app.ride.events.RtcReconnector
import app.util3.LogUtils
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine

class CallManager {

    // role of RTC channel.
    private var clientRole = Constants.CLIENT_ROLE_BROADCASTER

    private var rtcChannelName: String? = null
    private var rtcToken: String? = null
    private var rtcEvent: ConnectionListener? = null
    private var rtcEventHandler: RtcReconnector? = null

    private var uId: Long = 0
    private var mIsJoinChannel = false
    private var mIsMuted = false

    private fun getRtcEngine(): RtcEngine? {
        return RtcManager.getInstance().engine
    }

    val isMuted: Boolean
        get() = mIsMuted

    fun setChannel(token: String?, channelName: String?, uid: Long) {
        rtcChannelName = channelName
        uId = uid
        rtcToken = token
    }

    /**
     * Fetches nothing itself; it passes the join flag and channel name to the listener's
     * onJoinResult.
     */
    fun requestRtcToken(join: Boolean, mChannelName: String?) {
        LogUtils.log("fetchRtcToken rtc token joinChannel=$join;mRtcEvent=$rtcEvent")
        if (rtcEvent != null) {
            rtcEvent!!.onJoinResult(join, mChannelName)
        }
    }

    fun setRtcEvent(rtcEvent: ConnectionListener?) {
        this.rtcEvent = rtcEvent
    }

    fun joinChannel() {
        // The handler is created once and reused by later joins until leaveChannel clears it.
        if (rtcEventHandler == null) {
            rtcEventHandler = RtcReconnector(this)
        }
        rtcEventHandler?.setChannelName(rtcChannelName)
        //先删除以前的
        RtcManager.getInstance().removeEventHandler(rtcEventHandler)
        RtcManager.getInstance().addEventHandler(rtcEventHandler)
        getRtcEngine()?.setClientRole(clientRole)
        getRtcEngine()?.setAudioProfile(2, 8)
        // Since mIsMuted starts false and leaveChannel resets it to false, every join really mutes
        // the engine.
        muteLocalAudio(true)
        LogUtils.log("joinChannel rtcChannelName=$rtcChannelName; uId=$uId")
        // A missing engine yields -1, which is reported through onError like an SDK failure code.
        val code = getRtcEngine()?.joinChannel(rtcToken, rtcChannelName, null, uId.toInt()) ?: -1
        LogUtils.log("joinChannel code=$code")
        // Set even when the join code is negative, so a later leaveChannel still calls the
        // engine's leaveChannel.
        mIsJoinChannel = true
        if (code < 0) {
            if (rtcEvent != null) {
                rtcEvent!!.onError(code)
            }
        } else {
            // Volumes are raised only after a successful join.
            getRtcEngine()?.adjustRecordingSignalVolume(400)
            getRtcEngine()?.adjustPlaybackSignalVolume(400)
        }
    }

    fun leaveChannel() {
        if (rtcEventHandler != null) {
            RtcManager.getInstance().removeEventHandler(rtcEventHandler)
            rtcEventHandler = null
        }
        mIsMuted = false
        // Dropping the listener makes the notify methods and requestRtcToken silent until
        // setRtcEvent is called again.
        rtcEvent = null
        if (mIsJoinChannel) {
            val error = getRtcEngine()?.leaveChannel()
            LogUtils.log("leaveChannel code=$error")
            mIsJoinChannel = false
        } else {
            LogUtils.log("leaveRtcChannel mIsJoinChannel= false")
        }
    }

    fun muteAllRemoteAudio(muted: Boolean) {
        getRtcEngine()?.muteAllRemoteAudioStreams(muted)
    }

    fun muteLocalAudio(mute: Boolean) {
        if (mIsMuted != mute) {
            mIsMuted = mute
            LogUtils.log("CallManager real muteLocalAudio mute="+mute)
            getRtcEngine()?.muteLocalAudioStream(mIsMuted)
        }
    }

    fun notifyEventStart() {
        if (rtcEvent != null) {
            rtcEvent!!.onDisconnected()
        }
    }

    fun notifyEventEnd() {
        if (rtcEvent != null) {
            rtcEvent!!.onReconnecting()
        }
    }

    fun stopEvent() {
        if (rtcEvent != null) {
            rtcEvent!!.onConnected()
        }
    }

    fun setBroadcaster(broadcaster: Boolean) {
        if (broadcaster) {
            getRtcEngine()?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            // Broadcaster mode writes the mute cache directly so a later muteLocalAudio(false) is
            // not skipped; audience mode leaves the cache as it was.
            mIsMuted = true
            getRtcEngine()?.muteLocalAudioStream(true)
        } else {
            getRtcEngine()?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        }
    }

    fun renewToken(token: String?): Int {
        // Returns -1 when no engine exists.
        return getRtcEngine()?.renewToken(token) ?: -1
    }

}
