package com.melvivan.rxbus;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.subjects.PublishSubject;

import rxsubject.BusSubject;

public class RxBus {
    private final BusSubject<Object> mBus;

    private RxBus() {
        mBus = PublishSubject.create().toSerialized();
    }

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

    public <T> Flowable<T> toObservable(Class<T> type) {
        return mBus.toFlowable(BackpressureStrategy.BUFFER)
                .B(scheduler.IoSchedulers.io())
                .q(type);
    }
}
