/*
 * Converts objects to and from JSON text, using the injected Json instance and a serializer looked
 * up by class.
 */
package messaging.persistence

import javax.inject.Inject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import storage.Serializer

internal class JsonMessagingStorage @Inject constructor(
    private val json: Json
) : Serializer {

    /**
     * Finds the serializer for a Java class in the Json serializers module and casts it to the
     * requested type without a check.
     */
    private fun <T> serializerFor(type: Class<T>, json: Json): KSerializer<T> =
        @Suppress("UNCHECKED_CAST")
        (json.serializersModule.serializer(type) as KSerializer<T>)

    override fun <T> deserialize(source: String, type: Class<T>): T? {
        return try {
            val serializer = serializerFor(type, json)
            json.decodeFromString(serializer, source)
        } catch (e: Exception) {
            // A failed lookup or decode returns null instead of throwing.
            null
        }
    }

    /**
     * Unlike deserialize, lookup or encoding errors reach the caller.
     */
    override fun <T> serialize(value: T, type: Class<T>): String {
        val serializer = serializerFor(type, json)
        return json.encodeToString(serializer, value)
    }
}
