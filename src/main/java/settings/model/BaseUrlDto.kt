/*
 * Serializable holder for one base URL string, read from the required JSON key android.
 */
package settings.model

import kotlinx.serialization.Serializable

@Serializable
internal data class BaseUrlDto(
    val android: String,
)
