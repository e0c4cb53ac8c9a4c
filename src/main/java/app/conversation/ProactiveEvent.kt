package app.conversation

/**
 * Sealed, so a `when` over these subtypes can be exhaustive, and adding a subtype breaks every
 * exhaustive `when`.
 */
sealed class ProactiveEvent {

    /**
     * Represents the event when a notification is about to be displayed.
     */
    data class NotificationWillDisplay(val proactiveMessage: ProactiveMessage) : ProactiveEvent() {
        override fun toString(): String {
            return "NotificationWillDisplay(proactiveMessage=$proactiveMessage)"
        }
    }

    /**
     * Represents the event when a notification has been successfully displayed.
     */
    data class NotificationDisplayed(val proactiveMessage: ProactiveMessage) : ProactiveEvent() {
        override fun toString(): String {
            // The printed label differs from the class name, so log searches must use the label
            // text.
            return "NotificationHasBeenDisplayed(proactiveMessage=$proactiveMessage)"
        }
    }

    /**
     * Represents the event when a notification fails to display.
     */
    data class NotificationFailed(private val reason: Throwable) : ProactiveEvent() {
        /**
         * `reason` is private, so callers can only see it through this string, yet equality still
         * compares it.
         */
        override fun toString(): String {
            return "NotificationCannotBeDisplayed(reason=$reason)"
        }
    }

    /**
     * Represents the event when a notification has been clicked by the user.
     */
    data class NotificationClicked(val proactiveMessage: ProactiveMessage) : ProactiveEvent() {
        override fun toString(): String {
            return "NotificationHasBeenClicked(proactiveMessage=$proactiveMessage)"
        }
    }

    /**
     * Represents the event when the conversation has been replied to.
     */
    data class ConversationReplied(val proactiveMessage: ProactiveMessage) : ProactiveEvent() {
        override fun toString(): String {
            return "ConversationHasBeenRepliedTo(proactiveMessage=$proactiveMessage)"
        }
    }
}
