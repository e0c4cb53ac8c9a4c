/*
 * Dependency-injection factory for FrontendEventsStorage: get() takes a KeyValueStorage and an
 * AppLogger from its two providers and builds a new storage through newInstance, which can also be
 * called directly.
 */
package evravel;

import storage.KeyValueStorage;

import javax.inject.Provider;

import di.ProvidingFactory;
import logging.AppLogger;

import zendesk.android.internal.frontendevents.FrontendEventsStorage;

public final class EvraVelStorageFactory implements ProvidingFactory<FrontendEventsStorage> {
    /**
     * Supplies the KeyValueStorage, the first constructor argument.
     */
    private final Provider<KeyValueStorage> zendeskProvider;

    /**
     * Supplies the AppLogger, the second constructor argument.
     */
    private final Provider<AppLogger> dataStoreProvider;

    public EvraVelStorageFactory(Provider<KeyValueStorage> provider, Provider<AppLogger> provider2) {
        this.zendeskProvider = provider;
        this.dataStoreProvider = provider2;
    }

    public static EvraVelStorageFactory create(Provider<KeyValueStorage> provider, Provider<AppLogger> provider2) {
        return new EvraVelStorageFactory(provider, provider2);
    }

    public static FrontendEventsStorage newInstance(KeyValueStorage keyValueStorage, AppLogger appLogger) {
        return new FrontendEventsStorage(keyValueStorage, appLogger);
    }

    @Override
    public FrontendEventsStorage get() {
        return newInstance(this.zendeskProvider.get(), this.dataStoreProvider.get());
    }
}
