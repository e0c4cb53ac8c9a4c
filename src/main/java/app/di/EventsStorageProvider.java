/*
 * Supplies the StorageSerializer exposed by ComponentDependencies; get calls the static
 * provideEventsStorage, which reads storageSerializer() each time and passes it through ua.d_2.d.
 * In ZendeskComponent this feeds both persistence factories of a subcomponent.
 */
package app.di;

import serialization.StorageSerializer;

public final class EventsStorageProvider implements ua.b_2<StorageSerializer> {
    private final ComponentDependencies component;

    public EventsStorageProvider(ComponentDependencies componentDependencies) {
        component = componentDependencies;
    }

    public static EventsStorageProvider create(ComponentDependencies componentDependencies) {
        return new EventsStorageProvider(componentDependencies);
    }

    public static StorageSerializer provideEventsStorage(ComponentDependencies componentDependencies) {
        return ua.d_2.d(componentDependencies.storageSerializer());
    }

    @Override
    public StorageSerializer get() {
        return provideEventsStorage(component);
    }

}
