/*
 * A Dagger module that supplies a conversation extension view model factory built from the
 * saved-state registry owner and nullable bundle already in the graph.
 */
package app.zendesk

import android.os.Bundle
import androidx.savedstate.SavedStateRegistryOwner
import dagger.Module
import dagger.Provides
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory

@Module
internal class ConversationExtensionModule {

    /**
     * The method has no scope annotation, so each request gets a new factory.
     */
    @Provides
    fun createViewModelFactory(
        savedStateRegistryOwner: SavedStateRegistryOwner,
        args: Bundle?
    ): ConversationExtensionViewModelFactory =
        ConversationExtensionViewModelFactory(savedStateRegistryOwner, args)
}
