package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Response wrapper holding the settings payload.
 */
@Serializable
@SerialName("zendesk.android.settings.internal.model.SettingsResponseDto")
data class SettingsResponseDto(
    val settings: SettingsPayload
)
