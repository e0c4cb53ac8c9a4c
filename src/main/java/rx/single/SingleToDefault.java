/*
 * Turns an ObservableSource into a Single by subscribing a fresh ToSingleObserver for each
 * subscriber. That observer keeps only the latest item and reports once, when the source
 * terminates.
 */
package rx.single;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.NoSuchElementException;

/**
 * Emits the last item of the source, or the default value if the source completes without items.
 * Fails with {@link NoSuchElementException} when there is neither.
 */
public final class SingleToDefault<T> extends Single<T> {

    final ObservableSource<T> source;

    final T defaultValue;

    public SingleToDefault(ObservableSource<T> source, T defaultValue) {
        this.source = source;
        this.defaultValue = defaultValue;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        this.source.subscribe(new ToSingleObserver<T>(observer, this.defaultValue));
    }

    static final class ToSingleObserver<T> implements Observer<T>, Disposable {

        final SingleObserver<? super T> downstream;

        final T defaultValue;

        /**
         * Set once by onSubscribe, then switched to DISPOSED on dispose or termination; isDisposed
         * checks for that value.
         */
        Disposable upstream;

        T value;

        ToSingleObserver(SingleObserver<? super T> actual, T defaultValue) {
            this.downstream = actual;
            this.defaultValue = defaultValue;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream == DisposableHelper.DISPOSED;
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            T v = value;
            // RxJava forbids null items, so null here means none arrived. A source that emits 1,
            // 2, 3 and then completes succeeds with 3.
            if (v != null) {
                value = null;
                downstream.onSuccess(v);
                return;
            }
            v = defaultValue;
            // Empty source: a default of 0 gives onSuccess(0), and a null default gives
            // NoSuchElementException.
            if (v != null) {
                downstream.onSuccess(defaultValue);
            } else {
                downstream.onError(new NoSuchElementException());
            }
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            // Items already seen are discarded, and the error is passed on unchanged.
            value = null;
            downstream.onError(e);
        }

        @Override
        public void onNext(T value) {
            this.value = value;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate rejects a second onSubscribe by disposing the new Disposable and reporting
            // a protocol violation, so the first upstream is kept.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // Passing itself downstream means that disposing the Single disposes the source
                // subscription.
                downstream.onSubscribe(this);
            }
        }

    }
}
