/*
 * Builds a SettingsApi from the ZendeskModule and a Retrofit instance. get first pulls a Retrofit
 * from the injected Provider, then hands it to settingsApi(retrofit) and passes the result through
 * ua.d_2.d.
 */
package app.di;

import javax.inject.Provider;

import retrofit2.Retrofit;

import zendesk.android.settings.internal.SettingsApi;

public final class SettingsApiProvider implements ua.b_2<SettingsApi> {
    private final ZendeskModule module;

    private final Provider<Retrofit> retrofitProvider;

    public SettingsApiProvider(ZendeskModule zendeskModule, Provider<Retrofit> provider) {
        module = zendeskModule;
        retrofitProvider = provider;
    }

    public static SettingsApiProvider create(ZendeskModule zendeskModule, Provider<Retrofit> provider) {
        return new SettingsApiProvider(zendeskModule, provider);
    }

    public static SettingsApi provideSettingsApi(ZendeskModule zendeskModule, Retrofit retrofit) {
        return ua.d_2.d(zendeskModule.settingsApi(retrofit));
    }

    @Override
    public SettingsApi get() {
        // Retrofit is fetched anew on each get call, so the API is built on whatever the provider
        // returns at that moment.
        return provideSettingsApi(module, retrofitProvider.get());
    }

}
