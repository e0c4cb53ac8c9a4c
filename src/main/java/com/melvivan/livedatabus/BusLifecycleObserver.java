package com.melvivan.livedatabus;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * The wrapper of an observer bound to an activity or fragment: when the owner is destroyed it
 * takes itself off the channel, so BusLiveData forgets the caller's observer too.
 */
class BusLifecycleObserver<T> extends BaseBusObserverWrapper<T> implements LifecycleEventObserver {
    private final LifecycleOwner owner;

    BusLifecycleObserver(Observer<? super T> observer, BusLiveData<T> busLiveData, LifecycleOwner owner) {
        super(observer, busLiveData);
        this.owner = owner;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
            busLiveData.removeObserver(observer);
        }
    }

    @Override
    boolean isAttachedTo(LifecycleOwner owner) {
        return this.owner == owner;
    }
}
