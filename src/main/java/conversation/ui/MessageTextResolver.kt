package conversation.ui

import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.MessageContent

/**
 * For a [MessageContent.Text] message, passes its text to [resolve]. If a message is returned,
 * its author, created and received values are copied onto this message; otherwise this message is returned unchanged.
 */
internal fun Message.resolveText(resolve: (String) -> Message?): Message =
    copyWithResolvedText(resolve)

private fun Message.copyWithResolvedText(resolve: (String) -> Message?): Message {
    val currentMessage = this
    // Non-text content never calls resolve. For text, only author, created and received come from
    // the resolved message; content and all other fields keep this message's values.
    return content.let { currentContent ->
        when (currentContent) {
            is MessageContent.Text -> resolve(currentContent.text)?.let { resolvedMessage ->
                currentMessage.copy(
                    author = resolvedMessage.author,
                    created = resolvedMessage.created,
                    received = resolvedMessage.received
                )
            } ?: currentMessage
            else -> currentMessage
        }
    }
}
