/*
 * Injection factory that yields a String by handing a MessagingConfig to the module's
 * provideConfigString. get() calls configProvider.get() on each call, so any caching is up to that
 * provider. The static provideMessagingString runs the same step with a config already in hand.
 */
package messaging.factories;

import javax.inject.Provider;

import config.MessagingConfig;
import injection.ProvidingFactory;

public final class ConfigStringProvider implements ProvidingFactory<String> {
  private final MessagingModule module;

  private final Provider<MessagingConfig> configProvider;

  public ConfigStringProvider(MessagingModule module, Provider<MessagingConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static ConfigStringProvider create(
      MessagingModule module, Provider<MessagingConfig> configProvider) {
    return new ConfigStringProvider(module, configProvider);
  }

  public static String provideMessagingString(MessagingModule module, MessagingConfig config
  ) {
    return module.provideConfigString(config);
  }

  @Override
  public String get() {
    return provideMessagingString(module, configProvider.get());
  }
}
