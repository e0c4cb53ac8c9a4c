/*
 * Supplies the Converter.Factory that RetrofitFactory receives. get takes a Serializer from its
 * provider and hands it to the module's b method, passing the result through
 * NonNullChecks.checkProvided.
 */
package analytics.di;

import javax.inject.Provider;

import providers.NonNullChecks;
import providers.ProvidingFactory;

import retrofit2.Converter;

import serialization.Serializer;

import zendesk.analyticskit.android.internal.di.AnalyticsKitNetworkModule;

public final class ConverterProvider implements ProvidingFactory<Converter.Factory> {
  private final AnalyticsKitNetworkModule module;
  /**
   * Named gsonProvider but typed Provider<Serializer>; the component fills it from
   * SerializerFactory.create().
   */
  private final Provider<Serializer> gsonProvider;

  public ConverterProvider(AnalyticsKitNetworkModule module, Provider<Serializer> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  public static ConverterProvider create(AnalyticsKitNetworkModule module,
      Provider<Serializer> gsonProvider) {
    return new ConverterProvider(module, gsonProvider);
  }

  public static Converter.Factory provideConverterFactory(AnalyticsKitNetworkModule module,
      Serializer gsonConverterFactory) {
    return NonNullChecks.checkProvided(module.b(gsonConverterFactory));
  }

  @Override
  public Converter.Factory get() {
    return provideConverterFactory(module, gsonProvider.get());
  }
}
