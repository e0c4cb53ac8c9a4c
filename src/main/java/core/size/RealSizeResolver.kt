/*
 * Resolves immediately to the fixed Size2 given at construction.
 */
package core.size

internal data class RealSizeResolver(private val size: Size2) : SizeResolver {
    override suspend fun resolveSize() = size
}
