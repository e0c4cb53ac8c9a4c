package storage

/**
 * The type of storage to be used.
 */
sealed class StorageType {
    /**
     * The storage is backed by the context.
     */
    object Memory : StorageType()

    /**
     * The storage is serialized to disk.
     * @param serializer The serializer used to convert values to and from strings.
     */
    class Serialized(val serializer: Serializer) : StorageType()
}
