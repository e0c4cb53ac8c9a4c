/*
 * Receives RTC engine events with user ids widened to Long; every method has an empty default, so
 * implementers override only the events they need.
 */
package app.ride.events

interface RtcEventListener {
    fun onJoinChannelSuccess(rtcChannelName: String,uid: Long){}
    fun onUserJoined(uid: Long){}
    fun onUserOffline(uid: Long,reason: Int){}
    fun onConnectionStateChanged(state: Int, reason: Int){}
    fun onAudioRouteChanged(routing: Int){}
    fun onLocalAudioStateChanged(state: Int, error: Int){}
    fun onRemoteAudioStateChanged(uid: Long, state: Int, reason: Int){}
    fun onTokenPrivilegeWillExpire(token: String){}
    fun onRequestToken(){}
}
