/*
 * Lazy sequence that yields source elements only while the predicate holds and ends at the first
 * element that fails it.
 */
package app.sequence

import java.util.NoSuchElementException

/**
 * 返回源序列开头满足谓词的元素，遇到第一个不满足的元素即结束。
 */
internal class FilteringSequence<T : Any> (
    private val source: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        val iterator = source.iterator()
        var nextState: Int = -1 // -1 for unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        // Reads at most one source element. A failing element sets the state to done, and since
        // calcNext is only called in the unknown state, iteration never resumes. E.g. [2,4,5,6]
        // with isEven yields 2 and 4.
        private fun calcNext() {
            if (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item)) {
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
            // Resetting to unknown makes the following hasNext or next fetch a fresh element.
            nextItem = null
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calcNext()
            return nextState == 1
        }
    }
}
