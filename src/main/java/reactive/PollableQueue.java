/*
 * Narrows RxJava's internal SimpleQueue so that poll declares no checked exception.
 */
package reactive;

public interface PollableQueue<T> extends io.reactivex.internal.fuseable.SimpleQueue<T> {

    @Override
    T poll();
}
