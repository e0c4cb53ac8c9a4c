/*
 * Five input types plus a result type; the interface body is empty.
 */
package app.function;

public interface ThrowingFunction5<T1, T2, T3, T4, T5, R> {
}
