/*
 * Maps one input to a result; apply may throw checked exceptions.
 */
package app.function;

public interface ThrowingFunction<T, R> {
    R apply(T t) throws Exception;
}
