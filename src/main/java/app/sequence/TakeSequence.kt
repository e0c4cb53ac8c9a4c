/*
 * Lazy sequence that skips the first count source elements; drop and take fold extra offsets into
 * one wrapper over the source instead of nesting.
 */
package app.sequence


/**
 * 跳过源序列开头 [count] 个元素的序列。
 */
internal class TakeSequence<T>(
    private val source: Sequence<T>,
    private val count: Int
) : SizedSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    // 相加溢出时改为包装当前序列
    override fun drop(n: Int): Sequence<T> {
        // E.g. count 3 followed by drop(2) gives one wrapper over source with count 5; if the Int
        // sum overflows to negative, this sequence is wrapped instead.
        val total = count + n
        return if (total < 0) TakeSequence(this, n) else TakeSequence(source, total)
    }

    override fun take(n: Int): Sequence<T> {
        val end = count + n
        // Takes source indices count up to count+n, e.g. count 3 and take(2) yield indices 3 and
        // 4; on overflow, n elements are taken from this sequence.
        val taken = if (end < 0) kotlin.sequences.Sequence { iterator() }.take(n)
            else kotlin.sequences.Sequence { source.iterator() }.take(end).drop(count)
        return object : Sequence<T> { override fun iterator() = taken.iterator() }
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private val iterator = source.iterator()
        private var left = count

        // Skipping happens lazily on the first hasNext or next call.
        private fun skipRemaining() {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
        }

        override fun hasNext(): Boolean {
            skipRemaining()
            return iterator.hasNext()
        }

        override fun next(): T {
            skipRemaining()
            return iterator.next()
        }
    }
}
