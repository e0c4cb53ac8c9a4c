/*
 * Supplies the OkHttpClient that RetrofitFactory receives. get resolves the logging interceptor,
 * header interceptor and cache directory providers, left to right, and passes them to the module's
 * h method. The result is returned through NonNullChecks.checkProvided. In the component all three
 * input providers are CachingProvider-wrapped.
 */
package analytics.di;

import java.io.File;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;
import zendesk.okhttp.HeaderInterceptor;

public final class OkHttpClientFactory implements ProvidingFactory<OkHttpClient> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<HttpLoggingInterceptor> loggingProvider;
  private final Provider<HeaderInterceptor> headerProvider;
  private final Provider<File> cacheDirProvider;

  public OkHttpClientFactory(AnalyticsKitNetworkModule module,
      Provider<HttpLoggingInterceptor> loggingProvider,
      Provider<HeaderInterceptor> headerProvider, Provider<File> cacheDirProvider) {
    this.module = module;
    this.loggingProvider = loggingProvider;
    this.headerProvider = headerProvider;
    this.cacheDirProvider = cacheDirProvider;
  }

  public static OkHttpClientFactory create(AnalyticsKitNetworkModule module,
      Provider<HttpLoggingInterceptor> loggingProvider,
      Provider<HeaderInterceptor> headerProvider, Provider<File> cacheDirProvider) {
    return new OkHttpClientFactory(module, loggingProvider, headerProvider, cacheDirProvider);
  }

  public static OkHttpClient provideOkHttpClient(AnalyticsKitNetworkModule module,
      HttpLoggingInterceptor loggingInterceptor, HeaderInterceptor headerInterceptor,
      File cacheDir) {
    return NonNullChecks.checkProvided(module.h(loggingInterceptor, headerInterceptor,
        cacheDir));
  }

  @Override
  public OkHttpClient get() {
    // Each get resolves all three inputs first; if any provider throws, h is never called and the
    // exception propagates out of get.
    return provideOkHttpClient(module, loggingProvider.get(), headerProvider.get(),
        cacheDirProvider.get());
  }
}
