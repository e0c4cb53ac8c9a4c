/*
 * Describes one channel integration decoded from JSON; type is required, id optional.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.android.settings.internal.model.ChannelIntegration")
data class ChannelIntegration(
    @SerialName("_id") val id: String? = null,
    val type: String
)
