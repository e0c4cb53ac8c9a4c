/*
 * Builds the messaging screen's view-model factory by passing the entry-point handler, analytics
 * processor, saved-state registry owner and arguments Bundle to the builder. The result then goes
 * through NullChecks.checkNotNull. The class keeps no fields, so callers supply every dependency
 * directly.
 */
package messaging.factories;

import android.os.Bundle;

import androidx.savedstate.SavedStateRegistryOwner;

import injection.NullChecks;
import injection.ProvidingFactory;
import zendesk.messaging.android.internal.MessagingEntryPointHandler;
import zendesk.messaging.android.internal.analytics.AnalyticsProcessor;
import zendesk.messaging.android.internal.messagingscreen.MessagingScreenViewModelFactory;

public final class MessagingScreenFactoryProvider implements ProvidingFactory<MessagingScreenViewModelFactory> {
  public static MessagingScreenViewModelFactory provideViewModelFactory(MessagingViewModelBuilder builder, MessagingEntryPointHandler entryPointHandler, AnalyticsProcessor analyticsProcessor, SavedStateRegistryOwner savedStateRegistryOwner, Bundle arguments
  ) {
    return NullChecks.checkNotNull(builder.build(entryPointHandler, analyticsProcessor, savedStateRegistryOwner, arguments));
  }
}
