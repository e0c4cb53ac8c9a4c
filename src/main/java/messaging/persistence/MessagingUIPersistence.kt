/*
 * Serializable saved composer text and per-form input for one conversation.
 */
package messaging.persistence

import kotlinx.serialization.Serializable

@Serializable
data class MessagingUIPersistence(
    val conversationId: String,
    val composerText: String = "",
    val forms: Map<String, StoredForm> = mutableMapOf()
)
