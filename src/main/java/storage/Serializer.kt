package storage

/**
 * Performs serialization and deserialization of objects to and from strings.
 */
interface Serializer {

    /**
     * Serializes an object graph rooted at `toSerialize`
     *
     * @param toSerialize the object to serialize
     * @return a string representation of the object
     */
    fun <T> serialize(toSerialize: T, type: Class<T>): String

    /**
     * Deserializes the previously serialized string represented by `serialized` to an object
     *
     * @param serialized    the string from which the object is to be deserialized
     * @param type     the class of "T"
     * @param T          the type of the desired object
     * @return an object of type T from the string, or null
     */
    fun <T> deserialize(serialized: String, type: Class<T>): T?
}
