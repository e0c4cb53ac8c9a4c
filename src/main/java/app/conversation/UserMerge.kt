/*
 * Serializable record of a user merge: surviving app user id, a user id and a reason.
 */
package app.conversation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.conversationkit.android.model.UserMerge")
data class UserMerge(
    internal val survivingAppUserId: String,
    private val userId: String,
    private val reason: String
)
