/*
 * Process-wide event bus: any thread posts objects into one serialized PublishSubject, and each
 * toObservable caller gets a buffered Flowable filtered to one class.
 */
package com.melvivan.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import io.reactivex.subjects.Subject;

public class RxBus {
    private final Subject<Object> mBus;

    private RxBus() {
        mBus = PublishSubject.create().toSerialized();
    }

    /**
     * The holder class delays building the instance until getInstance first runs, and JVM class
     * initialization builds it once.
     */
    private static final class RxBusHolder {
        private static RxBus sRxBus = new RxBus();
        static RxBus instance() {
            return sRxBus;
        }
    }

    public static RxBus getInstance() {
        return RxBusHolder.instance();
    }

    public void postObj(Object obj) {
        mBus.onNext(obj);
    }

    /**
     * Subscribers only see objects posted after they subscribe, and ofType also passes subclasses
     * of type.
     */
    public <T> Flowable<T> toObservable(Class<T> type) {
        return mBus.toFlowable(BackpressureStrategy.BUFFER)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .ofType(type);
    }
}
