/*
 * Supplies AnalyticsEvents by asking the held ComponentDependencies on every get call. get, the
 * static provideAnalyticsEvents and create all lead to the same analyticsEvents() lookup, whose
 * result passes through ua.d_2.d before it is returned.
 */
package app.di;

import analytics.AnalyticsEvents;

public final class AnalyticsEventsProvider implements ua.b_2<AnalyticsEvents> {
    private final ComponentDependencies component;

    public AnalyticsEventsProvider(ComponentDependencies componentDependencies) {
        component = componentDependencies;
    }

    public static AnalyticsEvents provideAnalyticsEvents(ComponentDependencies componentDependencies) {
        return ua.d_2.d(componentDependencies.analyticsEvents());
    }

    public static AnalyticsEventsProvider create(ComponentDependencies componentDependencies) {
        return new AnalyticsEventsProvider(componentDependencies);
    }

    @Override
    public AnalyticsEvents get() {
        return provideAnalyticsEvents(component);
    }

}
