/*
 * Builds a ProactiveMessagingRepository from five Providers. The constructor or create stores
 * them. Each get() pulls one value from every provider and passes them through newInstance to the
 * repository constructor, so every call produces a new repository.
 */
package zendesk.proactive;

import javax.inject.Provider;

import common.AppLogger2;

import di.ProvidingFactory;

import solsavel.BaseBleDevice;

import zendesk.android.internal.proactivemessaging.ProactiveMessagingRepository;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingService;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingStorage;
import zendesk.android.settings.internal.SettingsRepository;

public final class SolsaVelRepositoryFactory implements ProvidingFactory<ProactiveMessagingRepository> {
    private final Provider<SettingsRepository> settingsProvider;
    /**
     * Fields pair with arguments by type: serviceSource holds the BaseBleDevice and
     * schedulerProvider the AppLogger2. Declaration order also differs from constructor order,
     * which is settings, storage, BaseBleDevice, service, AppLogger2.
     */
    private final Provider<BaseBleDevice> serviceSource;
    private final Provider<AppLogger2> schedulerProvider;
    private final Provider<ProactiveMessagingService> serviceProvider;
    private final Provider<ProactiveMessagingStorage> storageProvider;

    public SolsaVelRepositoryFactory(Provider<SettingsRepository> settingsProvider, Provider<ProactiveMessagingStorage> storageProvider, Provider<BaseBleDevice> serviceSource, Provider<ProactiveMessagingService> serviceProvider, Provider<AppLogger2> schedulerProvider) {
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.serviceSource = serviceSource;
        this.serviceProvider = serviceProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static SolsaVelRepositoryFactory create(Provider<SettingsRepository> settingsProvider, Provider<ProactiveMessagingStorage> storageProvider, Provider<BaseBleDevice> serviceSource, Provider<ProactiveMessagingService> serviceProvider, Provider<AppLogger2> schedulerProvider) {
        return new SolsaVelRepositoryFactory(settingsProvider, storageProvider, serviceSource, serviceProvider, schedulerProvider);
    }

    public static ProactiveMessagingRepository newInstance(SettingsRepository settingsProvider, ProactiveMessagingStorage storageProvider, BaseBleDevice serviceSource, ProactiveMessagingService serviceProvider, AppLogger2 schedulerProvider) {
        // The five parameter types are distinct, so an argument out of order fails to compile.
        return new ProactiveMessagingRepository(settingsProvider, storageProvider, serviceSource, serviceProvider, schedulerProvider);
    }

    @Override
    public ProactiveMessagingRepository get() {
        // Providers are queried left to right in constructor order; an exception from any of them
        // propagates and no repository is created.
        return newInstance(this.settingsProvider.get(), this.storageProvider.get(), this.serviceSource.get(), this.serviceProvider.get(), this.schedulerProvider.get());
    }
}
