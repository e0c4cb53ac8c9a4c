package core.size

/**
 * A 2D size which represents the dimensions of an image.
 *
 * @param width The desired image width.
 * @param height The desired image height.
 */
data class Size2(val width: Dimension, val height: Dimension) {

    override fun toString() = "Size(width=$width, height=$height)"

    companion object {
        /**
         * Both sides are Undefined, and SizeUtils.isOriginal tests against it by equality.
         */
        val ORIGINAL = Size2(Dimension.Undefined, Dimension.Undefined)
    }
}
