/*
 * Pairs one item, by default an empty one, with optional title and pressed colours.
 */
package itemlist

import androidx.annotation.ColorInt

data class ItemState(
    val item: Item<*> = Item<Any?>(),
    @ColorInt val titleColor: Int? = null,
    @ColorInt val pressedColor: Int? = null
)
