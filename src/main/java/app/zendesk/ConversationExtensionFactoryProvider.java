/*
 * Static factory that asks a ConversationExtensionModule for a
 * ConversationExtensionViewModelFactory, passing the saved-state owner and the configuration
 * bundle straight through.
 */
package app.zendesk;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import injection.NonNullChecks;
import injection.ProvidingFactory;

import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory;

public final class ConversationExtensionFactoryProvider implements ProvidingFactory<ConversationExtensionViewModelFactory> {
    /**
     * The module's result passes through NonNullChecks.checkNotNull before it is returned, so
     * callers only get it back after that check.
     */
    public static ConversationExtensionViewModelFactory create(ConversationExtensionModule module, SavedStateRegistryOwner savedStateRegistryOwner, Bundle config) {
        return NonNullChecks.checkNotNull(module.createViewModelFactory(savedStateRegistryOwner, config));
    }
}
