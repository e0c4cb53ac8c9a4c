/*
 * Supplies the HeaderInterceptor that OkHttpClientFactory takes as one of its inputs. get resolves
 * a HeaderSource from its provider and passes it to the module's e method, returning the result
 * through NonNullChecks.checkProvided.
 */
package analytics.di;

import javax.inject.Provider;

import headers.HeaderSource;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;
import zendesk.okhttp.HeaderInterceptor;

public final class HeaderInterceptorFactory implements ProvidingFactory<HeaderInterceptor> {
  private final AnalyticsKitNetworkModule module;
  private final Provider<HeaderSource> headerSourceProvider;

  public HeaderInterceptorFactory(AnalyticsKitNetworkModule module,
      Provider<HeaderSource> headerSourceProvider) {
    this.module = module;
    this.headerSourceProvider = headerSourceProvider;
  }

  public static HeaderInterceptorFactory create(AnalyticsKitNetworkModule module,
      Provider<HeaderSource> headerSourceProvider) {
    return new HeaderInterceptorFactory(module, headerSourceProvider);
  }

  public static HeaderInterceptor provideHeaderInterceptor(AnalyticsKitNetworkModule module,
      HeaderSource headerSource) {
    return NonNullChecks.checkProvided(module.e(headerSource));
  }

  @Override
  public HeaderInterceptor get() {
    // The HeaderSource is requested on each get; in the component that provider comes from
    // HeaderSourceFactory built on the Context provider.
    return provideHeaderInterceptor(module, headerSourceProvider.get());
  }
}
