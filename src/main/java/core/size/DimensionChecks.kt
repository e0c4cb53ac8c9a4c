package core.size

/**
 * Bad input fails with IllegalArgumentException from the Pixels init block.
 */
object DimensionChecks {

    /** Creates a [Dimension.Pixels]; [px] must be > 0. */
    fun pixels(px: Int) = Dimension.Pixels(px)
}
