/*
 * Immutable record of one activity in a conversation, with author details, last-read time and
 * queue positions.
 */
package app.conversation

import java.time.LocalDateTime

import zendesk.conversationkit.android.internal.faye.e_2
import zendesk.conversationkit.android.model.ActivityData
import zendesk.conversationkit.android.model.AuthorType

/**
 * Only conversationId is non-null, so consumers must handle every other field being absent;
 * userName is private and unreadable outside the class.
 */
internal data class ActivityEvent(
    val conversationId: String,
    val activityData: ActivityData?,
    val userId: String?,
    private val userName: String?,
    val userAvatarUrl: String?,
    val role: AuthorType?,
    val lastRead: LocalDateTime?,
    val responseTime: e_2?,
    val queuePosition: Long?,
    val lowestQueuePosition: Long?
)
