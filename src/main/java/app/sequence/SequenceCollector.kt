/*
 * Base for a suspending collector; collect obtains one iterator and hands it to the subclass's
 * collectForm.
 */
package app.sequence

/**
 * 逐个提供序列元素的抽象作用域。
 */
abstract class SequenceCollector<T> {

    abstract suspend fun emit(value: T)

    abstract suspend fun collectForm(iterator: Iterator<T>)

    suspend fun collect(from: Sequence<T>){
        collectForm(from.iterator())
    }
}
