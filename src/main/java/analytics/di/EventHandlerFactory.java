/*
 * Supplies the KeyValueStorage for the storage chain, despite the class name. get resolves an
 * AnalyticsConfig, a StorageType and a Context from three providers, left to right. It passes them
 * to BleManager.provideKeyValueStorage and returns the result through NonNullChecks.checkProvided.
 */
package analytics.di;

import android.content.Context;

import javax.inject.Provider;

import config.AnalyticsConfig;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import storage.KeyValueStorage;
import storage.StorageType;

public final class EventHandlerFactory implements ProvidingFactory<KeyValueStorage> {
  private final BleManager module;
  private final Provider<AnalyticsConfig> configProvider;
  private final Provider<StorageType> storageProvider;
  private final Provider<Context> contextProvider;

  public EventHandlerFactory(BleManager module, Provider<AnalyticsConfig> configProvider, Provider<StorageType> storageProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
  }

  public static EventHandlerFactory create(BleManager module, Provider<AnalyticsConfig> configProvider, Provider<StorageType> storageProvider, Provider<Context> contextProvider) {
    return new EventHandlerFactory(module, configProvider, storageProvider, contextProvider);
  }

  public static KeyValueStorage provideEventHandler(BleManager module, AnalyticsConfig config, StorageType storage, Context context) {
    return NonNullChecks.checkProvided(module.provideKeyValueStorage(config, storage, context));
  }

  @Override
  public KeyValueStorage get() {
    // All three providers are resolved again on each get; in the component the StorageType
    // provider is the CachingProvider-wrapped RepositoryFactory, and the KeyValueStorage built
    // here becomes an input of AnalyticsStorageFactory.
    return provideEventHandler(module, configProvider.get(), storageProvider.get(), contextProvider.get());
  }
}
