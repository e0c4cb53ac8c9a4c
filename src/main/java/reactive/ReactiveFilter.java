/*
 * RxJava Predicate whose test declares no checked exception, so callers need no try block.
 */
package reactive;

import io.reactivex.functions.Predicate;

public interface ReactiveFilter<T> extends Predicate<T> {

    boolean test(T value);
}
