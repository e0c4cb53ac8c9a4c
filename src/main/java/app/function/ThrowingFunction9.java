/*
 * Nine input type parameters plus a result; declares no abstract methods.
 */
package app.function;

public interface ThrowingFunction9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {
}
