/*
 * Declares a component interface whose factory builds it from a saved-state registry owner and an
 * optional argument bundle; inject then takes the conversation extension bottom sheet fragment.
 */
package app.zendesk

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment

internal interface ConversationExtensionComponent {
    fun inject(conversationExtensionBottomSheetFragment: ConversationExtensionBottomSheetFragment)

    /**
     * Takes the same two inputs that ConversationExtensionModule needs to build its view model
     * factory.
     */
    interface Factory {
        fun create(
            savedStateRegistryOwner: SavedStateRegistryOwner,
            args: Bundle?
        ): ConversationExtensionComponent
    }
}
