package app.size

import androidx.annotation.MainThread
import coil.size.Size

/**
 * Resolves a [Size].
 */
interface SizeResolver {

    /**
     * Return the [Size], suspending until it is known.
     */
    @MainThread
    suspend fun resolveSize(): Size
}
