package analytics.model

import analytics.dto.AnalyticsEventDto
import analytics.dto.UserActionDto
import analytics.dto.UserActionValueDto

/**
 * Copies every field one to one into the transfer object; note the uuid property feeds the DTO's
 * uuId parameter, while uuid2 keeps its name.
 */
internal fun AnalyticsEvent.toSdkSettings(): AnalyticsEventDto = AnalyticsEventDto(
    acceptLanguage = acceptLanguage,
    buid = buid,
    uuId = uuid,
    channel = channel,
    timestamp = timestamp,
    uuid2 = uuid2,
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
