/*
 * Serializable field values of one form, keyed by integer and possibly null.
 */
package messaging.persistence

import kotlinx.serialization.Serializable

@Serializable
data class StoredForm(
    val formId: String,
    val fields: Map<Int, String?> = mutableMapOf()
)
