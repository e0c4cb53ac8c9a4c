/*
 * Defines the closed set of rows a chat list can show, each an immutable-by-default data class
 * keyed by a string id. Because ChatItem is sealed, a when over it can be exhaustive without an
 * else branch. The message-bearing variants share direction, position, shape, status, message and
 * an optional receipt. Form, text and file variants default to a standalone, normal-size layout
 * with no label, avatar or receipt, so callers may pass only id, direction, status and message.
 */
package messaging.containers

import java.util.UUID
import zendesk.conversationkit.android.model.MessageStatus
import zendesk.conversationkit.android.model.h_2
import zendesk.conversationkit.android.model.i_2
import zendesk.core.ui.android.internal.model.MessageDirection
import zendesk.core.ui.android.internal.model.MessagePosition
import zendesk.core.ui.android.internal.model.MessageShape
import zendesk.messaging.android.internal.model.LoadMoreStatus
import zendesk.messaging.android.internal.model.MessageLogType
import zendesk.messaging.android.internal.model.MessageSize

/**
 * The id is open so each subclass overrides it with its own constructor property while passing the
 * same value up to this constructor.
 */
internal sealed class ChatItem(open val id: String) {
    /**
     * Unlike the form, text and file variants, this one has no defaults, so every layout field
     * must be supplied.
     */
    data class MessageContainer(
        override val id: String,
        val label: String?,
        val avatarUrl: String?,
        val direction: MessageDirection,
        val position: MessagePosition,
        val shape: MessageShape,
        val size: MessageSize,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt?
    ) : ChatItem(id)

    /**
     * The type is a var, so changing it after creation also changes equals and hashCode, which
     * matters if a divider sits in a hashed collection.
     */
    data class MessagesDivider(override val id: String, val text: String, var type: MessageLogType) : ChatItem(id)

    /**
     * A Message being classified as a form message
     */
    data class FormMessageContainer(
        override val id: String,
        val label: String? = null,
        val avatarUrl: String? = null,
        val direction: MessageDirection,
        val position: MessagePosition = MessagePosition.STANDALONE,
        val shape: MessageShape = MessageShape.STANDALONE,
        val size: MessageSize = MessageSize.NORMAL,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt? = null
    ) : ChatItem(id)

    data class TextMessageContainer(
        override val id: String,
        val label: String? = null,
        val avatarUrl: String? = null,
        val direction: MessageDirection,
        val position: MessagePosition = MessagePosition.STANDALONE,
        val shape: MessageShape = MessageShape.STANDALONE,
        val size: MessageSize = MessageSize.NORMAL,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt? = null
    ) : ChatItem(id)

    data class FileMessageContainer(
        override val id: String,
        val label: String? = null,
        val avatarUrl: String? = null,
        val direction: MessageDirection,
        val position: MessagePosition = MessagePosition.STANDALONE,
        val shape: MessageShape = MessageShape.STANDALONE,
        val size: MessageSize = MessageSize.NORMAL,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt? = null
    ) : ChatItem(id)

    /**
     * The avatar URL is non-null here, unlike the nullable one on the message containers.
     */
    data class TypingIndicatorContainer(
        override val id: String,
        val avatarUrl: String
    ) : ChatItem(id)

    data class QuickReply(
        override val id: String,
        val replies: List<i_2.f>
    ) : ChatItem(id)

    /**
     * The default id is a fresh random UUID on each construction, so two LoadMore(status = s)
     * values are never equal; pass an explicit id to keep equality.
     */
    data class LoadMore(override val id: String = UUID.randomUUID().toString(), val failedRetryText: String? = null, val status: LoadMoreStatus) : ChatItem(id)

    /**
     * This variant has no size field and is the only one carrying an authorization token; all
     * parameters are required.
     */
    data class ImageMessageContainer(
        override val id: String,
        val label: String?,
        val avatarUrl: String?,
        val direction: MessageDirection,
        val position: MessagePosition,
        val shape: MessageShape,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt?,
        val authorizationToken: String?
    ) : ChatItem(id)

    /**
     * This variant has the same fields as MessageContainer and likewise has no defaults.
     */
    data class CarouselContainer(
        override val id: String,
        val label: String?,
        val avatarUrl: String?,
        val direction: MessageDirection,
        val position: MessagePosition,
        val shape: MessageShape,
        val size: MessageSize,
        val status: MessageStatus,
        val message: h_2,
        val receipt: MessageReceipt?
    ) : ChatItem(id)
}
