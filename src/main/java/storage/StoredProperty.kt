package storage

import kotlin.reflect.KProperty

/**
 * A property that is stored in the provided key-value storage.
 * @property storage The key-value storage to store the property in.
 * @property key The key to store the property under.
 */
class StoredProperty<T>(
    private val storage: KeyValueStorage,
    private val key: String,
    private val type: Class<T>
) {

    /**
     * No caching here, so every read and write goes to storage under the same key.
     */
    operator fun getValue(thisRef: Any, property: KProperty<*>): T? {
        return storage.get(key, type)
    }

    /**
     * A null value is handed to put unchanged rather than removing the key here.
     */
    operator fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        storage.put(key, value, type)
    }
}
