/*
 * Gathers items with optional colour ints for titles and the pressed state.
 */
package itemlist

import androidx.annotation.ColorInt

data class ItemGroupState(
    val items: List<Item<*>> = emptyList(),
    @ColorInt val titleColor: Int? = null,
    @ColorInt val pressedColor: Int? = null
)
