/*
 * Factory for an RxJava Observable of T; each implementation decides what it emits.
 */
package reactive;

import io.reactivex.Observable;

public interface ObservableProvider<T> {

    Observable<T> createObservable();
}
