/*
 * Single operator that runs a callback with the upstream Disposable before the downstream observer
 * sees it. subscribeActual wraps each observer in DoOnSubscribeObserver. If the callback throws,
 * the upstream is disposed, the downstream gets an empty disposable and the error, and later
 * upstream signals are either dropped or sent to the global error hook.
 */
package app.rx2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import app.function.ThrowingConsumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class SingleDoOnSubscribe<T> extends Single<T> {
    final SingleSource<T> source;
    final ThrowingConsumer<? super Disposable> onSubscribe;

    public SingleDoOnSubscribe(SingleSource<T> source, ThrowingConsumer<? super Disposable> onSubscribe) {
        this.source = source;
        this.onSubscribe = onSubscribe;
    }

    @Override
    protected void subscribeActual(final SingleObserver<? super T> s) {
        source.subscribe(new DoOnSubscribeObserver<T>(s, onSubscribe));
    }

    static final class DoOnSubscribeObserver<T> implements SingleObserver<T> {
        final SingleObserver<? super T> downstream;
        final ThrowingConsumer<? super Disposable> onSubscribe;

        /**
         * Set only when the callback failed, so signals are not forwarded after the error has
         * already gone downstream.
         */
        boolean done;

        DoOnSubscribeObserver(SingleObserver<? super T> actual, ThrowingConsumer<? super Disposable> onSubscribe) {
            this.downstream = actual;
            this.onSubscribe = onSubscribe;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                onSubscribe.accept(d);
            } catch (Throwable e) {
                // Fatal errors such as VirtualMachineError are rethrown here instead of being
                // delivered.
                Exceptions.throwIfFatal(e);
                done = true;
                d.dispose();
                // Calls the downstream onSubscribe with an empty disposable and then onError, so
                // the observer still receives onSubscribe first.
                EmptyDisposable.error(e, downstream);
                return;
            }
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            if (done) {
                return;
            }
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // The downstream has already had its one terminal event, so a late error goes to
                // the plugin hook instead of being lost.
                RxJavaPlugins.onError(e);
                return;
            }
            downstream.onError(e);
        }
    }
}
