/*
 * Runs the callable once per subscription and ignores its return value. The observer gets its
 * disposable first, then onComplete, or onError with what was thrown. Fatal errors are rethrown,
 * and after disposal an error goes to RxJavaPlugins while completion is dropped.
 */
package app.rx;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.exceptions.Exceptions;

public final class CallableCompletable extends Completable {

	final Callable<?> callable;

	public CallableCompletable(Callable<?> callable) {
		this.callable = callable;
	}

	@Override
	protected void subscribeActual(CompletableObserver s) {
		Disposable d = Disposables.empty();
		s.onSubscribe(d);

		try {
			callable.call();
		} catch (Throwable ex) {
			Exceptions.throwIfFatal(ex);
			if (!d.isDisposed()) {
				s.onError(ex);
			} else {
				RxJavaPlugins.onError(ex);
			}
			return;
		}

		if (!d.isDisposed()) {
			s.onComplete();
		}
	}
}
