/*
 * Hands out the ApiClient from the held ComponentDependencies, reading apiClient() again on each
 * get call and passing it through ua.d_2.d; create is a static shortcut for the constructor.
 */
package app.di;

import api.ApiClient;

public final class ApiClientProvider implements ua.b_2<ApiClient> {
    private final ComponentDependencies component;

    public ApiClientProvider(ComponentDependencies componentDependencies) {
        component = componentDependencies;
    }

    public static ApiClientProvider create(ComponentDependencies componentDependencies) {
        return new ApiClientProvider(componentDependencies);
    }

    public static ApiClient provideApiClient(ComponentDependencies componentDependencies) {
        return ua.d_2.d(componentDependencies.apiClient());
    }

    @Override
    public ApiClient get() {
        return provideApiClient(component);
    }

}
