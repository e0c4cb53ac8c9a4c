/*
 * Lazy filter whose sendWhenPredicate flag selects whether elements that match the predicate or
 * elements that fail it are kept.
 */
package app.sequence

import java.util.NoSuchElementException

internal class FlaggedFilterSequence<T : Any> (
    private val source: Sequence<T>,
    private val sendWhenPredicate: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = source.iterator()
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        private fun calcNext() {
            // Unlike a take-while, this loop continues past rejected elements. E.g. [1,2,3,4] with
            // isEven and the flag false yields 1 and 3.
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == sendWhenPredicate) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun next(): T {
            if (nextState == -1)
                calcNext()
            if (nextState == 0)
                throw NoSuchElementException()
            val result = nextItem as T
            nextItem = null
            nextState = -1
            return result
        }

        // hasNext only advances the source in the unknown state, so calling it repeatedly buffers
        // a single element rather than skipping any.
        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
