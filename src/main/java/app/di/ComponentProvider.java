/*
 * Yields the ZendeskInstance held by a ZendeskModule: get forwards to provideComponent, which
 * calls zendeskInstance() on each use and passes the result through ua.d_2.d.
 */
package app.di;

public final class ComponentProvider implements ua.b_2<ZendeskInstance> {
    private final ZendeskModule module;

    public ComponentProvider(ZendeskModule zendeskModule) {
        module = zendeskModule;
    }

    public static ZendeskInstance provideComponent(ZendeskModule zendeskModule) {
        return ua.d_2.d(zendeskModule.zendeskInstance());
    }

    public static ComponentProvider create(ZendeskModule zendeskModule) {
        return new ComponentProvider(zendeskModule);
    }

    @Override
    public ZendeskInstance get() {
        return provideComponent(module);
    }

}
