package core.size

/**
 * A class which determines the size of an image.
 */
interface SizeResolver {

    /**
     * Return the size of an image.
     */
    suspend fun resolveSize(): Size2

    /**
     * Built through SizeResolvers, so resolving it never waits on anything.
     */
    companion object {
        /** Always return [Size2.ORIGINAL]. */
        val ORIGINAL_RESOLVER = SizeResolvers.fromSize(Size2.ORIGINAL)
    }
}
