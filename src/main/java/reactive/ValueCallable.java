/*
 * Callable whose call declares no checked exception, so it can be invoked without handling
 * Exception.
 */
package reactive;

import java.util.concurrent.Callable;

public interface ValueCallable<T> extends Callable<T> {

    @Override
    T call();
}
