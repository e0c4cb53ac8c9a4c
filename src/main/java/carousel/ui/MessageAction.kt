/*
 * Models the buttons a carousel message can show as a closed set of actions, each sharing an id, a
 * label and a click callback that receives the action itself. Each subclass either fixes or
 * exposes dismissOnClick and adds link data where needed.
 */
package carousel.ui

import zendesk.core.ui.android.internal.model.MessageActionSize

internal sealed class MessageAction(
    val id: String,
    val text: String,
    val clickListener: (MessageAction) -> Unit,
    val dismissOnClick: Boolean
) {
    internal class SimpleAction(
        id: String,
        text: String,
        clickListener: (MessageAction) -> Unit
    ) : MessageAction(
        id = id,
        text = text,
        clickListener = clickListener,
        dismissOnClick = false
    )

    /**
     * This is the only variant whose caller chooses dismissOnClick; the other three always pass
     * false.
     */
    internal class ToggleAction(
        id: String,
        text: String,
        clickListener: (MessageAction) -> Unit,
        dismissOnClick: Boolean
    ) : MessageAction(
        id = id,
        text = text,
        clickListener = clickListener,
        dismissOnClick = dismissOnClick
    )

    internal class LinkAction(
        id: String,
        text: String,
        clickListener: (MessageAction) -> Unit,
        val url: String
    ) : MessageAction(
        id = id,
        text = text,
        clickListener = clickListener,
        dismissOnClick = false
    )

    /**
     * Like LinkAction, it carries a target url, and it also holds a MessageActionSize.
     */
    internal class SizedLinkAction(
        id: String,
        text: String,
        clickListener: (MessageAction) -> Unit,
        val url: String,
        val size: MessageActionSize
    ) : MessageAction(
        id = id,
        text = text,
        clickListener = clickListener,
        dismissOnClick = false
    )
}
