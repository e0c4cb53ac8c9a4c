package app.size

import coil.size.Size

/**
 * Returns a [SizeResolver] that always returns [size].
 */
fun SizeResolver(size: Size): SizeResolver = FixedSizeResolver(size)
