/*
 * Holds one scheme's three optional color ints in serializable form, with a fixed serial name that
 * does not follow this class's package.
 */
package app.usercolors

import androidx.annotation.ColorInt
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("zendesk.android.internal.usercolors.UserColorsPersistence")
internal data class UserColorsPersistence(
    @ColorInt val onMessage: Int?,
    @ColorInt val onAction: Int?,
    @ColorInt val onPrimary: Int?,
)
