/*
 * Supplies the Android Context from the held ZendeskModule; every get call runs context() again
 * and passes its result through ua.d_2.d, storing nothing here.
 */
package app.di;

import android.content.Context;

public final class ContextProvider implements ua.b_2<Context> {
    private final ZendeskModule module;

    public ContextProvider(ZendeskModule zendeskModule) {
        module = zendeskModule;
    }

    public static Context provideContext(ZendeskModule zendeskModule) {
        return ua.d_2.d(zendeskModule.context());
    }

    public static ContextProvider create(ZendeskModule zendeskModule) {
        return new ContextProvider(zendeskModule);
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

}
