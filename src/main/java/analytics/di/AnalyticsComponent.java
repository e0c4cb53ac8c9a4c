/*
 * Builds the object graph that produces an AnalyticsSender from a Context, an AnalyticsConfig and
 * an AppLogger2. builder() returns a ComponentFactory. Its create checks the three inputs with
 * NonNullChecks and constructs a ComponentImpl with new BleManager, AnalyticsKitNetworkModule and
 * CommonModule instances. ComponentImpl.initialize links one provider per dependency, each factory
 * receiving the providers it needs. Config and context feed both a network chain (URL,
 * interceptors, cache directory, OkHttpClient, converter, Retrofit, AnalyticsService) and a
 * storage chain (serializer, StorageType, KeyValueStorage, AnalyticsStorage). The two chains meet
 * in the AnalyticsRepository, on which the sender is built.
 */
package analytics.di;

import android.content.Context;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import common.CommonModule;
import common.RepositoryLoggerFactory;
import common.SerializerFactory;
import common.StorageLoggerFactory;

import config.AnalyticsConfig;

import headers.HeaderSource;
import headers.HeaderSourceFactory;

import logging.AppLogger;
import logging.AppLogger2;

import persistence.AnalyticsStorageFactory;
import persistence.StorageSerializer;
import persistence.StorageSerializerFactory;

import providers.CachingProvider;
import providers.InstanceProvider;
import providers.NonNullChecks;
import providers.ValueProvider;

import repository.AnalyticsRepositoryFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

import sending.DefaultAnalyticsSender;
import sending.DefaultAnalyticsSenderFactory;

import storage.KeyValueStorage;
import storage.StorageType;

import app.analytics2.AnalyticsSender;

import zendesk.analyticskit.android.internal.data.AnalyticsRepository;
import zendesk.analyticskit.android.internal.data.AnalyticsService;
import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;
import zendesk.analyticskit.android.internal.storage.AnalyticsStorage;
import zendesk.okhttp.HeaderInterceptor;

public final class AnalyticsComponent {

  /**
   * Each call returns a new factory, and each create call on it builds a separate ComponentImpl
   * with its own providers and its own module instances.
   */
  public static ClientHandler.LqParserListener builder() {
    return new ComponentFactory();
  }

  private static final class ComponentFactory implements ClientHandler.LqParserListener {

    @Override
    public ClientHandler create(Context contextParam, AnalyticsConfig baseUrlParam,
        AppLogger2 appStateSourceParam) {
      // Only the three caller-supplied inputs are checked here; the three module objects are
      // created locally on the next line.
      NonNullChecks.checkNotNull(contextParam);
      NonNullChecks.checkNotNull(baseUrlParam);
      NonNullChecks.checkNotNull(appStateSourceParam);
      return new ComponentImpl(new BleManager(), new AnalyticsKitNetworkModule(),
          new CommonModule(), contextParam, baseUrlParam, appStateSourceParam);
    }
  }

  private static final class ComponentImpl implements ClientHandler {
    private final ComponentImpl component = this;
    /**
     * One provider per node of the graph; several names do not match the stored type (repository
     * holds a StorageType, handler a KeyValueStorage, timestampProvider and timestampFactory an
     * AppLogger), so go by the generic type when changing the wiring.
     */
    private ValueProvider<AnalyticsConfig> config;
    private ValueProvider<String> serverUrl;
    private ValueProvider<HttpLoggingInterceptor> loggingInterceptor;
    private ValueProvider<Context> context;
    private ValueProvider<HeaderSource> headerDataSource;
    private ValueProvider<HeaderInterceptor> headerInterceptor;
    private ValueProvider<File> cacheDir;
    private ValueProvider<OkHttpClient> okHttpClient;
    private ValueProvider<Converter.Factory> converterFactory;
    private ValueProvider<Retrofit> retrofit;
    private ValueProvider<AnalyticsService> analyticsService;
    private ValueProvider<StorageSerializer> storageSource;
    private ValueProvider<StorageType> repository;
    private ValueProvider<KeyValueStorage> handler;
    private ValueProvider<AppLogger> timestampProvider;
    private ValueProvider<AnalyticsStorage> storage;
    private ValueProvider<AppLogger2> appStateSource;
    private ValueProvider<AppLogger> timestampFactory;
    private ValueProvider<AnalyticsRepository> analyticsRepository;
    private ValueProvider<DefaultAnalyticsSender> sessionManager;
    private ValueProvider<AnalyticsSender> analyticsApi;

    @Override
    public AnalyticsSender analyticsSender() {
      // analyticsApi is the sessionManager provider wrapped by CachingProvider; initialize calls
      // get on none of the providers, so this get is where the chain below is first requested.
      return this.analyticsApi.get();
    }

    private void initialize(BleManager analyticsModuleParam,
        AnalyticsKitNetworkModule analyticsKitNetworkModuleParam,
        CommonModule dependencyModuleParam, Context contextParam,
        AnalyticsConfig baseUrlParam, AppLogger2 appStateSourceParam) {
      // Order of assignments matters: each create call receives the current value of the fields it
      // names, so a field must be assigned before any line that passes it; moving the retrofit
      // line above okHttpClient, for example, would hand RetrofitFactory a null provider.
      this.config = InstanceProvider.of(baseUrlParam);
      this.serverUrl = CachingProvider.wrap(UrlFactory.create(analyticsModuleParam, this.config));
      this.loggingInterceptor = CachingProvider.wrap(
          LoggingInterceptorFactory.create(analyticsKitNetworkModuleParam));
      this.context = InstanceProvider.of(contextParam);
      // headerDataSource, storageSource, timestampProvider, storage, timestampFactory,
      // analyticsRepository and sessionManager are used as returned by their factories, while the
      // other built providers go through CachingProvider.wrap.
      this.headerDataSource = HeaderSourceFactory.create(this.context);
      this.headerInterceptor = CachingProvider
          .wrap(HeaderInterceptorFactory.create(analyticsKitNetworkModuleParam,
              this.headerDataSource));
      this.cacheDir = CachingProvider.wrap(
          CacheDirFactory.create(analyticsKitNetworkModuleParam, this.context));
      this.okHttpClient = CachingProvider.wrap(
          OkHttpClientFactory.create(analyticsKitNetworkModuleParam, this.loggingInterceptor,
              this.headerInterceptor, this.cacheDir));
      this.converterFactory = CachingProvider
          .wrap(ConverterProvider.create(analyticsKitNetworkModuleParam, SerializerFactory.create()));
      this.retrofit = CachingProvider.wrap(
          RetrofitFactory.create(analyticsKitNetworkModuleParam, this.serverUrl,
              this.okHttpClient, this.converterFactory));
      this.analyticsService = CachingProvider.wrap(
          AnalyticsServiceFactory.create(analyticsKitNetworkModuleParam, this.retrofit));
      this.storageSource = StorageSerializerFactory.create(SerializerFactory.create());
      this.repository = CachingProvider
          .wrap(RepositoryFactory.create(analyticsModuleParam, this.storageSource));
      // config and context each feed both chains: config also reaches serverUrl and
      // analyticsRepository, and context also reaches headerDataSource and cacheDir.
      this.handler = CachingProvider
          .wrap(EventHandlerFactory.create(analyticsModuleParam, this.config, this.repository,
              this.context));
      this.timestampProvider = StorageLoggerFactory.create(dependencyModuleParam);
      this.storage = AnalyticsStorageFactory.create(this.handler, this.timestampProvider,
          SerializerFactory.create());
      this.appStateSource = InstanceProvider.of(appStateSourceParam);
      this.timestampFactory = RepositoryLoggerFactory.create(dependencyModuleParam);
      this.analyticsRepository = AnalyticsRepositoryFactory
          .create(this.config, this.analyticsService, this.storage, this.appStateSource,
              this.timestampFactory);
      this.sessionManager = DefaultAnalyticsSenderFactory.create(this.analyticsRepository);
      // Only the final sender provider is wrapped here; analyticsApi is the field
      // analyticsSender() reads.
      this.analyticsApi = CachingProvider.wrap(this.sessionManager);
    }

    private ComponentImpl(BleManager analyticsModuleParam,
        AnalyticsKitNetworkModule analyticsKitNetworkModuleParam,
        CommonModule dependencyModuleParam, Context contextParam,
        AnalyticsConfig baseUrlParam, AppLogger2 appStateSourceParam) {

      // All wiring runs during construction, so a ComponentImpl is fully linked before create
      // returns it.
      initialize(analyticsModuleParam, analyticsKitNetworkModuleParam, dependencyModuleParam,
          contextParam, baseUrlParam, appStateSourceParam);
    }
  }
}
