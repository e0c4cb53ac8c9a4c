/*
 * Holds the process-wide RtcEngine and the single RtcEventDispatcher passed to it at creation.
 * Listeners are added to or removed from that dispatcher, so they can be registered before or
 * after setup. engine stays null until setup runs, so callers null-check it.
 */
package app.voicecall

import android.content.Context
import app.ride.events.RtcEventDispatcher
import app.ride.events.RtcEventListener
import app.util3.LogUtils
import io.agora.rtc.Constants
import io.agora.rtc.RtcEngine

class RtcManager private constructor() {

    private val eventHandler: RtcEventDispatcher = RtcEventDispatcher()
    var engine: RtcEngine? = null
        private set
    private var mIsInitialized = false

    fun addEventHandler(handler: RtcEventListener?) {
        eventHandler.addListener(handler)
    }

    fun removeEventHandler(handler: RtcEventListener?) {
        eventHandler.removeListener(handler)
    }

    fun setup(appContext: Context, appID: String) {
        LogUtils.log("setup 声网 sdk appID=$appID")
        // The flag is checked outside the lock, and it is set even if create returned null, so
        // later setup calls return early either way.
        if (mIsInitialized) {
            LogUtils.log("声网 sdk 已初始化====>")
            return
        }
        synchronized(eventHandler) {
            engine = RtcEngine.create(appContext, appID, eventHandler)
            if (engine != null) {
                engine!!.disableVideo()
                engine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            }
            mIsInitialized = true
        }
    }

    companion object {
        private val INSTANCE = RtcManager()
        @Synchronized
        fun getInstance(): RtcManager {
            return INSTANCE
        }
    }

}
