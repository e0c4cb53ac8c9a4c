/*
 * Builds ProactiveMessagingManager instances from eight javax.inject Providers. create and the
 * constructor only store the providers. Each get() asks every provider for a value and passes the
 * values to newInstance, which calls the manager's constructor. A new manager is therefore made on
 * every get(), and any sharing of its dependencies depends only on the providers. newInstance can
 * also be called directly with dependencies that are already built.
 */
package zendesk.proactive;

import javax.inject.Provider;

import client.ClientHandler;

import common.AppLogger2;

import di.ProvidingFactory;

import manager.BleManager;

import values.ValueSource;

import zendesk.android.internal.frontendevents.analyticsevents.ProactiveMessagingAnalyticsManager;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingManager;
import zendesk.android.internal.proactivemessaging.ProactiveMessagingRepository;
import zendesk.android.internal.proactivemessaging.VisitTypeProvider;
import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver;

public final class SolsaVelManagerFactory implements ProvidingFactory<ProactiveMessagingManager> {
    /**
     * Fields pair with constructor arguments by type, not by name: visitTypeProviderSource holds
     * the AppLogger2, analyticsSource the ClientHandler, visitTypeSource the BleManager and
     * delayProvider the ValueSource<Long>.
     */
    private final Provider<ProcessLifecycleEventObserver> lifecycleObserverProvider;
    private final Provider<ProactiveMessagingAnalyticsManager> analyticsManagerProvider;
    private final Provider<ClientHandler> analyticsSource;
    private final Provider<ValueSource<Long>> delayProvider;
    private final Provider<AppLogger2> visitTypeProviderSource;
    private final Provider<ProactiveMessagingRepository> repositoryProvider;
    private final Provider<BleManager> visitTypeSource;
    private final Provider<VisitTypeProvider> visitTypeProvider;

    public SolsaVelManagerFactory(Provider<ProcessLifecycleEventObserver> lifecycleObserverProvider, Provider<AppLogger2> visitTypeProviderSource, Provider<ClientHandler> analyticsSource, Provider<VisitTypeProvider> visitTypeProvider, Provider<BleManager> visitTypeSource, Provider<ProactiveMessagingRepository> repositoryProvider, Provider<ValueSource<Long>> delayProvider, Provider<ProactiveMessagingAnalyticsManager> analyticsManagerProvider) {
        this.lifecycleObserverProvider = lifecycleObserverProvider;
        this.visitTypeProviderSource = visitTypeProviderSource;
        this.analyticsSource = analyticsSource;
        this.visitTypeProvider = visitTypeProvider;
        this.visitTypeSource = visitTypeSource;
        this.repositoryProvider = repositoryProvider;
        this.delayProvider = delayProvider;
        // No provider is null-checked; a null one only fails at the first get().
        this.analyticsManagerProvider = analyticsManagerProvider;
    }

    public static SolsaVelManagerFactory create(Provider<ProcessLifecycleEventObserver> lifecycleObserverProvider, Provider<AppLogger2> visitTypeProviderSource, Provider<ClientHandler> analyticsSource, Provider<VisitTypeProvider> visitTypeProvider, Provider<BleManager> visitTypeSource, Provider<ProactiveMessagingRepository> repositoryProvider, Provider<ValueSource<Long>> delayProvider, Provider<ProactiveMessagingAnalyticsManager> analyticsManagerProvider) {
        return new SolsaVelManagerFactory(lifecycleObserverProvider, visitTypeProviderSource, analyticsSource, visitTypeProvider, visitTypeSource, repositoryProvider, delayProvider, analyticsManagerProvider);
    }

    public static ProactiveMessagingManager newInstance(ProcessLifecycleEventObserver lifecycleObserver, AppLogger2 visitTypeProviderSource, ClientHandler analyticsSource, VisitTypeProvider visitTypeProvider, BleManager visitTypeSource, ProactiveMessagingRepository repository, ValueSource<Long> valueSource, ProactiveMessagingAnalyticsManager analyticsManager) {
        // All eight parameter types differ, so an argument out of order against the
        // ProactiveMessagingManager constructor is a compile error rather than a miswired
        // dependency.
        return new ProactiveMessagingManager(lifecycleObserver, visitTypeProviderSource, analyticsSource, visitTypeProvider, visitTypeSource, repository, valueSource, analyticsManager);
    }

    @Override
    public ProactiveMessagingManager get() {
        // Java evaluates arguments left to right, so the providers are queried in this order. If
        // any get() throws, the exception propagates and no manager is built, although the earlier
        // providers have already been queried.
        return newInstance(this.lifecycleObserverProvider.get(), this.visitTypeProviderSource.get(), this.analyticsSource.get(), this.visitTypeProvider.get(), this.visitTypeSource.get(), this.repositoryProvider.get(), this.delayProvider.get(), this.analyticsManagerProvider.get());
    }
}
