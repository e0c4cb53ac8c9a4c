package analytics.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serial names fix the class name and the accept_language JSON key apart from the Kotlin names.
 */
@Serializable
@SerialName("zendesk.analyticskit.android.internal.model.AnalyticsEventDto")
internal data class AnalyticsEventDto(
    val buid: String,
    val uuid: String,
    val version: String,
    val channel: String,
    val timestamp: String,
    @SerialName("accept_language")
    val acceptLanguage: String,
    val userAction: UserActionDto
)
