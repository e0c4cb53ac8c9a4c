package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SunCo configuration object.
 */
@Serializable
@SerialName("zendesk.android.settings.internal.model.SunCoConfigDto")
data class SunCoConfigDto(
    val app: AppDto,
    val baseUrl: BaseUrlDto,
    val integration: FeatureFlags,
    val restRetryPolicy: RestRetryPolicy,
    val integrations: List<ChannelIntegration>
)
