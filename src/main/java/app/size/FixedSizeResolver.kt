/*
 * Resolver returning the size it was built with; equality and hashing follow that size, so
 * instances with equal sizes compare equal.
 */
package app.size

import coil.size.Size

/**
 * A [SizeResolver] that always returns [size].
 */
internal class FixedSizeResolver(
    private val size: Size,
) : SizeResolver {

    override suspend fun resolveSize() = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is FixedSizeResolver && size == other.size
    }

    override fun hashCode() = size.hashCode()
}
