/*
 * Builds positive pixel sizes and detects the fully undefined ORIGINAL size.
 */
package core.size

object SizeUtils {

    fun fromPixels(width: Int, height: Int) = Size2(
        width = DimensionChecks.pixels(width),
        height = DimensionChecks.pixels(height),
    )

    fun isOriginal(size: Size2) = size == Size2.ORIGINAL
}
