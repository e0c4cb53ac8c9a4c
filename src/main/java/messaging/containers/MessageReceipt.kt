/*
 * Pairs a receipt label with a status icon, defaulting to no icon and no animation.
 */
package messaging.containers

import zendesk.messaging.android.internal.model.MessageStatusIcon

data class MessageReceipt(
    val label: String,
    val icon: MessageStatusIcon = MessageStatusIcon.NO_ICON,
    val shouldAnimateReceipt: Boolean = false,
)
