/*
 * Injection factory for the StorageType: get() resolves a JsonMessagingStorage from
 * sdkSettingsProvider and hands it to the module's createStorageType. The result passes through
 * NullChecks.checkNotNull before it is returned. The static provideMessagingStorage allows the
 * same conversion with a storage instance already in hand, and its output is the StorageType that
 * MessagingClientProvider consumes.
 */
package messaging.factories;

import javax.inject.Provider;

import injection.NullChecks;
import injection.ProvidingFactory;
import messaging.persistence.JsonMessagingStorage;
import storage.StorageType;

public final class MessagingStorageProvider implements ProvidingFactory<StorageType> {
  private final MessagingModule module;

  private final Provider<JsonMessagingStorage> sdkSettingsProvider;

  public MessagingStorageProvider(
      MessagingModule module, Provider<JsonMessagingStorage> sdkSettingsProvider) {
    this.module = module;
    this.sdkSettingsProvider = sdkSettingsProvider;
  }

  public static MessagingStorageProvider create(
      MessagingModule module, Provider<JsonMessagingStorage> sdkSettingsProvider) {
    return new MessagingStorageProvider(module, sdkSettingsProvider);
  }

  public static StorageType provideMessagingStorage(
      MessagingModule module, JsonMessagingStorage jsonMessagingStorage
  ) {
    return NullChecks.checkNotNull(module.createStorageType(jsonMessagingStorage));
  }

  @Override
  public StorageType get() {
    return provideMessagingStorage(module, sdkSettingsProvider.get());
  }
}
