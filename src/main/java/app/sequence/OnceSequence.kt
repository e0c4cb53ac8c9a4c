/*
 * Wraps a sequence so that only its first iterator() call succeeds.
 */
package app.sequence

import java.util.concurrent.atomic.AtomicReference

/**
 * 将引用的序列封装起来，以便它只能迭代一次。
 */
internal class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val pendingSequence = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet is atomic, so concurrent callers cannot both obtain the sequence; later
        // callers see null and get IllegalStateException.
        val sequence = pendingSequence.getAndSet(null)
        checkNotNull(sequence) { "This sequence can be consumed only once." }
        return sequence.iterator()
    }
}
