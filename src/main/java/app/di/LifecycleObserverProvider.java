/*
 * Supplies the process lifecycle observer from ZendeskModule.lifecycleObserver(), passing it
 * through ua.d_2.d on every get call. ZendeskComponent wraps it with ua.a_2.a, returns it from
 * getLifecycleObserver and gives it to the proactive messaging manager factory.
 */
package app.di;

import zendesk.core.ui.android.internal.app.ProcessLifecycleEventObserver;

public final class LifecycleObserverProvider implements ua.b_2<ProcessLifecycleEventObserver> {
    private final ZendeskModule module;

    public LifecycleObserverProvider(ZendeskModule zendeskModule) {
        module = zendeskModule;
    }

    public static LifecycleObserverProvider create(ZendeskModule zendeskModule) {
        return new LifecycleObserverProvider(zendeskModule);
    }

    public static ProcessLifecycleEventObserver provideLifecycleObserver(ZendeskModule zendeskModule) {
        return ua.d_2.d(zendeskModule.lifecycleObserver());
    }

    @Override
    public ProcessLifecycleEventObserver get() {
        return provideLifecycleObserver(module);
    }

}
