/*
 * Joins QueueFuseable with a Reactive Streams Subscription in one type, adding no members.
 */
package reactive;

import org.reactivestreams.Subscription;

public interface ReactiveSubscription<T> extends io.reactivex.internal.fuseable.QueueFuseable<T>, Subscription {}
