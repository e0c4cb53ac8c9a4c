package utils

import android.content.res.Resources

/**
 * Converts density-independent pixels to pixels with the screen's density, for views that lay
 * themselves out in code before they have a context at hand.
 */
object DensityUtil {
    @JvmStatic
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
