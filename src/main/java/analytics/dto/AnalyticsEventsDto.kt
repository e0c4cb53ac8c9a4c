/*
 * Wraps the event DTOs as one serializable batch under the key events.
 */
package analytics.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.analyticskit.android.internal.model.AnalyticsEventsDto")
internal data class AnalyticsEventsDto(
    val events: List<AnalyticsEventDto>
)
