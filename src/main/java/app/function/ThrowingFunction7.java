/*
 * Type parameters for seven inputs and one result; no methods declared.
 */
package app.function;

public interface ThrowingFunction7<T1, T2, T3, T4, T5, T6, T7, R> {
}
