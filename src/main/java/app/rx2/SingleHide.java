/*
 * Wraps a SingleSource in a separate Single and subscribes each observer straight to it, so every
 * signal and the disposable pass through unchanged.
 */
package app.rx2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public final class SingleHide<T> extends Single<T> {
    final SingleSource<T> source;

    public SingleHide(SingleSource<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
