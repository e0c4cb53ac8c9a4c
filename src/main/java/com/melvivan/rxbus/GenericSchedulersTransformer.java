package com.melvivan.rxbus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class GenericSchedulersTransformer<T> implements ObservableTransformer<T,T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return  upstream.subscribeOn(scheduler.IoSchedulers.io())
                .observeOn(mainthread.MainThreadSchedulers.mainThread());
    }
}
