/*
 * Groups an integration id with two conversation permission flags and its WaitTimeConfig.
 */
package app.conversation

data class Integration(
    val id: String,
    val canUserCreateMoreConversations: Boolean,
    val canUserSeeConversationList: Boolean,
    val waitTimeConfig: WaitTimeConfig
)
