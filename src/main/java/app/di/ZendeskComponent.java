/*
 * Wires the SDK object graph in two tiers. Builder.build2 takes the ZendeskModule from setModule,
 * adds NetworkModule and StorageModule instances, and creates a ComponentImpl whose initialize
 * links providers from the context and ZendeskInstance through headers, OkHttp, JSON adapters and
 * Retrofit up to settings, schedulers and the event dispatcher. newSubComponentBuilder then gives
 * out builders that take ComponentDependencies and create a SubComponentImpl. That subcomponent
 * reads the parent's provider fields to assemble frontend-event and proactive-messaging pieces and
 * finally the Zendesk object returned by getZendesk. Inside each initialize, every factory
 * receives provider fields assigned on earlier lines.
 */
package app.di;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import qc.b0_2;
import qc.f0_2;

import retrofit2.Converter;
import retrofit2.Retrofit;

import zendesk.android.Zendesk;
import zendesk.android.events.internal.ZendeskEventDispatcher;
import zendesk.android.internal.frontendevents.FrontendEventsApi;
import zendesk.android.internal.frontendevents.FrontendEventsRepository;
import zendesk.android.internal.frontendevents.FrontendEventsStorage;
import zendesk.android.internal.frontendevents.analyticsevents.ProactiveMessagingAnalyticsManager;
import zendesk.android.internal.network.HeaderFactory;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingManager;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingRepository;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingService;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingStorage;
import zendesk.android.internal.proactivemessaging.VisitTypeProvider;
import zendesk.android.settings.internal.SettingsApi;
import zendesk.android.settings.internal.SettingsRepository;
import zendesk.android.settings.internal.SettingsRestClient;
import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver;

import analytics.AnalyticsEvents;
import analyticsevents.ProactiveMessagingAnalyticsManagerFactory;
import api.ApiClient;
import device.DeviceInfo;
import device.DeviceInfoFactory;
import events.EventDispatcherFactory;
import featureflags.FeatureFlagManager;
import evravel.EvraVelRepositoryFactory;
import evravel.EvraVelStorageFactory;
import frontendmodule.EvraVelApiFactory;
import frontendmodule.EvraVelModule;
import frontendmodule.FrontendPersistenceFactory;
import app.zendesk.di2.ZendeskFactory;
import network.CacheDirFactory;
import network.ConverterFactoryFactory;
import network.HeaderFactoryFactory;
import network.JsonAdapterFactory;
import network.NetworkData;
import network.NetworkDataFactory;
import network.NetworkModule;
import network.OkHttpClientFactory;
import network.RetrofitFactory;
import notifications.NotificationHandler;
import notifications.NotificationHandlerFactory;
import persistence.Storage;
import zendesk.proactive.SolsaVelManagerFactory;
import zendesk.proactive.SolsaVelRepositoryFactory;
import zendesk.proactive.SolsaVelStorageFactory;
import zendesk.proactive.VisitTypeProviderFactory;
import proactivedata.SolsaVelSerializer;
import proactivedata.SolsaVelSerializerFactory;
import proactivemodule.CurrentTimeFactory;
import proactivemodule.SolsaVelModule;
import proactivemodule.SolsaVelServiceFactory;
import proactivemodule.ProactivePersistenceFactory;
import serialization.StorageSerializer;
import settings.SettingsRepositoryFactory;
import settings.SettingsRestClientFactory;
import storage.DefaultSchedulerFactory;
import storage.IoSchedulerFactory;
import storage.MainSchedulerFactory;
import storage.StorageModule;

/**
 * Outside callers reach the graph through builder(); the objects it builds are the private
 * ComponentImpl and SubComponentImpl, returned as ComponentContract and SubComponentFactory.
 */
public final class ZendeskComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the ComponentDependencies for one subcomponent and keeps the ComponentImpl that
     * created it, whose provider fields the new subcomponent reads.
     */
    private static final class SubComponentBuilder implements SubComponentFactory.Builder {
        private ComponentDependencies component;
        private final ComponentImpl parent;

        @Override
        public SubComponentBuilder setComponent(ComponentDependencies componentDependencies) {
            // Stores what ua.d_2.b returns for the argument; returning this lets the caller chain
            // straight into build.
            this.component = ua.d_2.b(componentDependencies);
            return this;
        }

        @Override
        public SubComponentFactory build() {
            // Each build creates new SolsaVelModule and EvraVelModule instances,
            // so no two subcomponents share them.
            ua.d_2.a(component, ComponentDependencies.class);
            // The parent goes first so the subcomponent's initialize can reach its Retrofit,
            // context, scheduler, config and settings providers.
            return new SubComponentImpl(parent, component, new SolsaVelModule(), new EvraVelModule());
        }

        /**
         * Only ComponentImpl.newSubComponentBuilder calls this, so parent is always a
         * ComponentImpl whose initialize has already run.
         */
        private SubComponentBuilder(ComponentImpl componentImpl) {
            parent = componentImpl;
        }

    }

    /**
     * Holds the graph built for one set of ComponentDependencies. Its provider fields are assigned
     * once in initialize, which the constructor calls, and getZendesk reads the final one.
     */
    private static final class SubComponentImpl implements SubComponentFactory {
        private ua.e_2<AnalyticsEvents> analyticsProvider;
        private ua.e_2<FrontendEventsApi> frontendApi;
        /**
         * Holds the ApiClient from ComponentDependencies and goes only to ZendeskFactory, while
         * frontendApi feeds the frontend-events repository.
         */
        private ua.e_2<ApiClient> frontendApiProvider;
        /**
         * Despite its name, carries the StorageSerializer from ComponentDependencies, which both
         * persistence factories share.
         */
        private ua.e_2<StorageSerializer> dispatcherProvider;
        /**
         * Despite its name, holds the Storage that FrontendPersistenceFactory builds for frontend
         * events.
         */
        private ua.e_2<Storage> timeProvider;
        private ua.e_2<FrontendEventsStorage> frontendStorage;
        private ua.e_2<FrontendEventsRepository> frontendRepository;
        private ua.e_2<VisitTypeProvider> visitTypeProvider;
        /**
         * Despite its name, holds the Storage that ProactivePersistenceFactory builds for
         * proactive messaging.
         */
        private ua.e_2<Storage> proactiveClockProvider;
        private ua.e_2<ProactiveMessagingStorage> proactiveStorage;
        /**
         * Despite its name, this supplies the SolsaVelSerializer.
         */
        private ua.e_2<SolsaVelSerializer> proactiveSettings;
        private ua.e_2<ProactiveMessagingService> proactiveService;
        private ua.e_2<ProactiveMessagingRepository> proactiveRepository;
        /**
         * Built by CurrentTimeFactory from the SolsaVelModule and used only by the proactive
         * manager factory.
         */
        private ua.e_2<fc.a_2<Long>> timestampProvider;
        private ua.e_2<ProactiveMessagingAnalyticsManager> proactiveAnalyticsManager;
        private ua.e_2<ProactiveMessagingManager> proactiveManager;
        private ua.e_2<NotificationHandler> notificationProvider;
        private ua.e_2<Zendesk> zendesk;
        private ua.e_2<FeatureFlagManager> proactiveProvider;
        private final ComponentImpl parent;

        private final SubComponentImpl self;

        @Override
        public Zendesk getZendesk() {
            return zendesk.get();
        }

        /**
         * Lines run in dependency order: frontendStorage needs timeProvider, frontendRepository
         * needs frontendStorage and analyticsProvider, and the proactive manager needs the
         * repository and analytics manager. Moving a line above the one that sets its input would
         * hand that factory a field still holding null.
         */
        private void initialize(final ComponentDependencies componentDependencies, final SolsaVelModule solsaVelModule, final EvraVelModule evraVelModule) {
            analyticsProvider = ua.a_2.a(AnalyticsEventsProvider.create(componentDependencies));
            frontendApiProvider = ua.a_2.a(ApiClientProvider.create(componentDependencies));
            frontendApi = ua.a_2.a(EvraVelApiFactory.create(evraVelModule, parent.retrofitProvider));
            dispatcherProvider = ua.a_2.a(EventsStorageProvider.create(componentDependencies));
            // The frontend and proactive persistence factories take the same serializer and parent
            // context and differ only in the module passed.
            timeProvider = ua.a_2.a(FrontendPersistenceFactory.create(evraVelModule, parent.contextProvider, dispatcherProvider));
            frontendStorage = ua.a_2.a(EvraVelStorageFactory.create(timeProvider, parent.mainSchedulerProvider));
            // The repository mixes subcomponent inputs with the parent's ZendeskInstance,
            // NetworkData and DeviceInfo providers.
            frontendRepository = ua.a_2.a(EvraVelRepositoryFactory.create(frontendApi, parent.networkProvider, frontendStorage, analyticsProvider, parent.networkDataProvider, parent.identityProvider));
            visitTypeProvider = ua.a_2.a(VisitTypeProviderFactory.create(analyticsProvider, parent.sdkConfigProvider));
            proactiveClockProvider = ua.a_2.a(ProactivePersistenceFactory.create(solsaVelModule, parent.contextProvider, dispatcherProvider));
            proactiveStorage = ua.a_2.a(SolsaVelStorageFactory.create(proactiveClockProvider, parent.mainSchedulerProvider));
            // This is the one provider in this method stored without the ua.a_2.a wrapper; it
            // shares the parent's jsonAdapterProvider.
            proactiveSettings = SolsaVelSerializerFactory.create(parent.jsonAdapterProvider);
            proactiveService = ua.a_2.a(SolsaVelServiceFactory.create(solsaVelModule, parent.retrofitProvider));
            // Combines the parent's settings repository with proactive storage, serializer,
            // service and SDK config.
            proactiveRepository = ua.a_2.a(SolsaVelRepositoryFactory.create(parent.settingsRepositoryProvider, proactiveStorage, proactiveSettings, proactiveService, parent.sdkConfigProvider));
            timestampProvider = ua.a_2.a(CurrentTimeFactory.create(solsaVelModule));
            proactiveAnalyticsManager = ua.a_2.a(ProactiveMessagingAnalyticsManagerFactory.create(frontendRepository, parent.sdkConfigProvider, analyticsProvider));
            // Has the most inputs here, including the parent's lifecycle observer and DeviceInfo,
            // so every provider it lists must already be assigned above.
            proactiveManager = ua.a_2.a(SolsaVelManagerFactory.create(parent.lifecycleObserverProvider, parent.sdkConfigProvider, parent.identityProvider, visitTypeProvider, analyticsProvider, proactiveRepository, timestampProvider, proactiveAnalyticsManager));
            // Notifications sit on top of the frontend repository and the proactive manager and
            // use the parent's IO scheduler.
            notificationProvider = ua.a_2.a(NotificationHandlerFactory.create(frontendRepository, parent.ioSchedulerProvider, proactiveManager));
            // notificationProvider is passed through a raw Provider cast, so its element type is
            // not checked at this call.
            zendesk = ua.a_2.a(ZendeskFactory.create(frontendApiProvider, parent.sdkConfigProvider, parent.eventDispatcherProvider, analyticsProvider, (Provider) notificationProvider));
            proactiveProvider = ua.a_2.a(SolsaVelProvider.create(componentDependencies));
        }

        /**
         * self and parent are set before initialize runs, because initialize reads parent's
         * provider fields.
         */
        private SubComponentImpl(ComponentImpl componentImpl, ComponentDependencies componentDependencies, SolsaVelModule solsaVelModule, EvraVelModule evraVelModule) {
            self = this;
            parent = componentImpl;
            initialize(componentDependencies, solsaVelModule, evraVelModule);
        }

    }

    /**
     * No setters exist for the network and storage modules, so build2 creates them on its first
     * run; a second build2 on the same Builder reuses those two instances for a new ComponentImpl.
     */
    public static final class Builder {
        private StorageModule storageModule;

        private ZendeskModule module;

        private NetworkModule networkModule;

        public ComponentContract build2() {
            // setModule is the only place module is assigned, so it supplies the value passed
            // here.
            ua.d_2.a(module, ZendeskModule.class);
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            if (storageModule == null) {
                storageModule = new StorageModule();
            }
            return new ComponentImpl(module, networkModule, storageModule);
        }

        public Builder setModule(ZendeskModule module) {
            // Stores what ua.d_2.b returns and returns the builder for chaining.
            this.module = ua.d_2.b(module);
            return this;
        }

        private Builder() {
        }

    }

    /**
     * Parent graph shared by every subcomponent it creates. Its provider fields are set once in
     * initialize and later read both by the getters here and by SubComponentImpl.initialize
     * through parent.
     */
    private static final class ComponentImpl implements ComponentContract {
        private ua.e_2<Context> contextProvider;
        private ua.e_2<Retrofit> retrofitProvider;
        private ua.e_2<SettingsRepository> settingsRepositoryProvider;
        /**
         * Holds DeviceInfo, which the header factory, the frontend-events repository and the
         * proactive manager all take.
         */
        private ua.e_2<DeviceInfo> identityProvider;
        private ua.e_2<OkHttpClient> okHttpClientProvider;
        private ua.e_2<HeaderFactory> headerFactoryProvider;
        private ua.e_2<SettingsApi> settingsApiProvider;
        private ua.e_2<ZendeskEventDispatcher> eventDispatcherProvider;
        private ua.e_2<f0_2> sdkConfigProvider;
        private ua.e_2<gd.a_2> jsonAdapterProvider;
        private ua.e_2<Converter.Factory> converterFactoryProvider;
        /**
         * Despite its name, holds the ZendeskInstance from ComponentProvider; getZendeskComponent
         * returns it, and the NetworkData, header, Retrofit and settings client factories take it.
         */
        private ua.e_2<ZendeskInstance> networkProvider;
        private ua.e_2<NetworkData> networkDataProvider;
        /**
         * Feeds only the event dispatcher; mainSchedulerProvider serves both subcomponent storages
         * and ioSchedulerProvider the notification handler.
         */
        private ua.e_2<b0_2> schedulerProvider;
        private ua.e_2<b0_2> mainSchedulerProvider;
        private ua.e_2<b0_2> ioSchedulerProvider;
        private ua.e_2<SettingsRestClient> settingsRestClientProvider;
        private ua.e_2<File> cacheDirProvider;
        private ua.e_2<ProcessLifecycleEventObserver> lifecycleObserverProvider;

        /**
         * Passed as parent to each SubComponentBuilder by newSubComponentBuilder.
         */
        private final ComponentImpl self;

        /**
         * Each getter returns what the matching provider yields. An instance returned by build2
         * has already run initialize, so these fields are set.
         */
        @Override
        public f0_2 getConfig() {
            return sdkConfigProvider.get();
        }

        @Override
        public ProcessLifecycleEventObserver getLifecycleObserver() {
            return lifecycleObserverProvider.get();
        }

        @Override
        public Context getContext() {
            return contextProvider.get();
        }

        @Override
        public SettingsRepository getSettingsRepository() {
            return settingsRepositoryProvider.get();
        }

        @Override
        public SubComponentFactory.Builder newSubComponentBuilder() {
            // Each call yields a new builder bound to this component, so several subcomponents can
            // share one parent graph.
            return new SubComponentBuilder(self);
        }

        @Override
        public ZendeskEventDispatcher getEventDispatcher() {
            return eventDispatcherProvider.get();
        }

        @Override
        public ZendeskInstance getZendeskComponent() {
            return networkProvider.get();
        }

        /**
         * Steps follow dependencies: networkProvider and contextProvider come first because device
         * info, headers, cache dir and Retrofit build on them. Retrofit needs the OkHttp client
         * and converter factory, and the settings API, REST client and repository chain off
         * Retrofit in that order. Schedulers, config and the lifecycle observer depend only on the
         * modules, so they come last.
         */
        private void initialize(final ZendeskModule module, final NetworkModule networkModule, final StorageModule storageModule) {
            networkProvider = ua.a_2.a(ComponentProvider.create(module));
            // networkDataProvider, identityProvider and the three scheduler providers are stored
            // as their factories return them, without the ua.a_2.a wrapper used on the other
            // lines.
            networkDataProvider = NetworkDataFactory.create(networkProvider);
            contextProvider = ua.a_2.a(ContextProvider.create(module));
            identityProvider = DeviceInfoFactory.create(contextProvider);
            headerFactoryProvider = ua.a_2.a(HeaderFactoryFactory.create(networkProvider, networkDataProvider, identityProvider));
            cacheDirProvider = ua.a_2.a(CacheDirFactory.create(networkModule, contextProvider));
            // Takes the header factory and cache directory, so both are assigned above it.
            okHttpClientProvider = ua.a_2.a(OkHttpClientFactory.create(networkModule, headerFactoryProvider, cacheDirProvider));
            jsonAdapterProvider = ua.a_2.a(JsonAdapterFactory.create(networkModule));
            converterFactoryProvider = ua.a_2.a(ConverterFactoryFactory.create(networkModule, jsonAdapterProvider));
            retrofitProvider = ua.a_2.a(RetrofitFactory.create(networkModule, networkProvider, okHttpClientProvider, converterFactoryProvider));
            settingsApiProvider = ua.a_2.a(SettingsApiProvider.create(module, retrofitProvider));
            // jsonAdapterProvider is shared here with the converter factory and with the
            // subcomponent's serializer factory.
            settingsRestClientProvider = ua.a_2.a(SettingsRestClientFactory.create(settingsApiProvider, jsonAdapterProvider, networkProvider));
            settingsRepositoryProvider = ua.a_2.a(SettingsRepositoryFactory.create(settingsRestClientProvider));
            schedulerProvider = DefaultSchedulerFactory.create(storageModule);
            eventDispatcherProvider = ua.a_2.a(EventDispatcherFactory.create(schedulerProvider));
            sdkConfigProvider = ua.a_2.a(SdkConfigProvider.create(module));
            lifecycleObserverProvider = ua.a_2.a(LifecycleObserverProvider.create(module));
            mainSchedulerProvider = MainSchedulerFactory.create(storageModule);
            ioSchedulerProvider = IoSchedulerFactory.create(storageModule);
        }

        private ComponentImpl(ZendeskModule module, NetworkModule networkModule, StorageModule storageModule) {
            self = this;
            initialize(module, networkModule, storageModule);
        }

    }
}
