/*
 * Injection factory for a KeyValueStorage client. get() resolves a Context, a StorageType and a
 * String from its three providers, in that order, and passes them to the module's createClient.
 * The StorageType and String match what MessagingStorageProvider and ConfigStringProvider produce.
 */
package messaging.factories;

import android.content.Context;

import javax.inject.Provider;

import injection.NullChecks;
import injection.ProvidingFactory;
import storage.KeyValueStorage;
import storage.StorageType;

public final class MessagingClientProvider implements ProvidingFactory<KeyValueStorage> {
  private final MessagingModule module;

  private final Provider<Context> contextProvider;

  private final Provider<StorageType> storageProvider;

  private final Provider<String> stringProvider;

  public MessagingClientProvider(MessagingModule module,
      Provider<Context> contextProvider,
      Provider<StorageType> storageProvider,
      Provider<String> stringProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.stringProvider = stringProvider;
  }

  public static MessagingClientProvider create(
      MessagingModule module,
      Provider<Context> contextProvider,
      Provider<StorageType> storageProvider,
      Provider<String> stringProvider) {
    return new MessagingClientProvider(module, contextProvider, storageProvider, stringProvider);
  }

  public static KeyValueStorage provideMessagingClient(
      MessagingModule module, Context context, StorageType storageType, String string
  ) {
    // The client is passed through NullChecks.checkNotNull before being returned, so a null result
    // from createClient is not handed on unchecked; this static form serves callers that already
    // hold all three values.
    return NullChecks.checkNotNull(module.createClient(context, storageType, string));
  }

  @Override
  public KeyValueStorage get() {
    return provideMessagingClient(
        module, contextProvider.get(), storageProvider.get(), stringProvider.get());
  }
}
