/*
 * Supplies the AnalyticsSender binding. It holds a SdkClientBuilder and four providers, and each
 * get() reads all four at that moment and asks the builder for a client. The root component
 * creates it with its context, conversation-id, config and session providers, in that order.
 */
package messaging.factories;

import android.content.Context;

import javax.inject.Provider;

import app.analytics2.AnalyticsSender;
import config.MessagingConfig;
import qc.f0_2;

public final class SdkClientFactory implements ua.b_2<AnalyticsSender> {
    private final SdkClientBuilder module;
    private final Provider<Context> contextProvider;
    private final Provider<String> stringProvider;
    private final Provider<MessagingConfig> configProvider;
    private final Provider<f0_2> sessionProvider;

    public SdkClientFactory(SdkClientBuilder module, Provider<Context> contextProvider, Provider<String> stringProvider, Provider<MessagingConfig> configProvider, Provider<f0_2> sessionProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.configProvider = configProvider;
        this.sessionProvider = sessionProvider;
    }

    public static SdkClientFactory create(SdkClientBuilder module, Provider<Context> contextProvider, Provider<String> stringProvider, Provider<MessagingConfig> configProvider, Provider<f0_2> sessionProvider) {
        return new SdkClientFactory(module, contextProvider, stringProvider, configProvider, sessionProvider);
    }

    /**
     * Static form of get(): passes the four values to createClient and returns the result after
     * ua.d_2.d.
     */
    public static AnalyticsSender provideClient(SdkClientBuilder module, Context instance, String instance2, MessagingConfig instance3, f0_2 instance4) {
        return ua.d_2.d(module.createClient(instance, instance2, instance3, instance4));
    }

    @Override
    public AnalyticsSender get() {
        // Reads every provider anew on each call. This object never stores the resulting sender.
        return provideClient(this.module, this.contextProvider.get(), this.stringProvider.get(), this.configProvider.get(), this.sessionProvider.get());
    }
}
