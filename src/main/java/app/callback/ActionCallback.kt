/*
 * Callback whose start, stop and failure handlers all default to doing nothing, so implementers
 * override only what they need.
 */
package app.callback

import y.ChannelStatus

/**
 * ActionCallback.kt
 *
 * 操作回调接口，用于通知开始、停止和失败的事件
 *
 */

interface ActionCallback {
    fun onStarted(status: ChannelStatus?) {}
    fun onStopped(status: ChannelStatus) {}
    fun onFailed(status: ChannelStatus?) {}
}
