/*
 * Holds view and padding flag; measuring comes from ViewSizeResolver2.
 */
package core.size

import android.view.View

internal data class RealViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean
) : ViewSizeResolver2<T>
