/*
 * Adapts the Agora engine event handler into a fan-out to registered RtcEventListener objects.
 * Each overridden engine callback may log, converts Int user ids to Long through
 * AppUtils.uidToLong, and forwards the call to every listener in registration order. Listeners
 * live in a copy-on-write list, so each dispatch iterates a snapshot, and a listener may add or
 * remove listeners during a callback without disturbing the loop in progress.
 */
package app.ride.events

import io.agora.rtc.IRtcEngineEventHandler
import app.util3.AppUtils
import app.util3.LogUtils
import java.util.concurrent.CopyOnWriteArrayList

class RtcEventDispatcher: IRtcEngineEventHandler() {

    /**
     * Every write copies the whole list, which suits registration that is rare compared with
     * dispatch; reads need no lock.
     */
    private val listeners = CopyOnWriteArrayList<RtcEventListener>()

    private fun toUid(uid: Int): Long {
        return AppUtils.uidToLong(uid)
    }

    /**
     * Null and already-present listeners are skipped.
     */
    fun addListener(listener: RtcEventListener?){
        if(listener != null && !listeners.contains(listener)){
            listeners.add(listener)
        }
    }

    fun removeListener(listener: RtcEventListener?){
        listeners.remove(listener)
    }

    override fun onAudioRouteChanged(routing: Int) {
        LogUtils.info("onAudioRouteChanged routing=$routing")
        listeners.forEach { it.onAudioRouteChanged(routing) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        listeners.forEach { it.onConnectionStateChanged(state, reason) }
    }

    /**
     * The elapsed argument is dropped; listeners get only the channel name and the converted uid.
     */
    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        LogUtils.debug("onJoinChannelSuccess uid=$uid; channel=$channel")
        listeners.forEach { it.onJoinChannelSuccess(channel, toUid(uid)) }
    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {
        LogUtils.info("onLocalAudioStateChanged state=$state; error=$error")
        listeners.forEach { it.onLocalAudioStateChanged(state, error) }
    }

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        LogUtils.debug("onRemoteAudioStateChanged uid=$uid; state=$state ; reason=$reason")
        listeners.forEach { it.onRemoteAudioStateChanged(toUid(uid),state,reason) }
    }

    override fun onRequestToken() {
        listeners.forEach { it.onRequestToken() }
    }

    override fun onTokenPrivilegeWillExpire(token: String) {
        listeners.forEach { it.onTokenPrivilegeWillExpire(token) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        LogUtils.debug("onUserJoined uid=$uid")
        listeners.forEach { it.onUserJoined(toUid(uid))}
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        LogUtils.debug("onUserOffline uid=$uid ; reason=$reason")
        listeners.forEach { it.onUserOffline(toUid(uid),reason) }
    }

}
