/*
 * Holds an immutable snapshot of the message composer's settings with a default for every field,
 * so callers build a changed state by copying and overriding only what differs.
 */
package messaging.composer

import android.view.View
import androidx.annotation.ColorInt

data class MessageComposerState(
    val enabled: Boolean = true,
    val cameraSupported: Boolean = true,
    val gallerySupported: Boolean = true,
    /**
     * True if the attachment view is currently being shown
     */
    val showAttachment: Boolean = false,

    val visibility: Int = View.VISIBLE,
    val inputMaxLength: Int = Int.MAX_VALUE,
    @ColorInt
    val sendButtonColor: Int = 0,
    @ColorInt
    val attachButtonColor: Int = 0,
    @ColorInt
    val borderColor: Int = 0,
    @ColorInt
    val textColor: Int = 0,
    val composerText: String = "",

    )
