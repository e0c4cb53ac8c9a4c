/*
 * Pairs the light and dark color sets into the single record the repository writes; either may be
 * null.
 */
package app.usercolors

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.android.internal.usercolors.UserColorsSchemePersistence")
internal data class UserColorsSchemePersistence(
    val light: UserColorsPersistence?,
    val dark: UserColorsPersistence?,
)
