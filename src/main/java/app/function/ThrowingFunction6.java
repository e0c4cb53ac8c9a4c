/*
 * Carries six input type parameters and a result type, no methods.
 */
package app.function;

public interface ThrowingFunction6<T1, T2, T3, T4, T5, T6, R> {
}
