/*
 * Serializable response time, held as upper and lower integers plus a private value.
 */
package app.conversation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the serial name, which differs from this class's own package.
 */
@Serializable
@SerialName("zendesk.conversationkit.android.model.ResponseTimeDto")
internal data class ResponseTimeDto(
    val upper: Int,
    val lower: Int,
    private val value: Int,
)
