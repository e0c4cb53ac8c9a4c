/*
 * Decoded app settings: the JSON key "multiConvoEnabled" maps to isMultiConvoEnabled and must be
 * present, since it has no default.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class AppSettingsDto(
    @SerialName("multiConvoEnabled") val isMultiConvoEnabled: Boolean,
)
