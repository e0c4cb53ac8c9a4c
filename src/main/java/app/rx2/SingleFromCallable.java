/*
 * Single that calls the callable once per subscription, on the subscribing thread, and emits its
 * result, checking for disposal both before and after the call.
 */
package app.rx2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposables;

import java.util.concurrent.Callable;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class SingleFromCallable<T> extends Single<T> {
    final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        Disposable d = Disposables.empty();
        // The disposable is handed out before the call so the observer can cancel, even from
        // inside onSubscribe, and skip the work.
        observer.onSubscribe(d);

        if (d.isDisposed()) {
            return;
        }
        T value;
        try {
            // A null result becomes a NullPointerException error.
            value = ObjectHelper.requireNonNull(callable.call(), "The callable returned a null value");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                // A disposed observer must get no further signals, so the error goes to the global
                // handler.
                RxJavaPlugins.onError(e);
            }
            return;
        }
        // Disposal during the call drops the result silently.
        if (d.isDisposed()) {
            return;
        }
        observer.onSuccess(value);
    }
}
