package analytics.model

import analytics.dto.AnalyticsEventDto
import analytics.dto.UserActionDto
import analytics.dto.UserActionValueDto

/**
 * Copies every field one to one into the transfer object; note the uuid and version properties
 * keep their names in the DTO.
 */
internal fun AnalyticsEvent.toSdkSettings(): AnalyticsEventDto = AnalyticsEventDto(
    acceptLanguage = acceptLanguage,
    buid = buid,
    uuid = uuid,
    channel = channel,
    timestamp = timestamp,
    version = version,
    userAction = toSdkAction(userAction)
)

private fun toSdkAction(userAction: UserAction) : UserActionDto = UserActionDto(
    category = userAction.category,
    action = userAction.action,
    label = userAction.label,
    value = toSdkValue(userAction.value)
)

/**
 * All six fields are required strings, so no defaults or null handling are needed here.
 */
private fun toSdkValue(value: Value): UserActionValueDto = UserActionValueDto(
    operatingSystemVersion = value.operatingSystemVersion,
    channelName = value.channelName,
    conversationType = value.conversationType,
    device = value.device,
    userType = value.userType,
    source = value.source
)
