/*
 * Collects the colours, margin and avatar flag that style a carousel.
 */
package carousel.ui

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Every colour defaults to Color.TRANSPARENT and the margin to zero, so any colour a caller omits
 * stays fully transparent; showAvatar alone defaults to true.
 */
data class CarouselRendering(
    @ColorInt val navigationButtonColor: Int = Color.TRANSPARENT,
    @ColorInt val navigationIconColor: Int = Color.TRANSPARENT,
    @ColorInt val systemMessageColor: Int = Color.TRANSPARENT,
    @ColorInt val textColor: Int = Color.TRANSPARENT,
    val margin: Int = 0,
    @ColorInt val inboundMessageColor: Int = Color.TRANSPARENT,
    @ColorInt val actionTextColor: Int = Color.TRANSPARENT,
    @ColorInt val actionDisabledTextColor: Int = Color.TRANSPARENT,
    @ColorInt val focusedStateBorderColor: Int = Color.TRANSPARENT,
    val showAvatar: Boolean = true,
    @ColorInt val actionDisabledBackgroundColor: Int = Color.TRANSPARENT,
    @ColorInt val actionBackgroundColor: Int = Color.TRANSPARENT
)
