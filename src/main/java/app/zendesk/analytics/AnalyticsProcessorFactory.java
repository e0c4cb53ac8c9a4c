/*
 * Supplies AnalyticsProcessor instances for dependency injection. Each get() pulls one value from
 * each of five providers and hands them to the static provideInstance, which calls the
 * AnalyticsProcessor constructor. Nothing is cached, so every get() builds a new processor and
 * queries every provider again.
 */
package app.zendesk.analytics;

import javax.inject.Provider;

import config.MessagingConfig;

import inject.ProvidingFactory;

import zendesk.messaging.android.internal.analytics.AnalyticsProcessor;

import app.analytics2.AnalyticsSender;
import featureflags.FeatureFlagManager;
import user.UserRepository;
import storage.StorageManager;

public final class AnalyticsProcessorFactory implements ProvidingFactory<AnalyticsProcessor> {
  /**
   * The fields are read by type, in this order: AnalyticsSender, FeatureFlagManager,
   * UserRepository, StorageManager, MessagingConfig, which is also the constructor order of
   * AnalyticsProcessor.
   */
  private final Provider<AnalyticsSender> configProvider;
  private final Provider<FeatureFlagManager> eventsProvider;
  private final Provider<UserRepository> userProvider;
  private final Provider<StorageManager> storageProvider;
  private final Provider<MessagingConfig> sdkProvider;
  public AnalyticsProcessorFactory(
          Provider<AnalyticsSender> configProvider,
          Provider<FeatureFlagManager> eventsProvider,
          Provider<UserRepository> userProvider,
          Provider<StorageManager> storageProvider,
          Provider<MessagingConfig> sdkProvider
  ) {
    this.configProvider = configProvider;
    this.eventsProvider = eventsProvider;
    this.userProvider = userProvider;
    this.storageProvider = storageProvider;
    this.sdkProvider = sdkProvider;
  }

  @Override
  public AnalyticsProcessor get() {
    // Providers are queried in field order; if one throws, no processor is built.
    return provideInstance(
            this.configProvider.get(),
            this.eventsProvider.get(),
            this.userProvider.get(),
            this.storageProvider.get(),
            this.sdkProvider.get()
    );
  }

  public static AnalyticsProcessorFactory create(
          Provider<AnalyticsSender> configProvider,
          Provider<FeatureFlagManager> eventsProvider,
          Provider<UserRepository> userProvider,
          Provider<StorageManager> storageProvider,
          Provider<MessagingConfig> sdkProvider
  ) {
    return new AnalyticsProcessorFactory(
            configProvider,
            eventsProvider,
            userProvider,
            storageProvider,
            sdkProvider
    );
  }

  /**
   * Static, so code that already holds resolved values can build a processor without a factory;
   * the arguments are positional.
   */
  public static AnalyticsProcessor provideInstance(
          AnalyticsSender configProvider,
          FeatureFlagManager eventsProvider,
          UserRepository userProvider,
          StorageManager storageProvider,
          MessagingConfig sdkProvider
  ) {
    return new AnalyticsProcessor(
            configProvider, eventsProvider, userProvider, storageProvider, sdkProvider
    );
  }
}
