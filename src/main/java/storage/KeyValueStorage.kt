package storage

/**
 * A generic key-value storage.
 */
interface KeyValueStorage {

    /**
     * Stores a value in the storage.
     * @param key The key to store the value under.
     * @param value The value to store.
     * @param type The type of the value to store.
     */
    fun <T> put(key: String, value: T?, type: Class<T>)

    /**
     * Retrieves a value from the storage.
     * @param key The key to retrieve the value from.
     * @param type The type of the value to retrieve.
     * @return The value stored under the provided key, or null.
     */
    fun <T> get(key: String, type: Class<T>): T?

    /**
     * Removes a value from the storage.
     * @param key The key of the value to remove.
     */
    fun remove(key: String)

    /**
     * Clears the storage.
     */
    fun clear()
}
