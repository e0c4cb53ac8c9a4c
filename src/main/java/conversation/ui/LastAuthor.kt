package conversation.ui

import zendesk.conversationkit.android.model.Author
import zendesk.conversationkit.android.model.Conversation

/**
 * Gets the author of the last message in this [Conversation] that wasn't 'myself'.
 */
@Suppress("DEPRECATION")
 fun Conversation?.findLastAuthor(): Author? {
    this ?: return null

    // Null when there are no messages or every message was authored by myself.
    return messages
        ?.lastOrNull { !it.isAuthoredBy(myself) }
        ?.author
}
