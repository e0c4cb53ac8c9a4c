/*
 * Bundles carousel card data, optional avatar state and styling, defaulting to an empty cell.
 */
package carousel.ui

import avatar.AvatarImageState
import zendesk.ui.android.conversation.carousel.CarouselCellData

data class CarouselCellState(
    val cellData: List<CarouselCellData> = emptyList(),
    val avatarImageState: AvatarImageState? = null,
    val rendering: CarouselRendering = CarouselRendering()
)
