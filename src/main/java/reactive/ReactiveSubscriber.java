package reactive;

import io.reactivex.disposables.Disposable;

public interface ReactiveSubscriber<T> extends ReactiveQueue<T>, Disposable {}
