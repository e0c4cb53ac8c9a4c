package settings.model

import kotlinx.serialization.Serializable

/**
 * Data Transfer Object for queue wait time settings.
 */
@Serializable
data class WaitConfigDto(
    val waitTimeEnabled: Boolean,
    val queuePositionEnabled: Boolean,
    val onlyDecreasingQueue: Boolean,
    val waitTimeOverride: Int?,
    val queuePollingInterval: Int?
)
