package reactive;

import org.reactivestreams.Subscription;

public interface ReactiveSubscription<T> extends ReactiveQueue<T>, Subscription {}
