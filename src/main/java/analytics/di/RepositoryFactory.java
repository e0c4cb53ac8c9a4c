/*
 * Supplies a StorageType, not a repository object, for the storage chain. get takes a
 * StorageSerializer from its provider and passes it to BleManager.provideStorageType, returning
 * the result through NonNullChecks.checkProvided; EventHandlerFactory consumes the output.
 */
package analytics.di;

import javax.inject.Provider;

import persistence.StorageSerializer;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import storage.StorageType;

public final class RepositoryFactory implements ProvidingFactory<StorageType> {
  private final BleManager module;
  private final Provider<StorageSerializer> storageProvider;

  public RepositoryFactory(BleManager module, Provider<StorageSerializer> storageProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
  }

  public static RepositoryFactory create(BleManager module, Provider<StorageSerializer> storageProvider) {
    return new RepositoryFactory(module, storageProvider);
  }

  public static StorageType provideRepository(BleManager module, StorageSerializer storageSource) {
    return NonNullChecks.checkProvided(module.provideStorageType(storageSource));
  }

  @Override
  public StorageType get() {
    return provideRepository(module, storageProvider.get());
  }
}
