/*
 * View-backed resolver holding a view and padding flag; sizing comes from ViewSizeResolver's
 * defaults, and equality and hashing combine both fields.
 */
package app.size

import android.view.View
import coil.size.ViewSizeResolver

@PublishedApi
internal class ViewSizeResolverImpl<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T> {

    override fun equals(other: Any?): Boolean {
        return this === other || other is ViewSizeResolverImpl<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    override fun hashCode(): Int {
        return 31 * view.hashCode() + subtractPadding.hashCode()
    }
}
