/*
 * On every subscription, hands the observer an empty disposable and at once signals the stored
 * error, never completing.
 */
package app.rx;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class ErrorCompletable extends Completable {

	final Throwable error;

	public ErrorCompletable(Throwable error) {
		this.error = error;
	}

	@Override
	protected void subscribeActual(final CompletableObserver s) {
		EmptyDisposable.error(error, s);
	}
}
