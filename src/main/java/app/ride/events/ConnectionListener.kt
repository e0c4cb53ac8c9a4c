/*
 * Listener for connection changes, reconnect attempts, numeric errors and channel join results.
 */
package app.ride.events

interface ConnectionListener {
    fun onConnected ()
    fun onDisconnected()
    fun onReconnecting()
    fun onError(error: Int)
    fun onJoinResult(success: Boolean, channel: String?)
}
