/*
 * Supplies the f0_2 value from ZendeskModule.sdkConfig(); get forwards to the static
 * provideSdkConfig, which passes the module's result through ua.d_2.d on each call.
 */
package app.di;

import qc.f0_2;

public final class SdkConfigProvider implements ua.b_2<f0_2> {
    private final ZendeskModule module;

    public SdkConfigProvider(ZendeskModule zendeskModule) {
        module = zendeskModule;
    }

    public static SdkConfigProvider create(ZendeskModule zendeskModule) {
        return new SdkConfigProvider(zendeskModule);
    }

    public static f0_2 provideSdkConfig(ZendeskModule zendeskModule) {
        return ua.d_2.d(zendeskModule.sdkConfig());
    }

    @Override
    public f0_2 get() {
        return provideSdkConfig(module);
    }

}
