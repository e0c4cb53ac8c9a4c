/*
 * Supplies the FeatureFlagManager exposed by ComponentDependencies; get forwards to
 * provideProactiveProvider, which reads featureFlagManager() anew on each call and passes it
 * through ua.d_2.d. ZendeskComponent stores it in the subcomponent's proactiveProvider field.
 */
package app.di;

import featureflags.FeatureFlagManager;

public final class SolsaVelProvider implements ua.b_2<FeatureFlagManager> {
    private final ComponentDependencies component;

    public SolsaVelProvider(ComponentDependencies componentDependencies) {
        component = componentDependencies;
    }

    public static FeatureFlagManager provideProactiveProvider(ComponentDependencies componentDependencies) {
        return ua.d_2.d(componentDependencies.featureFlagManager());
    }

    public static SolsaVelProvider create(ComponentDependencies componentDependencies) {
        return new SolsaVelProvider(componentDependencies);
    }

    @Override
    public FeatureFlagManager get() {
        return provideProactiveProvider(component);
    }

}
