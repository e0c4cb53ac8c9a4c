package app.sequence

/**
 * 序列
 *
 * 惰性集合，其中元素按需计算。
 */
interface Sequence<out T> {
    /**
     * 返回一个新的序列迭代器
     */
    operator fun iterator(): Iterator<T>
}
