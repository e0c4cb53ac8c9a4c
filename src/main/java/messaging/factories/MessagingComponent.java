/*
 * Wires the messaging screens together. A factory passes thirteen caller inputs through ua.d_2.b
 * and builds one root object. The root's constructor stores the raw inputs, then links a chain of
 * providers for networking, storage, analytics, tokens and conversations. The root hands out six
 * per-screen factories; each one takes a screen's activity or saved-state owner and builds a
 * subcomponent that keeps a reference back to the root. Subcomponents fill fragments and
 * activities through static injector calls, reading stored inputs directly and shared services
 * through the root's provider fields with get(). The conversation-list subcomponent links its
 * providers once when it is built; every other subcomponent builds its helper objects again on
 * each inject call.
 */
package messaging.factories;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.savedstate.SavedStateRegistryOwner;

import java.time.LocalDateTime;

import app.analytics2.AnalyticsSender;
import attachments.AttachmentStorageReader;
import attachments.AuthStorageFactory;
import config.MessagingConfig;
import config.UserColors;
import conversationfields.ConversationSender;
import conversationfields.ConversationUseCase;
import conversationfields.MessageLogRepository;
import conversationfields.MessageLogUseCase;
import conversationlist.ConversationListKeyValueStorageProvider;
import conversationlist.ConversationListModule;
import conversationlist.ConversationListStorageModule;
import conversationlist.ConversationListStorageTypeProvider;
import conversationlist.ConversationListSubcomponentApi;
import conversationlist.ConversationsListScreenViewModelFactoryProvider;
import conversationlistui.ConversationListFragmentInjector;
import conversationscreen.ConversationScreenModule;
import conversationscreen.ConversationScreenSubcomponentApi;
import conversationscreen.ConversationScreenViewModelFactoryProvider;
import conversationscreen.ConversationStringsFactory;
import conversationscreen.ImageViewerSubcomponentApi;
import conversationscreen.MessageLogLoaderFactory;
import conversationscreen.MessageLogModule;
import conversationscreen.MessageSenderFactory;
import conversationscreen.TimestampFormatterFactory;
import conversationui.ConversationFragmentInjector;
import conversation.ui.ConversationStrings;
import conversationui.ImageViewerActivityInjector;
import conversationui.MessageLogLoader;
import conversation.ui.TimestampFormatter;
import core.AccountModule;
import core.AppLoggerModule;
import core.DispatcherModule;
import core.JsonModule;
import core.StorageCredentialsModule;
import events.MessagingEvent;
import eventsink.EventSink;
import app.zendesk.ConversationExtensionComponent;
import app.zendesk.ConversationExtensionFactoryProvider;
import app.zendesk.ConversationExtensionModule;
import zendesk.messaging.conversationextension.ConversationExtensionFragmentInjector;
import featureflags.FeatureFlagManager;
import fields.ConversationFieldServiceFactory;
import fields.RootLifecycle;
import guidearticle.ConversationSupportModule;
import guidearticle.GuideArticleViewerFactoryProvider;
import guidearticle.GuideArticleViewerSubcomponentApi;
import guidearticle.StorageModule;
import guidearticle.TokenProviderFactory;
import guidearticleui.GuideArticleViewerInjector;
import listmapping.ConversationLogEntryMapperFactory;
import listmapping.ConversationsHelper;
import listmapping.ConversationsHelperFactory;
import listmapping.ConversationsListRepositoryFactory;
import liststorage.ConversationsListLocalStorageIO;
import liststorage.ConversationsListLocalStorageIOImplFactory;
import liststorage.ConversationsListStorage;
import liststorage.ConversationsListStorageFactory;
import liststorage.WidgetModule;
import messages.ConversationFieldsHelper;
import messages.ConversationFieldsHelperFactory;
import messages.MessageSender;
import messages.TimeSource;
import messagingui.MessagingActivityInjector;
import app.fragment.FragmentContainerHelper;
import app.fragment.FragmentManagerFactory;
import network.ConverterFactoryProvider;
import network.HeaderFactoryProvider;
import network.NetworkModule;
import network.OkHttpClientProvider;
import network.RetrofitProvider;
import okhttp3.OkHttpClient;
import messaging.persistence.JsonMessagingStorage;
import persistence.JsonMessagingStorageFactory;
import qc.b0_2;
import qc.f0_2;
import repository.ConversationRepository;
import repository.ConversationRepositoryProvider;
import retrofit2.Converter;
import retrofit2.Retrofit;
import storage.KeyValueStorage;
import storage.StorageType;
import tokens.TokenProvider;
import app.zendesk.analytics.AnalyticsProcessorFactory;
import ub.t_2;

import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver;
import zendesk.messaging.android.internal.MessagingEntryPointHandler;
import zendesk.messaging.android.internal.analytics.AnalyticsProcessor;
import zendesk.messaging.android.internal.conversationscreen.ConversationFragment;
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenRepository;
import zendesk.messaging.android.internal.conversationscreen.ConversationScreenViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.ImageViewerActivity;
import zendesk.messaging.android.internal.conversationscreen.MessageLogEntryMapper;
import zendesk.messaging.android.internal.conversationscreen.cache.MessagingStorage;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.conversationextension.ConversationExtensionViewModelFactory;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerBottomSheetFragment;
import zendesk.messaging.android.internal.conversationscreen.guidearticleviewer.GuideArticleViewerViewModelFactory;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationListFragment;
import zendesk.messaging.android.internal.conversationslistscreen.ConversationsListScreenViewModelFactory;
import zendesk.messaging.android.internal.conversationslistscreen.conversation.ConversationLogEntryMapper;
import zendesk.messaging.android.internal.conversationslistscreen.conversation.ConversationsListRepository;
import zendesk.messaging.android.internal.conversationslistscreen.conversation.cache.ConversationsListLocalStorageIOImpl;
import zendesk.messaging.android.internal.messagingscreen.BackNavigationResolver;
import zendesk.messaging.android.internal.messagingscreen.MessagingActivity;
import zendesk.messaging.android.internal.messagingscreen.MessagingNavigator;
import zendesk.messaging.android.internal.messagingscreen.MessagingScreenViewModelFactory;
import zendesk.messaging.android.internal.rest.HeaderFactory;
import zendesk.messaging.android.internal.validation.ConversationFieldService;

public final class MessagingComponent {
    /**
     * Each call returns a new factory that holds no state. Nothing is built until its create
     * method runs.
     */
    public static MessagingComponentApi.Factory createComponentFactory() {
        return new MessagingComponentFactory();
    }

    private static final class MessagingComponentFactory implements MessagingComponentApi.Factory {
        private MessagingComponentFactory() {
        }

        /**
         * Builds a separate MessagingComponentImpl on each call, with module objects constructed
         * right here, so two calls give two roots whose provider fields come from separate
         * initBindings runs.
         */
        @Override
        public MessagingComponentApi create(Context contextParam, zendesk.android.a_2 clientHandlerParam, String conversationIdSourceParam, MessagingConfig configParam, EventSink eventSinkParam, fc.l<? super MessagingEvent, t_2> onEventListenerParam, f0_2 sessionParam, UserColors dateProviderParam, UserColors timeProviderParam, FeatureFlagManager featureFlagManagerParam, fc.a_2<LocalDateTime> clockParam, fc.a_2<String> dateStringProviderParam, ProcessLifecycleEventObserver lifecycleObserverParam) {
            // All thirteen arguments go through ua.d_2.b in declaration order before anything is
            // constructed.
            ua.d_2.b(contextParam);
            ua.d_2.b(clientHandlerParam);
            ua.d_2.b(conversationIdSourceParam);
            ua.d_2.b(configParam);
            ua.d_2.b(eventSinkParam);
            ua.d_2.b(onEventListenerParam);
            ua.d_2.b(sessionParam);
            ua.d_2.b(dateProviderParam);
            ua.d_2.b(timeProviderParam);
            ua.d_2.b(featureFlagManagerParam);
            ua.d_2.b(clockParam);
            ua.d_2.b(dateStringProviderParam);
            ua.d_2.b(lifecycleObserverParam);
            // Module objects come first, in the exact positions the constructor declares, followed
            // by the caller's arguments in the order they arrived. dateProviderParam and
            // timeProviderParam are both UserColors, so swapping them here would still compile but
            // would send each value to the other's injector slot in every screen.
            return new MessagingComponentImpl(new MessagingModule(), new NetworkModule(), new RootLifecycle(), new AccountModule(), new ConversationSupportModule(), new SdkClientBuilder(), new StorageModule(), new ContextChecker(), contextParam, clientHandlerParam, conversationIdSourceParam, configParam, eventSinkParam, onEventListenerParam, sessionParam, dateProviderParam, timeProviderParam, featureFlagManagerParam, clockParam, dateStringProviderParam, lifecycleObserverParam);
        }
    }

    /**
     * Root of the graph. Final fields keep the raw inputs for direct reads by the subcomponents'
     * injectors. The ua.e_2 fields carry linked providers, and services are drawn from them with
     * get() only when a screen or accessor needs one.
     */
    private static final class MessagingComponentImpl implements MessagingComponentApi {
        /**
         * Every ua.e_2 field is assigned only inside initBindings, which the constructor calls
         * last. A read before that point would find null.
         */
        private ua.e_2<MessagingConfig> configProvider;
        private ua.e_2<f0_2> dispatcherProvider;
        /**
         * Built by SdkClientFactory from appContext, conversationIdProvider, configProvider and
         * dispatcherProvider; analyticsProcessor is its only reader.
         */
        private ua.e_2<AnalyticsSender> analyticsSender;
        private ua.e_2<FeatureFlagManager> featureFlagManagerProvider;
        /**
         * Read with get() by the conversation, image-viewer and messaging screens' view-model
         * factories. The conversation-list view-model factory receives the provider itself.
         */
        private ua.e_2<AnalyticsProcessor> analyticsProcessor;
        private ua.e_2<JsonMessagingStorage> jsonMessagingStorage;
        private ua.e_2<StorageType> storageType;
        /**
         * Derived from configProvider and consumed only by the keyValueStorage binding.
         */
        private ua.e_2<String> configString;
        /**
         * Read by MessagingStorage in the conversation and image-viewer screens. The conversation
         * list builds its own key-value storage instead of reading this one.
         */
        private ua.e_2<KeyValueStorage> keyValueStorage;
        private ua.e_2<TokenProvider> tokenProvider;
        /**
         * This field, storageCredentials and networkAvailabilityProvider are read only by the
         * conversation-list subcomponent. The other screens call DispatcherModule,
         * StorageCredentialsModule or checkContext directly on each inject.
         */
        private ua.e_2<b0_2> dispatcher;
        /**
         * Boolean provider over connectivityChecker and appContext. It gives the conversation list
         * a provider to read, whereas the screen helpers receive one boolean computed when they
         * are built.
         */
        private ua.e_2<Boolean> networkAvailabilityProvider;
        private ua.e_2<b0_2> storageCredentials;
        /**
         * Wraps the raw conversationIdSource string. Retrofit, the analytics sender and the token
         * provider all take it, so it is bound first.
         */
        private ua.e_2<String> conversationIdProvider;
        private ua.e_2<Context> appContext;
        /**
         * Built from appContext by AuthStorageFactory and shared with the header factory, the
         * analytics processor and the conversation-list helpers. The screen subcomponents instead
         * construct a new AttachmentStorageReader per use.
         */
        private ua.e_2<AttachmentStorageReader> authStorage;
        private ua.e_2<HeaderFactory> headerFactory;
        private ua.e_2<OkHttpClient> okHttpClient;
        private ua.e_2<Converter.Factory> converterFactory;
        private ua.e_2<Retrofit> retrofit;
        private ua.e_2<fc.l<? super MessagingEvent, t_2>> onEventListener;
        private ua.e_2<EventSink> eventSinkProvider;
        /**
         * Single source for the conversation repository: conversationSender,
         * conversationRepository(), the list view-model factory and both screen repositories all
         * read this field.
         */
        private ua.e_2<ConversationRepository> conversationRepository;
        /**
         * Handed to every subcomponent factory, which is how subcomponents reach the root's
         * private fields.
         */
        private final MessagingComponentImpl self = this;
        private final RootLifecycle rootLifecycle;
        private final EventSink eventSink;
        /**
         * Holds the FeatureFlagManager passed to create. The injectors' injectAnalyticsRepository
         * methods and conversationSender receive this object.
         */
        private final FeatureFlagManager analyticsRepository;
        private final AccountModule accountSettings;
        /**
         * Holds the MessagingConfig passed to create. Every injectLocale call, the back-navigation
         * resolver and the entry-point handler receive it. configProvider is built from the same
         * parameter.
         */
        private final MessagingConfig locale;
        /**
         * Both this and dateProvider are UserColors, taken from timeProviderParam and
         * dateProviderParam respectively. Each screen injects them as a pair.
         */
        private final UserColors timeProvider;
        private final UserColors dateProvider;
        private final Context context;
        /**
         * Passed straight into each MessageLogEntryMapper, together with dateStringProvider. Only
         * the conversation and image-viewer screens build mappers.
         */
        private final fc.a_2<LocalDateTime> clock;
        private final fc.a_2<String> dateStringProvider;
        /**
         * The same session argument is also wrapped as dispatcherProvider for the analytics
         * sender. This raw copy goes to the conversation-screen view-model factory.
         */
        private final f0_2 sessionConfig;
        /**
         * Used by checkContext and, through ContextBooleanProvider, by
         * networkAvailabilityProvider, so both connectivity paths share one checker.
         */
        private final ContextChecker connectivityChecker;
        private final ProcessLifecycleEventObserver lifecycleObserver;
        /**
         * Kept only for the guide-article viewer, whose view-model factory takes it.
         */
        private final StorageModule storageModule;
        /**
         * Raw string kept beside conversationIdProvider. The guide-article fragment receives this
         * string form directly.
         */
        private final String conversationIdSource;

        /**
         * Each call builds a new MessageLogUseCase around a newly built ConversationFieldService,
         * so no two senders share a field service.
         */
        private MessageLogUseCase newMessageLogUseCase() {
            return new MessageLogUseCase(newConversationFieldService());
        }

        /**
         * Reads retrofit at call time, so it relies on initBindings having run. The constructor
         * guarantees this before any accessor can be called.
         */
        private ConversationFieldService newConversationFieldService() {
            return ConversationFieldServiceFactory.provideConversationFieldService(this.rootLifecycle, this.retrofit.get());
        }

        /**
         * Chain built per call: a ConversationUseCase holds a new MessageLogRepository and a new
         * MessageLogUseCase. That use case holds a field service built from rootLifecycle and
         * Retrofit.
         */
        private ConversationUseCase newConversationUseCase() {
            return new ConversationUseCase(new MessageLogRepository(), newMessageLogUseCase());
        }

        /**
         * Order is a rule here. Each create call receives the value a field holds at that moment,
         * so a field must be assigned before any binding that passes it. For example, binding
         * retrofit above the OkHttp binding would hand RetrofitProvider a null okHttpClient.
         */
        private void initBindings(MessagingModule messagingModuleParam, NetworkModule networkModuleParam, RootLifecycle rootLifecycleParam, AccountModule accountSettingsParam, ConversationSupportModule conversationSupportModuleParam, SdkClientBuilder sdkClientBuilderParam, StorageModule storageModuleParam, ContextChecker connectivityCheckerParam, Context contextParam, zendesk.android.a_2 clientHandlerParam, String conversationIdSourceParam, MessagingConfig configParam, EventSink eventSinkParam, fc.l<? super MessagingEvent, t_2> onEventListenerParam, f0_2 sessionParam, UserColors dateProviderParam, UserColors timeProviderParam, FeatureFlagManager featureFlagManagerParam, fc.a_2<LocalDateTime> clockParam, fc.a_2<String> dateStringProviderParam, ProcessLifecycleEventObserver lifecycleObserverParam) {
            this.conversationIdProvider = ua.c.a(conversationIdSourceParam);
            // Java evaluates the innermost assignment first. So appContext is set, then
            // authStorage from it, then headerFactory from authStorage, then okHttpClient from
            // headerFactory. Later bindings and the conversation-list subcomponent reuse
            // appContext and authStorage.
            this.okHttpClient = ua.a_2.a(OkHttpClientProvider.create(networkModuleParam, this.headerFactory = HeaderFactoryProvider.create(this.authStorage = AuthStorageFactory.create(this.appContext = ua.c.a(contextParam)))));
            this.converterFactory = ua.a_2.a(ConverterFactoryProvider.create(networkModuleParam, JsonModule.create()));
            // Needs conversationIdProvider, okHttpClient and converterFactory. All three are
            // assigned on the lines above.
            this.retrofit = ua.a_2.a(RetrofitProvider.create(networkModuleParam, this.conversationIdProvider, this.okHttpClient, this.converterFactory));
            this.onEventListener = ua.c.a(onEventListenerParam);
            this.eventSinkProvider = ua.c.a(eventSinkParam);
            // Both inputs are bound just above; moving this binding earlier would pass null
            // providers.
            this.conversationRepository = ua.a_2.a(ConversationRepositoryProvider.create(this.onEventListener, this.eventSinkProvider));
            this.configProvider = ua.c.a(configParam);
            this.dispatcherProvider = ua.c.a(sessionParam);
            // SdkClientFactory's string slot receives conversationIdProvider, and its last slot
            // receives dispatcherProvider, which wraps sessionParam.
            this.analyticsSender = ua.a_2.a(SdkClientFactory.create(sdkClientBuilderParam, this.appContext, this.conversationIdProvider, this.configProvider, this.dispatcherProvider));
            this.featureFlagManagerProvider = ua.c.a(featureFlagManagerParam);
            // Depends on analyticsSender, featureFlagManagerProvider, eventSinkProvider,
            // authStorage and configProvider, so it sits after all of them.
            this.analyticsProcessor = ua.a_2.a(AnalyticsProcessorFactory.create(this.analyticsSender, this.featureFlagManagerProvider, this.eventSinkProvider, this.authStorage, this.configProvider));
            // jsonMessagingStorage is assigned inside the argument list and consumed at once by
            // the storage-type binding.
            this.storageType = ua.a_2.a(StorageTypeProvider.create(messagingModuleParam, this.jsonMessagingStorage = JsonMessagingStorageFactory.create(JsonModule.create())));
            this.configString = ua.a_2.a(ConfigStringProvider.create(messagingModuleParam, this.configProvider));
            // Combines appContext, storageType and configString, so both preceding bindings must
            // already exist.
            this.keyValueStorage = ua.a_2.a(KeyValueStorageProvider.create(messagingModuleParam, this.appContext, this.storageType, this.configString));
            // Read by the guide-article viewer and the conversation screen, which each call get()
            // when injecting.
            this.tokenProvider = ua.a_2.a(TokenProviderFactory.create(conversationSupportModuleParam, this.appContext, this.conversationIdProvider, this.configProvider, this.dispatcherProvider));
            // These three bindings are built from the module objects, whereas the screen
            // subcomponents request a dispatcher and storage credentials from accountSettings on
            // every inject.
            this.dispatcher = DispatcherModule.create(accountSettingsParam);
            this.networkAvailabilityProvider = ContextBooleanProvider.create(connectivityCheckerParam, this.appContext);
            this.storageCredentials = StorageCredentialsModule.create(accountSettingsParam);
        }

        /**
         * A new reader on every call. Each helper and timestamp formatter in the screen
         * subcomponents gets its own instance.
         */
        private AttachmentStorageReader newAttachmentStorageReader() {
            return new AttachmentStorageReader(this.context);
        }

        /**
         * Evaluated each time it is called. A helper built with the result keeps the boolean from
         * its construction moment, not a live value.
         */
        private boolean checkContext() {
            return this.connectivityChecker.check(this.context);
        }

        @Override
        public b0_2 appLogger() {
            // Asks AppLoggerModule for a logger on every call, using the AccountModule the factory
            // created.
            return AppLoggerModule.provideAppLogger(this.accountSettings);
        }

        @Override
        public GuideArticleViewerSubcomponentApi.Factory guideArticleViewerFactory() {
            // Like the other factory accessors below, this returns a new factory bound to this
            // root on every call. The factory holds nothing but that reference.
            return new GuideArticleViewerSubcomponentFactory(this.self);
        }

        @Override
        public ConversationSender conversationSender() {
            // Each call builds a new use-case chain. It pairs that chain with the shared event
            // sink, the repository read through its provider, and the FeatureFlagManager kept in
            // analyticsRepository.
            return new ConversationSender(newConversationUseCase(), this.eventSink, this.conversationRepository.get(), this.analyticsRepository);
        }

        @Override
        public ConversationExtensionComponent.Factory conversationExtensionFactory() {
            return new ConversationExtensionSubcomponentFactory(this.self);
        }

        @Override
        public ConversationScreenSubcomponentApi.Factory conversationScreenFactory() {
            return new ConversationScreenSubcomponentFactory(this.self);
        }

        @Override
        public ConversationRepository conversationRepository() {
            return this.conversationRepository.get();
        }

        @Override
        public ImageViewerSubcomponentApi.Factory imageViewerFactory() {
            return new ImageViewerSubcomponentFactory(this.self);
        }

        @Override
        public ConversationListSubcomponentApi.Factory conversationListFactory() {
            return new ConversationListSubcomponentFactory(this.self);
        }

        @Override
        public MessagingSubcomponentApi.Factory messagingScreenFactory() {
            return new MessagingSubcomponentFactory(this.self);
        }

        /**
         * Raw inputs are stored first and initBindings runs last, so every field is set by the
         * time create returns. initBindings reads its parameters, not these fields, so the two
         * halves do not depend on each other's order.
         */
        private MessagingComponentImpl(MessagingModule messagingModuleParam, NetworkModule networkModuleParam, RootLifecycle rootLifecycleParam, AccountModule accountSettingsParam, ConversationSupportModule conversationSupportModuleParam, SdkClientBuilder sdkClientBuilderParam, StorageModule storageModuleParam, ContextChecker connectivityCheckerParam, Context contextParam, zendesk.android.a_2 clientHandlerParam, String conversationIdSourceParam, MessagingConfig configParam, EventSink eventSinkParam, fc.l<? super MessagingEvent, t_2> onEventListenerParam, f0_2 sessionParam, UserColors dateProviderParam, UserColors timeProviderParam, FeatureFlagManager featureFlagManagerParam, fc.a_2<LocalDateTime> clockParam, fc.a_2<String> dateStringProviderParam, ProcessLifecycleEventObserver lifecycleObserverParam) {
            this.rootLifecycle = rootLifecycleParam;
            this.eventSink = eventSinkParam;
            this.analyticsRepository = featureFlagManagerParam;
            this.accountSettings = accountSettingsParam;
            this.locale = configParam;
            this.timeProvider = timeProviderParam;
            this.dateProvider = dateProviderParam;
            this.context = contextParam;
            this.clock = clockParam;
            this.dateStringProvider = dateStringProviderParam;
            this.sessionConfig = sessionParam;
            this.connectivityChecker = connectivityCheckerParam;
            this.lifecycleObserver = lifecycleObserverParam;
            this.storageModule = storageModuleParam;
            this.conversationIdSource = conversationIdSourceParam;
            initBindings(messagingModuleParam, networkModuleParam, rootLifecycleParam, accountSettingsParam, conversationSupportModuleParam, sdkClientBuilderParam, storageModuleParam, connectivityCheckerParam, contextParam, clientHandlerParam, conversationIdSourceParam, configParam, eventSinkParam, onEventListenerParam, sessionParam, dateProviderParam, timeProviderParam, featureFlagManagerParam, clockParam, dateStringProviderParam, lifecycleObserverParam);
        }
    }

    /**
     * Fills the conversation-extension bottom sheet. Its view-model factory depends only on the
     * module, saved-state owner and arguments captured at creation. All other injected values are
     * the root's stored inputs, with no provider reads.
     */
    private static final class ConversationExtensionSubcomponent implements ConversationExtensionComponent {
        private final ConversationExtensionSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final ConversationExtensionModule module;
        private final SavedStateRegistryOwner ownerParam;
        private final Bundle defaultArgsParam;

        /**
         * Builds a new view-model factory on each call, so two fragments injected through one
         * subcomponent receive distinct factories.
         */
        private ConversationExtensionViewModelFactory createViewModelFactory() {
            return ConversationExtensionFactoryProvider.provideViewModelFactory(this.module, this.ownerParam, this.defaultArgsParam);
        }

        /**
         * Sets five values on the given fragment and returns that same instance. The value passed
         * to injectLocale is the root's MessagingConfig, and the one passed to
         * injectAnalyticsRepository is its FeatureFlagManager.
         */
        private ConversationExtensionBottomSheetFragment injectFragment(ConversationExtensionBottomSheetFragment instance) {
            ConversationExtensionFragmentInjector.injectViewModelFactory(instance, createViewModelFactory());
            ConversationExtensionFragmentInjector.injectTimeProvider(instance, this.component.timeProvider);
            ConversationExtensionFragmentInjector.injectDateProvider(instance, this.component.dateProvider);
            ConversationExtensionFragmentInjector.injectLocale(instance, this.component.locale);
            ConversationExtensionFragmentInjector.injectAnalyticsRepository(instance, this.component.analyticsRepository);
            return instance;
        }

        @Override
        public void inject(ConversationExtensionBottomSheetFragment fragment) {
            injectFragment(fragment);
        }

        private ConversationExtensionSubcomponent(MessagingComponentImpl component, ConversationExtensionModule moduleParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            this.component = component;
            this.module = moduleParam;
            this.ownerParam = ownerParam;
            this.defaultArgsParam = defaultArgsParam;
        }
    }

    /**
     * Fills the guide-article bottom sheet. It needs the token provider both inside its view-model
     * factory and on the fragment itself, plus the raw conversation-id string.
     */
    private static final class GuideArticleViewerSubcomponent implements GuideArticleViewerSubcomponentApi {
        private final GuideArticleViewerSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final SavedStateRegistryOwner owner;
        private final Bundle bundle;

        private GuideArticleViewerViewModelFactory createViewModelFactory() {
            // Combines the root's storageModule with a token provider read at call time and the
            // owner and bundle captured at creation.
            return GuideArticleViewerFactoryProvider.provideViewModelFactory(this.component.storageModule, this.component.tokenProvider.get(), this.owner, this.bundle);
        }

        private GuideArticleViewerBottomSheetFragment injectFragment(GuideArticleViewerBottomSheetFragment instance) {
            // tokenProvider.get() runs here and again inside createViewModelFactory, so each
            // injection reads it twice.
            GuideArticleViewerInjector.injectTokenProvider(instance, this.component.tokenProvider.get());
            GuideArticleViewerInjector.injectViewModelFactory(instance, createViewModelFactory());
            GuideArticleViewerInjector.injectTimeProvider(instance, this.component.timeProvider);
            GuideArticleViewerInjector.injectDateProvider(instance, this.component.dateProvider);
            GuideArticleViewerInjector.injectConversationIdSource(instance, this.component.conversationIdSource);
            GuideArticleViewerInjector.injectLocale(instance, this.component.locale);
            return instance;
        }

        @Override
        public void inject(GuideArticleViewerBottomSheetFragment fragment) {
            injectFragment(fragment);
        }

        private GuideArticleViewerSubcomponent(MessagingComponentImpl component, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            this.component = component;
            this.owner = ownerParam;
            this.bundle = defaultArgsParam;
        }
    }

    /**
     * Unlike the other subcomponents, this one links its providers once in the constructor. Every
     * fragment injected through one instance therefore draws its view-model factory from the same
     * field. The links read several root providers, which exist because the root constructor
     * finishes initBindings before any factory can be reached.
     */
    private static final class ConversationListSubcomponent implements ConversationListSubcomponentApi {
        private ua.e_2<AppCompatActivity> activityProvider;
        private ua.e_2<ConversationsHelper> conversationsHelper;
        private ua.e_2<ConversationsListStorage> conversationsListStorage;
        private ua.e_2<StorageType> storageType;
        private ua.e_2<KeyValueStorage> keyValueStorage;
        private ua.e_2<ConversationsListLocalStorageIOImpl> localStorageImpl;
        private ua.e_2<ConversationsListLocalStorageIO> localStorage;
        private ua.e_2<ConversationFieldsHelper> conversationFieldsHelper;
        private ua.e_2<ConversationLogEntryMapper> conversationLogEntryMapper;
        private ua.e_2<ConversationsListRepository> conversationsListRepository;
        private ua.e_2<ConversationsListScreenViewModelFactory> conversationsListScreenViewModelFactory;
        private final ConversationListSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final FragmentContainerHelper container;
        private final AppCompatActivity activity;

        /**
         * Derived on each call from the container helper and the activity captured at creation.
         */
        private FragmentManager createFragmentManager() {
            return FragmentManagerFactory.getFragmentManager(this.container, this.activity);
        }

        /**
         * Same ordering rule as the root's initBindings. The helper feeds the fields helper and
         * the mapper; storage type feeds key-value storage, which feeds local storage; the mapper
         * feeds the repository; and the repository feeds the view-model factory.
         */
        private void initBindings(ConversationListModule moduleParam, ConversationListStorageModule conversationListStorageModuleParam, FragmentContainerHelper containerParam, AppCompatActivity activityParam) {
            this.activityProvider = ua.c.a(activityParam);
            // Reads the root's appContext, authStorage and networkAvailabilityProvider. It must be
            // bound before the fields helper and the mapper, which both take it.
            this.conversationsHelper = ConversationsHelperFactory.create(this.component.appContext, this.component.authStorage, this.component.networkAvailabilityProvider);
            // Storage chain separate from the root's. conversationsListStorage is assigned inline
            // and turned into a storage type through ConversationListStorageModule, not the root's
            // MessagingModule.
            this.storageType = ua.a_2.a(ConversationListStorageTypeProvider.create(conversationListStorageModuleParam, this.conversationsListStorage = ConversationsListStorageFactory.create(JsonModule.create())));
            // Built from this subcomponent's storageType and the root's configProvider, whereas
            // the root's key-value storage uses configString.
            this.keyValueStorage = ua.a_2.a(ConversationListKeyValueStorageProvider.create(conversationListStorageModuleParam, this.component.appContext, this.storageType, this.component.configProvider));
            // The implementation binding is kept in localStorageImpl. Its wrapped form becomes
            // localStorage, which the mapper takes.
            this.localStorage = ua.a_2.a(this.localStorageImpl = ConversationsListLocalStorageIOImplFactory.create(this.component.storageCredentials, this.keyValueStorage));
            this.conversationFieldsHelper = ConversationFieldsHelperFactory.create(this.component.appContext, this.component.authStorage, this.conversationsHelper, this.component.networkAvailabilityProvider);
            // Takes conversationsHelper, the root config, localStorage and
            // conversationFieldsHelper, all bound above.
            this.conversationLogEntryMapper = ConversationLogEntryMapperFactory.create(this.component.appContext, this.conversationsHelper, this.component.configProvider, this.localStorage, this.conversationFieldsHelper);
            // Uses the root's event sink and dispatcher, the mapper just bound, and a WidgetModule
            // created here.
            this.conversationsListRepository = ConversationsListRepositoryFactory.create(this.component.eventSinkProvider, this.component.dispatcher, this.conversationLogEntryMapper, WidgetModule.create());
            // Bound last because it needs activityProvider, the list repository, and the root's
            // conversation repository and analytics processor.
            this.conversationsListScreenViewModelFactory = ua.a_2.a(ConversationsListScreenViewModelFactoryProvider.create(moduleParam, this.component.configProvider, this.component.eventSinkProvider, this.activityProvider, this.conversationsListRepository, this.component.conversationRepository, this.component.analyticsProcessor));
        }

        /**
         * The view-model factory is read through its provider on each inject, while the navigator
         * is built new each time.
         */
        private ConversationListFragment injectFragment(ConversationListFragment instance) {
            ConversationListFragmentInjector.injectViewModelFactory(instance, this.conversationsListScreenViewModelFactory.get());
            ConversationListFragmentInjector.injectLocale(instance, this.component.locale);
            ConversationListFragmentInjector.injectTimeProvider(instance, this.component.timeProvider);
            ConversationListFragmentInjector.injectDateProvider(instance, this.component.dateProvider);
            ConversationListFragmentInjector.injectAnalyticsRepository(instance, this.component.analyticsRepository);
            ConversationListFragmentInjector.injectMessagingNavigator(instance, newMessagingNavigator());
            return instance;
        }

        /**
         * Each navigator pairs a fragment manager from createFragmentManager with the container id
         * of the helper created alongside this subcomponent.
         */
        private MessagingNavigator newMessagingNavigator() {
            return new MessagingNavigator(createFragmentManager(), this.container.getFragmentContainerId());
        }

        @Override
        public void inject(ConversationListFragment fragment) {
            injectFragment(fragment);
        }

        /**
         * container and activity are stored before initBindings; createFragmentManager reads them
         * later, at inject time.
         */
        private ConversationListSubcomponent(MessagingComponentImpl component, ConversationListModule moduleParam, ConversationListStorageModule conversationListStorageModuleParam, FragmentContainerHelper containerParam, AppCompatActivity activityParam) {
            this.component = component;
            this.container = containerParam;
            this.activity = activityParam;
            initBindings(moduleParam, conversationListStorageModuleParam, containerParam, activityParam);
        }
    }

    /**
     * Caches nothing. Every inject builds a fresh graph: view-model factory, mapper, screen
     * repository, message storage, navigator and back-navigation resolver. It builds them from
     * root inputs, root provider reads, and the activity, owner and arguments captured at
     * creation.
     */
    private static final class ConversationScreenSubcomponent implements ConversationScreenSubcomponentApi {
        private final ConversationScreenSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final ConversationScreenModule module;
        private final MessageLogModule messageLogModule;
        private final AppCompatActivity activity;
        private final SavedStateRegistryOwner owner;
        private final Bundle bundle;
        private final FragmentContainerHelper container;

        /**
         * Combines the root event sink with the MessagingConfig held in locale.
         */
        private BackNavigationResolver newBackNavigationResolver() {
            return new BackNavigationResolver(this.component.eventSink, this.component.locale);
        }

        /**
         * Called only from newConversationFieldsHelper, so each fields helper owns a
         * ConversationsHelper with its own attachment reader and connectivity snapshot.
         */
        private ConversationsHelper newConversationsHelper() {
            return new ConversationsHelper(this.component.context, this.component.newAttachmentStorageReader(), this.component.checkContext());
        }

        /**
         * Combines the root event sink, a new MessagingStorage, a dispatcher requested from
         * accountSettings on this call, and the shared conversation repository.
         */
        private ConversationScreenRepository newConversationScreenRepository() {
            return new ConversationScreenRepository(this.component.eventSink, newMessagingStorage(), DispatcherModule.provideDispatcher(this.component.accountSettings), this.component.conversationRepository.get());
        }

        /**
         * Arguments are positional. The event sink and the conversation repository reach the
         * factory twice: once directly and once inside the new screen repository. Each call also
         * constructs a new mapper, TimeSource, message sender and fields helper.
         */
        private ConversationScreenViewModelFactory createViewModelFactory() {
            return ConversationScreenViewModelFactoryProvider.provideViewModelFactory(this.module, this.component.locale, newMessageLogEntryMapper(), new TimeSource(), this.activity, this.owner, this.bundle, this.component.sessionConfig, newMessageSender(), newConversationScreenRepository(), newConversationFieldsHelper(), this.component.eventSink, this.component.conversationRepository.get(), this.component.lifecycleObserver, this.component.analyticsProcessor.get());
        }

        private ConversationFieldsHelper newConversationFieldsHelper() {
            return new ConversationFieldsHelper(this.component.context, this.component.newAttachmentStorageReader(), newConversationsHelper(), this.component.checkContext());
        }

        private FragmentManager createFragmentManager() {
            return FragmentManagerFactory.getFragmentManager(this.container, this.activity);
        }

        /**
         * Returns the same fragment after setting eight values. The navigator and back-navigation
         * resolver are new objects per injection.
         */
        private ConversationFragment injectFragment(ConversationFragment instance) {
            ConversationFragmentInjector.injectViewModelFactory(instance, createViewModelFactory());
            ConversationFragmentInjector.injectLocale(instance, this.component.locale);
            ConversationFragmentInjector.injectTimeProvider(instance, this.component.timeProvider);
            ConversationFragmentInjector.injectDateProvider(instance, this.component.dateProvider);
            ConversationFragmentInjector.injectTokenProvider(instance, this.component.tokenProvider.get());
            ConversationFragmentInjector.injectMessagingNavigator(instance, newMessagingNavigator());
            ConversationFragmentInjector.injectBackNavigationResolver(instance, newBackNavigationResolver());
            ConversationFragmentInjector.injectAnalyticsRepository(instance, this.component.analyticsRepository);
            return instance;
        }

        /**
         * The loader gets its own strings and formatter objects, separate from the ones the mapper
         * receives.
         */
        private MessageLogLoader newMessageLogLoader() {
            return MessageLogLoaderFactory.provideMessageLogLoader(this.messageLogModule, newConversationStrings(), newTimestampFormatter());
        }

        /**
         * Calls newConversationStrings and newTimestampFormatter a second time, so the mapper and
         * its loader hold distinct instances. The clock and the date-string supplier come straight
         * from the root inputs.
         */
        private MessageLogEntryMapper newMessageLogEntryMapper() {
            return new MessageLogEntryMapper(newMessageLogLoader(), newConversationStrings(), newTimestampFormatter(), this.component.clock, this.component.dateStringProvider, DispatcherModule.provideDispatcher(this.component.accountSettings));
        }

        /**
         * Strings come from the screen's activity passed at creation, not from the root context.
         */
        private ConversationStrings newConversationStrings() {
            return ConversationStringsFactory.provideConversationStrings(this.messageLogModule, this.activity);
        }

        /**
         * Uses the root context and another new attachment reader.
         */
        private TimestampFormatter newTimestampFormatter() {
            return TimestampFormatterFactory.provideTimestampFormatter(this.messageLogModule, this.component.context, this.component.newAttachmentStorageReader());
        }

        private MessagingNavigator newMessagingNavigator() {
            return new MessagingNavigator(createFragmentManager(), this.container.getFragmentContainerId());
        }

        /**
         * Credentials are requested from accountSettings on every call, while the key-value
         * storage comes through the root provider.
         */
        private MessagingStorage newMessagingStorage() {
            return new MessagingStorage(StorageCredentialsModule.provideStorageCredentials(this.component.accountSettings), this.component.keyValueStorage.get());
        }

        /**
         * Built from the screen module and the root context on each call.
         */
        private MessageSender newMessageSender() {
            return MessageSenderFactory.provideMessageSender(this.module, this.component.context);
        }

        @Override
        public void inject(ConversationFragment fragment) {
            injectFragment(fragment);
        }

        /**
         * Only stores its arguments; nothing is built until inject runs.
         */
        private ConversationScreenSubcomponent(MessagingComponentImpl component, ConversationScreenModule moduleParam, MessageLogModule messageLogModuleParam, FragmentContainerHelper containerParam, AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            this.component = component;
            this.module = moduleParam;
            this.messageLogModule = messageLogModuleParam;
            this.activity = activityParam;
            this.owner = ownerParam;
            this.bundle = defaultArgsParam;
            this.container = containerParam;
        }
    }

    /**
     * Builds the same view-model factory chain as the conversation screen, with the same module
     * types and root values. It injects an ImageViewerActivity and receives no fragment container,
     * so it injects no navigator, back-navigation resolver or token provider.
     */
    private static final class ImageViewerSubcomponent implements ImageViewerSubcomponentApi {
        private final ImageViewerSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final ConversationScreenModule module;
        private final MessageLogModule messageLogModule;
        private final AppCompatActivity activity;
        private final SavedStateRegistryOwner owner;
        private final Bundle bundle;

        private ConversationsHelper newConversationsHelper() {
            return new ConversationsHelper(this.component.context, this.component.newAttachmentStorageReader(), this.component.checkContext());
        }

        private ConversationScreenRepository newConversationScreenRepository() {
            return new ConversationScreenRepository(this.component.eventSink, newMessagingStorage(), DispatcherModule.provideDispatcher(this.component.accountSettings), this.component.conversationRepository.get());
        }

        /**
         * Same positional argument list as the conversation screen's factory; each call builds
         * every dependency anew.
         */
        private ConversationScreenViewModelFactory createViewModelFactory() {
            return ConversationScreenViewModelFactoryProvider.provideViewModelFactory(this.module, this.component.locale, newMessageLogEntryMapper(), new TimeSource(), this.activity, this.owner, this.bundle, this.component.sessionConfig, newMessageSender(), newConversationScreenRepository(), newConversationFieldsHelper(), this.component.eventSink, this.component.conversationRepository.get(), this.component.lifecycleObserver, this.component.analyticsProcessor.get());
        }

        private ConversationFieldsHelper newConversationFieldsHelper() {
            return new ConversationFieldsHelper(this.component.context, this.component.newAttachmentStorageReader(), newConversationsHelper(), this.component.checkContext());
        }

        /**
         * Sets five values on the given activity and returns that same instance.
         */
        private ImageViewerActivity injectActivity(ImageViewerActivity instance) {
            ImageViewerActivityInjector.injectViewModelFactory(instance, createViewModelFactory());
            ImageViewerActivityInjector.injectLocale(instance, this.component.locale);
            ImageViewerActivityInjector.injectTimeProvider(instance, this.component.timeProvider);
            ImageViewerActivityInjector.injectDateProvider(instance, this.component.dateProvider);
            ImageViewerActivityInjector.injectAnalyticsRepository(instance, this.component.analyticsRepository);
            return instance;
        }

        private MessageLogLoader newMessageLogLoader() {
            return MessageLogLoaderFactory.provideMessageLogLoader(this.messageLogModule, newConversationStrings(), newTimestampFormatter());
        }

        /**
         * As in the conversation screen, the strings and formatter are built twice, once for the
         * loader and once for the mapper.
         */
        private MessageLogEntryMapper newMessageLogEntryMapper() {
            return new MessageLogEntryMapper(newMessageLogLoader(), newConversationStrings(), newTimestampFormatter(), this.component.clock, this.component.dateStringProvider, DispatcherModule.provideDispatcher(this.component.accountSettings));
        }

        private ConversationStrings newConversationStrings() {
            return ConversationStringsFactory.provideConversationStrings(this.messageLogModule, this.activity);
        }

        private TimestampFormatter newTimestampFormatter() {
            return TimestampFormatterFactory.provideTimestampFormatter(this.messageLogModule, this.component.context, this.component.newAttachmentStorageReader());
        }

        /**
         * Credentials from accountSettings per call; key-value storage from the root provider.
         */
        private MessagingStorage newMessagingStorage() {
            return new MessagingStorage(StorageCredentialsModule.provideStorageCredentials(this.component.accountSettings), this.component.keyValueStorage.get());
        }

        private MessageSender newMessageSender() {
            return MessageSenderFactory.provideMessageSender(this.module, this.component.context);
        }

        @Override
        public void inject(ImageViewerActivity activity) {
            injectActivity(activity);
        }

        private ImageViewerSubcomponent(MessagingComponentImpl component, ConversationScreenModule moduleParam, MessageLogModule messageLogModuleParam, AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            this.component = component;
            this.module = moduleParam;
            this.messageLogModule = messageLogModuleParam;
            this.activity = activityParam;
            this.owner = ownerParam;
            this.bundle = defaultArgsParam;
        }
    }

    /**
     * Fills the top-level MessagingActivity. It keeps a view-model builder, the saved-state owner
     * and arguments, and a container helper, and builds its view-model factory, entry-point
     * handler and navigator anew on each inject.
     */
    private static final class MessagingSubcomponent implements MessagingSubcomponentApi {
        private final MessagingSubcomponent self = this;
        private final MessagingComponentImpl component;
        private final MessagingViewModelBuilder builder;
        private final SavedStateRegistryOwner owner;
        private final Bundle bundle;
        private final FragmentContainerHelper container;
        private final AppCompatActivity activity;

        private FragmentManager createFragmentManager() {
            return FragmentManagerFactory.getFragmentManager(this.container, this.activity);
        }

        /**
         * The three display values are set before the view-model factory and the navigator. Each
         * call creates a new factory and a new navigator.
         */
        private MessagingActivity injectActivity(MessagingActivity instance) {
            MessagingActivityInjector.injectLocale(instance, this.component.locale);
            MessagingActivityInjector.injectTimeProvider(instance, this.component.timeProvider);
            MessagingActivityInjector.injectDateProvider(instance, this.component.dateProvider);
            MessagingActivityInjector.injectMessagingScreenViewModelFactory(instance, createViewModelFactory());
            MessagingActivityInjector.injectMessagingNavigator(instance, newMessagingNavigator());
            return instance;
        }

        /**
         * Combines the root event sink with the MessagingConfig held in locale.
         */
        private MessagingEntryPointHandler newEntryPointHandler() {
            return new MessagingEntryPointHandler(this.component.eventSink, this.component.locale);
        }

        /**
         * Navigator over the fragment manager derived from this container and activity, using the
         * container's id.
         */
        private MessagingNavigator newMessagingNavigator() {
            return new MessagingNavigator(createFragmentManager(), this.container.getFragmentContainerId());
        }

        /**
         * Reads the analytics processor at call time and pairs it with the builder, a new
         * entry-point handler, and the owner and bundle captured at creation.
         */
        private MessagingScreenViewModelFactory createViewModelFactory() {
            return MessagingScreenFactoryProvider.provideViewModelFactory(this.builder, newEntryPointHandler(), this.component.analyticsProcessor.get(), this.owner, this.bundle);
        }

        @Override
        public void inject(MessagingActivity activity) {
            injectActivity(activity);
        }

        /**
         * Only stores its arguments; the view-model builder and container helper come from the
         * factory.
         */
        private MessagingSubcomponent(MessagingComponentImpl component, MessagingViewModelBuilder builderParam, FragmentContainerHelper containerParam, AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            this.component = component;
            this.builder = builderParam;
            this.owner = ownerParam;
            this.bundle = defaultArgsParam;
            this.container = containerParam;
            this.activity = activityParam;
        }
    }

    /**
     * Each screen factory keeps only the root reference. Every create call builds a new
     * subcomponent and constructs that screen's module objects there, so no two subcomponents
     * share modules.
     */
    private static final class ConversationExtensionSubcomponentFactory implements ConversationExtensionComponent.Factory {
        private final MessagingComponentImpl component;

        @Override
        public ConversationExtensionComponent create(SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            // ownerParam passes through ua.d_2.b, but defaultArgsParam does not and is handed on
            // unchanged.
            ua.d_2.b(ownerParam);
            return new ConversationExtensionSubcomponent(this.component, new ConversationExtensionModule(), ownerParam, defaultArgsParam);
        }

        private ConversationExtensionSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }

    private static final class GuideArticleViewerSubcomponentFactory implements GuideArticleViewerSubcomponentApi.Factory {
        private final MessagingComponentImpl component;

        @Override
        public GuideArticleViewerSubcomponentApi create(SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            // Same split as the extension factory: the owner goes through ua.d_2.b, the arguments
            // bundle does not. No module object is created for this screen.
            ua.d_2.b(ownerParam);
            return new GuideArticleViewerSubcomponent(this.component, ownerParam, defaultArgsParam);
        }

        private GuideArticleViewerSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }

    private static final class ConversationListSubcomponentFactory implements ConversationListSubcomponentApi.Factory {
        private final MessagingComponentImpl component;

        @Override
        public ConversationListSubcomponentApi create(AppCompatActivity activityParam) {
            // Only the activity goes through ua.d_2.b. The two modules and the
            // FragmentContainerHelper are constructed per call, and the subcomponent links its
            // providers from them immediately.
            ua.d_2.b(activityParam);
            return new ConversationListSubcomponent(this.component, new ConversationListModule(), new ConversationListStorageModule(), new FragmentContainerHelper(), activityParam);
        }

        private ConversationListSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }

    private static final class ConversationScreenSubcomponentFactory implements ConversationScreenSubcomponentApi.Factory {
        private final MessagingComponentImpl component;

        @Override
        public ConversationScreenSubcomponentApi create(AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            ua.d_2.b(activityParam);
            ua.d_2.b(ownerParam);
            // Activity and owner pass through ua.d_2.b; the bundle does not. A new container
            // helper per call gives the screen's navigator its own container id source.
            return new ConversationScreenSubcomponent(this.component, new ConversationScreenModule(), new MessageLogModule(), new FragmentContainerHelper(), activityParam, ownerParam, defaultArgsParam);
        }

        private ConversationScreenSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }

    private static final class ImageViewerSubcomponentFactory implements ImageViewerSubcomponentApi.Factory {
        private final MessagingComponentImpl component;

        @Override
        public ImageViewerSubcomponentApi create(AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            ua.d_2.b(activityParam);
            ua.d_2.b(ownerParam);
            // Builds the same two modules as the conversation-screen factory, but no
            // FragmentContainerHelper, because the image viewer injects no navigator.
            return new ImageViewerSubcomponent(this.component, new ConversationScreenModule(), new MessageLogModule(), activityParam, ownerParam, defaultArgsParam);
        }

        private ImageViewerSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }

    private static final class MessagingSubcomponentFactory implements MessagingSubcomponentApi.Factory {
        private final MessagingComponentImpl component;

        @Override
        public MessagingSubcomponentApi create(AppCompatActivity activityParam, SavedStateRegistryOwner ownerParam, Bundle defaultArgsParam) {
            ua.d_2.b(activityParam);
            ua.d_2.b(ownerParam);
            // Activity and owner pass through ua.d_2.b. A new MessagingViewModelBuilder and
            // container helper are constructed for each subcomponent.
            return new MessagingSubcomponent(this.component, new MessagingViewModelBuilder(), new FragmentContainerHelper(), activityParam, ownerParam, defaultArgsParam);
        }

        private MessagingSubcomponentFactory(MessagingComponentImpl component) {
            this.component = component;
        }
    }
}
