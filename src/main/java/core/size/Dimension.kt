package core.size

/**
 * A type that represents a pixel dimension of an image.
 */
sealed interface Dimension {

    /**
     * A fixed number of pixels.
     *
     * @param px The number of pixels.
     */
    @JvmInline
    value class Pixels(val px: Int) : Dimension {
        init {
            // Zero or negative counts throw IllegalArgumentException, so every Pixels value is at
            // least 1.
            require(px > 0) { "px must be > 0." }
        }
    }

    /**
     * An undefined dimension.
     */
    object Undefined : Dimension {
        override fun equals(other: Any?) = this === other || other is Undefined

        override fun hashCode() = -2093724603

        override fun toString() = "Undefined"
    }
}
