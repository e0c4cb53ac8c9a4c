/*
 * Shared, non-instantiable Observable for a stream that stays open forever.
 */
package rx.single;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * Observable that never emits any signal.
 */
public final class NeverObservable extends Observable<Object> {
    public static final Observable<Object> INSTANCE = new NeverObservable();

    private NeverObservable() {
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        // The Observable contract requires onSubscribe before any other signal; disposing NEVER
        // does nothing.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
