package reactive;

import io.reactivex.h_2;

public interface ReactiveFilter<T> extends h_2<T> {

    boolean test(T value);
}
