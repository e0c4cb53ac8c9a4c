package app.sequence

/**
 * 可直接组合 drop 与 take 操作的序列。
 */
internal interface SizedSequence<T> : Sequence<T> {
    /**
     * 返回一个[序列]包装此序列，但从开头删除 [count] 元素。
     *
     * 如果此序列包含小于 [count] 元素，则值包装的序列为空。
     */
    fun drop(count: Int): Sequence<T>
    /**
     * 返回一个新序列，该序列包装此序列，但仅返回前 [count] 元素。
     */
    fun take(count: Int): Sequence<T>
}
