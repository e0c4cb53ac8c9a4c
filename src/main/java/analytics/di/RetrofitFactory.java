/*
 * Supplies the Retrofit that AnalyticsServiceFactory turns into the AnalyticsService. get resolves
 * the server URL string, the OkHttpClient and the Converter.Factory from their providers. It
 * passes them to the module's i method and returns the result through NonNullChecks.checkProvided.
 * This is where the config-derived URL from UrlFactory meets the client from OkHttpClientFactory.
 */
package analytics.di;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import retrofit2.Converter;
import retrofit2.Retrofit;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;

public final class RetrofitFactory implements ProvidingFactory<Retrofit> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<String> serverUrlProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<Converter.Factory> converterProvider;

  public RetrofitFactory(AnalyticsKitNetworkModule module,
      Provider<String> serverUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterProvider) {
    this.module = module;
    this.serverUrlProvider = serverUrlProvider;
    this.clientProvider = clientProvider;
    this.converterProvider = converterProvider;
  }

  public static RetrofitFactory create(AnalyticsKitNetworkModule module,
      Provider<String> serverUrlProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterProvider) {
    return new RetrofitFactory(module, serverUrlProvider, clientProvider, converterProvider);
  }

  public static Retrofit provideRetrofit(AnalyticsKitNetworkModule module,
      String serverUrl,
      OkHttpClient okHttpClient,
      Converter.Factory converterFactory) {
    return NonNullChecks.checkProvided(module.i(serverUrl, okHttpClient, converterFactory));
  }

  @Override
  public Retrofit get() {
    // Java evaluates these arguments left to right, so the URL is resolved before the client and
    // the converter; an exception from any of them propagates out of get before i is called.
    return provideRetrofit(module, serverUrlProvider.get(), clientProvider.get(),
        converterProvider.get());
  }
}
