/*
 * A list entry with an optional typed value; each default-built item gets its own random UUID id.
 */
package itemlist

import androidx.annotation.ColorInt
import java.util.UUID

data class Item<T>(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "",
    @ColorInt val titleColor: Int? = null,
    val subtitle: String? = null,
    val value: T? = null
)
