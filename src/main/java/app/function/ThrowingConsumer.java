/*
 * Accepts one value for its effects, allowing any checked exception.
 */
package app.function;

public interface ThrowingConsumer<T> {
    void accept(T t) throws Exception;
}
