/*
 * Supplies the AnalyticsService. get pulls a Retrofit from the injected provider and passes it
 * with the module to provideAnalyticsService. That method hands it to the module's c method and
 * returns the result through NonNullChecks.checkProvided.
 */
package analytics.di;

import javax.inject.Provider;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import retrofit2.Retrofit;

import zendesk.analyticskit.android.internal.data.AnalyticsService;
import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;

public final class AnalyticsServiceFactory implements ProvidingFactory<AnalyticsService> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public AnalyticsServiceFactory(AnalyticsKitNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static AnalyticsServiceFactory create(AnalyticsKitNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new AnalyticsServiceFactory(module, retrofitProvider);
  }

  public static AnalyticsService provideAnalyticsService(AnalyticsKitNetworkModule module,
      Retrofit retrofit) {
    return NonNullChecks.checkProvided(module.c(retrofit));
  }

  @Override
  public AnalyticsService get() {
    // A Retrofit is requested on every get, so any reuse of the Retrofit or the service depends on
    // the wrapping provider, such as CachingProvider in the component.
    return provideAnalyticsService(module, retrofitProvider.get());
  }
}
