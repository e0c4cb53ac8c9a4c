/*
 * Single that, on each subscription, synchronously gives the observer an already-disposed
 * disposable and then the stored value.
 */
package app.rx2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposables;

public final class SingleJust<T> extends Single<T> {

    final T value;

    public SingleJust(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        // The disposable is already disposed because nothing remains to cancel: the value is
        // delivered at once on the next line.
        observer.onSubscribe(Disposables.disposed());
        observer.onSuccess(value);
    }
}
