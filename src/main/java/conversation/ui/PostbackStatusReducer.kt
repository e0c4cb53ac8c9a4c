package conversation.ui

import zendesk.messaging.android.internal.conversationscreen.ConversationScreenPostbackStatus

/**
 * Updates the postback statuses map and returns it together with whether the update was a failure.
 */
internal object PostbackStatusReducer {
    /**
     * The same map instance is mutated and returned. The Boolean is true only for FAILED.
     */
    fun updateStatuses(
        currentStatuses: MutableMap<String, ConversationScreenPostbackStatus>,
        key: String?,
        updatedStatus: ConversationScreenPostbackStatus
    ): Pair<MutableMap<String, ConversationScreenPostbackStatus>, Boolean> = when (updatedStatus) {
        // A null key leaves the map unchanged and still reports no failure.
        ConversationScreenPostbackStatus.LOADING, ConversationScreenPostbackStatus.SUCCESS -> {
            // Store the status under the given key, if there is one.
            currentStatuses.apply { key?.let { put(it, updatedStatus) } } to false
        }
        // On failure, remove all statuses already in the map.
        ConversationScreenPostbackStatus.FAILED -> currentStatuses.apply { clear() } to true
    }
}
