/*
 * Joins RxJava's internal QueueFuseable contract with Disposable in one type, adding no members.
 */
package reactive;

import io.reactivex.disposables.Disposable;

public interface ReactiveSubscriber<T> extends io.reactivex.internal.fuseable.QueueFuseable<T>, Disposable {}
