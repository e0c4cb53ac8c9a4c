package analytics.dto

import analytics.model.AnalyticsEvent
import analytics.model.UserAction
import analytics.model.Value

internal fun AnalyticsEventDto.toDomain(): AnalyticsEvent {
    return AnalyticsEvent(
        buid = buid,
        uuid = uuid,
        version = version,
        channel = channel,
        timestamp = timestamp,
        acceptLanguage = acceptLanguage,
        userAction = userAction.toDomainUserAction()
    )
}

private fun UserActionDto.toDomainUserAction(): UserAction =
    UserAction(
        category = category,
        action = action,
        label = label,
        value = value.toDomainUserActionValue()
    )

/**
 * Passes all six value fields through unchanged, with no defaults or checks applied.
 */
private fun UserActionValueDto.toDomainUserActionValue(): Value =
    Value(
        operatingSystemVersion = operatingSystemVersion,
        channelName = channelName,
        conversationType = conversationType,
        device = device,
        userType = userType,
        source = source
    )
