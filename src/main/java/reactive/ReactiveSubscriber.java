package reactive;

import disposables.Disposable;

public interface ReactiveSubscriber<T> extends ReactiveQueue<T>, Disposable {}
