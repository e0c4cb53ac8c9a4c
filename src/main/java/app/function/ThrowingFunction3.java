/*
 * Generic type over three inputs and a result; declares no method.
 */
package app.function;

public interface ThrowingFunction3<T1, T2, T3, R> {
}
