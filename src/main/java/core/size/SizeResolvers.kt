/*
 * Builds a resolver that always returns the given size unchanged.
 */
package core.size

object SizeResolvers {
    fun fromSize(size: Size2): SizeResolver = RealSizeResolver(size)
}
