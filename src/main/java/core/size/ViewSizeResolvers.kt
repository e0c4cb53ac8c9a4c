/*
 * Creates a view-backed resolver; padding is subtracted unless disabled.
 */
package core.size

import android.view.View

object ViewSizeResolvers {
    fun <T : View> create(view: T, subtractPadding: Boolean = true): ViewSizeResolver2<T> =
        RealViewSizeResolver(view, subtractPadding)
}
