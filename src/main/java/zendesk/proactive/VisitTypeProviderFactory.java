/*
 * Builds a VisitTypeProvider from a BleManager provider and an AppLogger2 provider; each get()
 * queries both, BleManager first, and constructs a new object.
 */
package zendesk.proactive;

import javax.inject.Provider;

import common.AppLogger2;

import di.ProvidingFactory;

import manager.BleManager;

import zendesk.android.internal.proactivemessaging.VisitTypeProvider;

public final class VisitTypeProviderFactory implements ProvidingFactory<VisitTypeProvider> {
    /**
     * schedulerProvider holds the AppLogger2 and sourceProvider the BleManager; the two types
     * differ, so swapped arguments fail to compile.
     */
    private final Provider<AppLogger2> schedulerProvider;
    private final Provider<BleManager> sourceProvider;

    public VisitTypeProviderFactory(Provider<BleManager> sourceProvider, Provider<AppLogger2> schedulerProvider) {
        this.sourceProvider = sourceProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static VisitTypeProviderFactory create(Provider<BleManager> sourceProvider, Provider<AppLogger2> schedulerProvider) {
        return new VisitTypeProviderFactory(sourceProvider, schedulerProvider);
    }

    public static VisitTypeProvider newInstance(BleManager sourceProvider, AppLogger2 schedulerProvider) {
        return new VisitTypeProvider(sourceProvider, schedulerProvider);
    }

    @Override
    public VisitTypeProvider get() {
        // Exceptions from either provider propagate, and nothing is cached between calls.
        return newInstance(this.sourceProvider.get(), this.schedulerProvider.get());
    }
}
