/*
 * Single that fails every subscriber with a Throwable fetched fresh from errorSupplier on each
 * subscription, and never emits a value.
 */
package app.rx2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;

public final class SingleErrorCallable<T> extends Single<T> {

    final Callable<? extends Throwable> errorSupplier;

    public SingleErrorCallable(Callable<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        Throwable error;
        try {
            // A null return becomes a NullPointerException with this message, and the observer
            // receives that instead.
            error = ObjectHelper.requireNonNull(errorSupplier.call(), "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources.");
        } catch (Throwable t) {
            // An exception thrown by the supplier itself is delivered as the error, except that
            // fatal ones are rethrown by the next line.
            error = t;
            Exceptions.throwIfFatal(t);
        }
        EmptyDisposable.error(error, observer);
    }
}
