/*
 * Dependency-injection factory that builds a FrontendEventsRepository from six Providers. create()
 * only stores the providers. Each get() call asks every provider for a value and passes them to
 * newInstance, which constructs a new repository. newInstance can also be called directly when the
 * dependencies are already at hand.
 */
package evravel;

import javax.inject.Provider;

import analytics.AnalyticsProvider;
import di.ProvidingFactory;
import executors.ExecutorProvider;
import sdk.useragent.UserAgentProvider;
import settings.SettingsProvider;

import zendesk.android.internal.frontendevents.FrontendEventsApi;
import zendesk.android.internal.frontendevents.FrontendEventsRepository;
import zendesk.android.internal.frontendevents.FrontendEventsStorage;

public final class EvraVelRepositoryFactory implements ProvidingFactory<FrontendEventsRepository> {
    /**
     * newInstance passes arguments by position, so the order api, settings, storage, executor,
     * user agent, analytics must match the repository constructor.
     */
    private final Provider<FrontendEventsApi> apiProvider;

    private final Provider<SettingsProvider> settingsProvider;

    private final Provider<FrontendEventsStorage> storageProvider;

    private final Provider<ExecutorProvider> executorProvider;

    /**
     * Supplies the UserAgentProvider, the fifth constructor argument.
     */
    private final Provider<UserAgentProvider> networkProvider;

    private final Provider<AnalyticsProvider> analyticsProvider;

    public EvraVelRepositoryFactory(Provider<FrontendEventsApi> provider, Provider<SettingsProvider> provider2, Provider<FrontendEventsStorage> provider3, Provider<ExecutorProvider> provider4, Provider<UserAgentProvider> provider5, Provider<AnalyticsProvider> provider6) {
        this.apiProvider = provider;
        this.settingsProvider = provider2;
        this.storageProvider = provider3;
        this.executorProvider = provider4;
        this.networkProvider = provider5;
        this.analyticsProvider = provider6;
    }

    public static EvraVelRepositoryFactory create(Provider<FrontendEventsApi> provider, Provider<SettingsProvider> provider2, Provider<FrontendEventsStorage> provider3, Provider<ExecutorProvider> provider4, Provider<UserAgentProvider> provider5, Provider<AnalyticsProvider> provider6) {
        return new EvraVelRepositoryFactory(provider, provider2, provider3, provider4, provider5, provider6);
    }

    public static FrontendEventsRepository newInstance(FrontendEventsApi evraVelApi, SettingsProvider settingsProvider, FrontendEventsStorage evraVelStorage, ExecutorProvider executorProvider, UserAgentProvider userAgentProvider, AnalyticsProvider analyticsProvider) {
        return new FrontendEventsRepository(evraVelApi, settingsProvider, evraVelStorage, executorProvider, userAgentProvider, analyticsProvider);
    }

    @Override
    public FrontendEventsRepository get() {
        // Providers are queried on every call in field order, so an exception from any of them
        // aborts before the repository is constructed.
        return newInstance(this.apiProvider.get(), this.settingsProvider.get(), this.storageProvider.get(), this.executorProvider.get(), this.networkProvider.get(), this.analyticsProvider.get());
    }
}
