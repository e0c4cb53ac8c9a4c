/*
 * Builds Zendesk instances from five injected providers. The constructor and create only store the
 * providers. get asks each provider for a value, in the order they were passed, and hands the
 * values to newInstance, which calls the Zendesk constructor. newInstance can also be called
 * directly with ready-made arguments, which bypasses the providers.
 */
package app.zendesk.di2;

import app.core.AppLogger2;
import app.network.NetworkService;
import app.zendesk.config.SdkConfig;
import app.zendesk.di.BlipsService;

import javax.inject.Provider;

import zendesk.android.Zendesk;
import zendesk.android.events.internal.ZendeskEventDispatcher;

public final class ZendeskFactory implements app.inject.ProvidingFactory<Zendesk> {
    private final Provider<SdkConfig> sdkConfigProvider;
    private final Provider<AppLogger2> localeProvider;
    private final Provider<ZendeskEventDispatcher> eventDispatcherProvider;
    private final Provider<NetworkService> networkProvider;
    private final Provider<BlipsService> blipsProvider;

    /**
     * No provider is called here; each one is first used when get runs.
     */
    public ZendeskFactory(
          Provider<SdkConfig> sdkConfigProvider,
          Provider<AppLogger2> localeProvider,
          Provider<ZendeskEventDispatcher> eventDispatcherProvider,
          Provider<NetworkService> networkProvider,
          Provider<BlipsService> blipsProvider) {
        this.sdkConfigProvider = sdkConfigProvider;
        this.localeProvider = localeProvider;
        this.eventDispatcherProvider = eventDispatcherProvider;
        this.networkProvider = networkProvider;
        this.blipsProvider = blipsProvider;
    }

    public static ZendeskFactory create(
          Provider<SdkConfig> sdkConfigProvider,
          Provider<AppLogger2> localeProvider,
          Provider<ZendeskEventDispatcher> eventDispatcherProvider,
          Provider<NetworkService> networkProvider,
          Provider<BlipsService> blipsProvider) {
        return new ZendeskFactory(sdkConfigProvider, localeProvider, eventDispatcherProvider, networkProvider, blipsProvider);
    }

    public static Zendesk newInstance(
          SdkConfig sdkConfig,
          AppLogger2 locale,
          ZendeskEventDispatcher eventDispatcher,
          NetworkService network,
          BlipsService blips) {
        return new Zendesk(sdkConfig, locale, eventDispatcher, network, blips);
    }

    @Override
    public Zendesk get() {
        // Nothing is cached, so every call builds a new Zendesk; whether its arguments are shared
        // between calls depends on what each provider returns.
        return newInstance(sdkConfigProvider.get(), localeProvider.get(), eventDispatcherProvider.get(), networkProvider.get(), blipsProvider.get());
    }
}
