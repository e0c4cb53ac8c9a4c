/*
 * Serializable user action nested in each AnalyticsEventDto, converted to UserAction by a private
 * helper in DtoMappings.
 */
package analytics.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.analyticskit.android.internal.model.UserActionDto")
internal data class UserActionDto(
    val category: String,
    val action: String,
    val label: String,
    val value: UserActionValueDto
)
