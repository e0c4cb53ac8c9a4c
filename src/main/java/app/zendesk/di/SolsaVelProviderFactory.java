package app.zendesk.di;

import javax.inject.Provider;

import logging.AppLogger;

import zendesk.android.internal.frontendevents.FrontendEventsRepository;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingManager;

import inject.ProvidingFactory;

/**
 * Builds a new SolsaVel on every get(). Nothing is cached here, so any scoping has to
 * come from whatever holds this factory.
 */
public final class SolsaVelProviderFactory implements ProvidingFactory<SolsaVel> {
  private final Provider<FrontendEventsRepository> eventsRepositoryProvider;
  private final Provider<AppLogger> helperProvider;
  private final Provider<ProactiveMessagingManager> messagingManagerProvider;



  public SolsaVelProviderFactory(Provider<FrontendEventsRepository> eventsRepositoryProvider, Provider<AppLogger> helperProvider, Provider<ProactiveMessagingManager> messagingManagerProvider)
  {
    this.eventsRepositoryProvider = eventsRepositoryProvider;
    this.helperProvider = helperProvider;
    this.messagingManagerProvider = messagingManagerProvider;
  }
  @Override
  public SolsaVel get() {
    // The providers are read on each call, in the order events repository, logger, manager.
    return provideInstance(eventsRepositoryProvider.get(), helperProvider.get(), messagingManagerProvider.get());
  }

  public static SolsaVelProviderFactory create(Provider<FrontendEventsRepository> eventsRepositoryProvider, Provider<AppLogger> helperProvider, Provider<ProactiveMessagingManager> messagingManagerProvider) {
    return new SolsaVelProviderFactory(eventsRepositoryProvider, helperProvider, messagingManagerProvider);
  }

  /**
   * The arguments are positional and must match the order of SolsaVel's constructor.
   * Being static, this can be called without a factory instance.
   */
  public static SolsaVel provideInstance(FrontendEventsRepository eventsRepository, AppLogger helper, ProactiveMessagingManager messagingManager) {
    return new SolsaVel(eventsRepository, helper, messagingManager);
  }


}
