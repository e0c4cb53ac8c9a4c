/*
 * Holds a brand record decoded with kotlinx.serialization, mapping snake_case JSON keys onto
 * Kotlin properties.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings only id is required, though null is accepted; other keys may be
 * absent and become null, and timestamps stay unparsed strings.
 */
@Serializable
@SerialName("zendesk.android.settings.internal.model.BrandDto")
data class BrandDto(
    val id: Long?,
    @SerialName("account_id") val accountId: Long? = null,
    @SerialName("name") val name: String? = null,
    @SerialName("active") val active: Boolean? = null,
    @SerialName("deleted_at") val deletedAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("route_id") val routeId: Long? = null,
    @SerialName("signature_template") val signatureTemplate: String? = null
)
