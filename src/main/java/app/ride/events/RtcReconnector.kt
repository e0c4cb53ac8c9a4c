/*
 * Reacts to RTC connection-state and token events by re-requesting a token from CallManager or
 * ending the call event. Connection-state, token-expiring and token-request callbacks are posted
 * to the app's main executor, so handleConnectionStateChange runs there, one posted task at a
 * time. The channel name stored beforehand is passed on every token request. A retry counter
 * shared by the token-expired and invalid-token cases decides when to stop asking for a new token.
 * The other listener callbacks are empty.
 */
package app.ride.events

import app.voicecall.CallManager
import app.util3.LogUtils
import app.executor.AppExecutors
import io.agora.rtc.Constants

class RtcReconnector(private val rtcWorker: CallManager): RtcEventListener {

    /**
     * Becomes true only on a CONNECTED state with reason JOIN_SUCCESS and is cleared on failure,
     * disconnect and reconnecting; it is read only in a log message.
     */
    private var joined = false
    private var channelName: String? = null
    /**
     * Counts token-expired and invalid-token or invalid-app-id failures together; the second such
     * failure ends the event instead of requesting again.
     */
    private var tokenRetryCount: Int = 0

    /**
     * The value stored here is what rejoinChannel sends; until it is set, it is null.
     */
    fun setChannelName(channelName: String?) {
        this.channelName = channelName
    }

    override fun onJoinChannelSuccess(rtcChannelName: String, uid: Long) {

    }

    override fun onUserJoined(uid: Long) {
    }

    override fun onUserOffline(uid: Long, reason: Int) {
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        runOnRtcThread { connectionStateOnMain(state,reason) }
    }

    override fun onAudioRouteChanged(routing: Int) {

    }

    override fun onLocalAudioStateChanged(state: Int, error: Int) {

    }

    override fun onRemoteAudioStateChanged(uid: Long, state: Int, reason: Int) {

    }


    override fun onTokenPrivilegeWillExpire(token: String) {
        LogUtils.debug("onRtcTokenPrivilegeWillExpire===>")
        runOnRtcThread { tokenExpiringOnMain() }
    }

    override fun onRequestToken() {
        LogUtils.debug("onRtcRequestToken===>")
        runOnRtcThread { requestTokenOnMain() }
    }

    private fun requestTokenOnMain(){
        rejoinChannel()
    }

    private fun connectionStateOnMain(state: Int, reason: Int){
        handleConnectionStateChange(state,reason)
    }

    private fun tokenExpiringOnMain(){
        rejoinChannel()
    }

    private fun rejoinChannel(){
        rtcWorker.requestRtcToken(false, channelName)
    }

    private fun handleConnectionStateChange(state: Int, reason: Int){
        when(state){
            Constants.CONNECTION_STATE_FAILED->{
                LogUtils.debug("onRtcConnectionStateChanged 网络连接失败== reason=>$reason: mJoinRtcSuccess=" + joined)
                when(reason){
                    Constants.CONNECTION_CHANGED_TOKEN_EXPIRED ->{
                        // Pre-increment logs the new count. E.g. a first expiry makes it 1, so a
                        // token is requested; a later expiry or invalid token makes it 2, so
                        // notifyEventEnd is called.
                        LogUtils.debug("rtcConnectionStateChanged CONNECTION_CHANGED_TOKEN_EXPIRED ===" + ++tokenRetryCount)
                        // 第二次令牌失败时不再重新请求
                        if (tokenRetryCount == 2) {
                            rtcWorker.notifyEventEnd()
                        } else {
                            // This runs on the main executor and re-posts through onRequestToken,
                            // so the token request happens in a later task rather than inline.
                            onRequestToken()
                        }
                    }
                    Constants.CONNECTION_CHANGED_INVALID_APP_ID,Constants.CONNECTION_CHANGED_INVALID_TOKEN ->{
                        LogUtils.debug("rtcConnectionStateChanged CONNECTION_CHANGED_INVALID_TOKEN===" + ++tokenRetryCount + ";reason=" + reason)
                        if (tokenRetryCount == 2) {
                            rtcWorker.notifyEventEnd()
                        } else {
                            onRequestToken()
                        }
                    }
                    Constants.CONNECTION_CHANGED_BANNED_BY_SERVER ->{
                        rtcWorker.stopEvent()
                    }
                    Constants.CONNECTION_CHANGED_JOIN_FAILED ->{
                        rtcWorker.notifyEventStart()
                    }
                }
                // Applied after the reason branch for every failure reason, including reasons with
                // no case above.
                joined = false
            }
            Constants.CONNECTION_STATE_CONNECTED-> {
                LogUtils.debug("onRtcConnectionStateChanged 网络已连接== reason=>$reason")
                if(reason == Constants.CONNECTION_CHANGED_JOIN_SUCCESS){
                    joined = true
                }
            }
            Constants.CONNECTION_STATE_CONNECTING-> {
                LogUtils.debug("onRtcConnectionStateChanged 建立网络连接中== reason=>$reason")
            }
            Constants.CONNECTION_STATE_DISCONNECTED->{
                LogUtils.debug("onRtcConnectionStateChanged 网络连接断开== reason=>$reason")
                joined = false
            }
            Constants.CONNECTION_STATE_RECONNECTING->{
                LogUtils.debug("onRtcConnectionStateChanged 重新建立网络连接中== reason=>$reason")
                joined = false
            }
        }
    }





    /**
     * Despite the name, runnables go to the AppExecutors main executor; each call queues a task
     * rather than running inline.
     */
    private fun runOnRtcThread(runnable: Runnable) {
        AppExecutors.getInstance().mainExecutor.execute(runnable)
    }

}
