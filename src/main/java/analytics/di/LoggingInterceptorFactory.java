/*
 * Supplies the HttpLoggingInterceptor for the OkHttpClient. Its only input is the module, whose f
 * method is called on each get and whose result passes through NonNullChecks.checkProvided.
 */
package analytics.di;

import okhttp3.logging.HttpLoggingInterceptor;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;

public final class LoggingInterceptorFactory
    implements ProvidingFactory<HttpLoggingInterceptor> {
  private final AnalyticsKitNetworkModule module;

  public LoggingInterceptorFactory(AnalyticsKitNetworkModule module) {
    this.module = module;
  }

  public static LoggingInterceptorFactory create(AnalyticsKitNetworkModule module) {
    return new LoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor provideLoggingInterceptor(
      AnalyticsKitNetworkModule module) {
    return NonNullChecks.checkProvided(module.f());
  }

  @Override
  public HttpLoggingInterceptor get() {
    // No provider is consulted, so each get reaches the module directly; the component wraps this
    // factory with CachingProvider.wrap.
    return provideLoggingInterceptor(module);
  }
}
