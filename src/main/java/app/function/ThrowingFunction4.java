/*
 * Declares four input type parameters and a result, but no method.
 */
package app.function;

public interface ThrowingFunction4<T1, T2, T3, T4, R> {
}
