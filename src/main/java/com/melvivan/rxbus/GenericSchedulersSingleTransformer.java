/*
 * Moves subscription of a Single onto RxJava's io scheduler and delivers its result on the Android
 * main thread, for use with compose().
 */
package com.melvivan.rxbus;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

public class GenericSchedulersSingleTransformer<T> implements SingleTransformer<T, T> {

    @Override
    public SingleSource<T> apply(Single<T> upstream) {
        return upstream
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

}
