/*
 * Supplies the server URL string that RetrofitFactory consumes. get reads the AnalyticsConfig from
 * its provider and passes it to BleManager.provideUrl, returning the result through
 * NonNullChecks.checkProvided.
 */
package analytics.di;

import javax.inject.Provider;

import config.AnalyticsConfig;

import providers.NonNullChecks;
import providers.ProvidingFactory;

public final class UrlFactory implements ProvidingFactory<String> {
  private final BleManager module;
  private final Provider<AnalyticsConfig> configProvider;

  public UrlFactory(BleManager module, Provider<AnalyticsConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static UrlFactory create(BleManager module, Provider<AnalyticsConfig> configProvider) {
    return new UrlFactory(module, configProvider);
  }

  public static String provideUrl(BleManager module, AnalyticsConfig config) {
    return NonNullChecks.checkProvided(module.provideUrl(config));
  }

  @Override
  public String get() {
    return provideUrl(module, configProvider.get());
  }
}
