package reactive;

import io.reactivex.m_2;

public interface ObservableProvider<T> {

    m_2<T> createObservable();
}
