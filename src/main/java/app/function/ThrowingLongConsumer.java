/*
 * Takes a primitive long without boxing; accept may throw checked exceptions.
 */
package app.function;

public interface ThrowingLongConsumer {
    void accept(long l) throws Exception;
}
