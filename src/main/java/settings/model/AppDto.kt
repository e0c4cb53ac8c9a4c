/*
 * Decoded app record: the JSON key "_id" maps to id, and settings holds a nested AppSettingsDto.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AppDto(
    @SerialName("_id") val id: String,
    val status: String,
    val name: String,
    val settings: AppSettingsDto,
)
