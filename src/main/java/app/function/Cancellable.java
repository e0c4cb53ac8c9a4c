/*
 * Declares a cancel action that may throw any checked exception.
 */
package app.function;

public interface Cancellable {
    void cancel() throws Exception;
}
