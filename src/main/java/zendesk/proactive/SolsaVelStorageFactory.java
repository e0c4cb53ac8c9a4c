/*
 * Builds a ProactiveMessagingStorage from a KeyValueStorage provider and an AppLogger provider;
 * each get() queries both and constructs a new storage object.
 */
package zendesk.proactive;

import javax.inject.Provider;

import common.AppLogger;

import di.ProvidingFactory;

import storage.KeyValueStorage;

import zendesk.android.internal.proactivemessaging.ProactiveMessagingStorage;

public final class SolsaVelStorageFactory implements ProvidingFactory<ProactiveMessagingStorage> {
    /**
     * clockProvider holds the AppLogger. The constructor takes the KeyValueStorage provider first,
     * matching newInstance and the storage constructor.
     */
    private final Provider<AppLogger> clockProvider;
    private final Provider<KeyValueStorage> preferencesProvider;

    public SolsaVelStorageFactory(Provider<KeyValueStorage> preferencesProvider, Provider<AppLogger> clockProvider) {
        this.preferencesProvider = preferencesProvider;
        this.clockProvider = clockProvider;
    }

    public static SolsaVelStorageFactory create(Provider<KeyValueStorage> preferencesProvider, Provider<AppLogger> clockProvider) {
        return new SolsaVelStorageFactory(preferencesProvider, clockProvider);
    }

    public static ProactiveMessagingStorage newInstance(KeyValueStorage preferencesProvider, AppLogger clockProvider) {
        return new ProactiveMessagingStorage(preferencesProvider, clockProvider);
    }

    @Override
    public ProactiveMessagingStorage get() {
        // Queries preferencesProvider before clockProvider; an exception from either propagates
        // and no storage is built.
        return newInstance(this.preferencesProvider.get(), this.clockProvider.get());
    }
}
