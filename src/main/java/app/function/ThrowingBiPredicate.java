/*
 * Tests two inputs to a boolean, allowing checked exceptions to escape.
 */
package app.function;

public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 t1, T2 t2) throws Exception;
}
