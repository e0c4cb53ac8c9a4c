/*
 * Serializable model pairing one campaign with the list of proactive messages delivered for it.
 */
package solsavel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the class's serial name, so renaming or moving the Kotlin class leaves that
 * name unchanged.
 */
@Serializable
@SerialName("zendesk.android.internal.solsavel.campaigntriggerservice.model.jwt.ProactiveMessageResponse")
data class ProactiveMessageResponse(
    val campaign: Campaign,
    val messages: List<ProactiveMessage>
)
