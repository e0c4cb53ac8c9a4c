/*
 * Builds a ViewSizeResolverImpl; padding is subtracted unless the caller passes false.
 */
package app.size

import android.view.View
import coil.size.ViewSizeResolver

inline fun <T : View> ViewSizeResolver(
    view: T,
    subtractPadding: Boolean = true,
): ViewSizeResolver<T> {
    return ViewSizeResolverImpl(view, subtractPadding)
}
